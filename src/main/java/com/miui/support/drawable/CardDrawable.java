/*
 * Draws a card: a rounded rectangle filled with a background color, with the state-tinted overlay
 * from CardStateDrawable drawn on top, plus fixed padding and a choice of outline source. Values
 * come either from XML through inflate, which reads the base attributes first and then the card
 * ones, or from a CardConstantState copied in the constructor. Either way, syncCardState then
 * copies both the card fields and the inherited ones into constantState2, which getConstantState
 * returns so that newDrawable can rebuild an identical card. The card's corner radius and mode are
 * pushed into the base class, so both layers share one shape.
 */
package com.miui.support.drawable;

import res.Styleable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardDrawable extends CardStateDrawable {
    /**
     * Fill paint for the background layer; the inherited paint draws the state overlay.
     */
    private final Paint paint2 = new Paint();
    /**
     * Holds the four padding values rather than a real rectangle, each stored in the Rect field of
     * the same name.
     */
    private final Rect paddingRect = new Rect();
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * The card corner radius, copied into the inherited cornerRadius whenever
     * setCornerRadiusAndMode runs.
     */
    private int cornerRadius2;
    private int backgroundColor;
    /**
     * True by default, which makes getOutline use the rounded path instead of the base outline.
     */
    private boolean usePathOutline = true;
    /**
     * Kept apart from the base class's constant state because it also carries the card fields;
     * getConstantState returns this one.
     */
    private CardConstantState constantState2;
    public CardDrawable() {
        // Until inflate runs, this state holds only default values.
        this.constantState2 = new CardConstantState();
    }

    public CardDrawable(CardConstantState constantState, Resources resources) {
        super(constantState, resources);
        // Copying keeps this drawable from sharing fields with the state passed in.
        this.constantState2 = new CardConstantState(constantState);
        // Must run after super so that its setCornerRadiusAndMode call replaces the base radius
        // and restores cornerMode, which the base copy does not carry.
        restoreCardState(constantState);
        syncCardState();
    }

    private void syncCardState() {
        this.constantState2.backgroundColor = backgroundColor;
        this.constantState2.cornerRadius3 = cornerRadius2;
        this.constantState2.paddingLeft = paddingLeft;
        this.constantState2.paddingTop = paddingTop;
        this.constantState2.paddingRight = paddingRight;
        this.constantState2.paddingBottom = paddingBottom;
        this.constantState2.cornerMode = cornerMode;
        this.constantState2.usePathOutline = usePathOutline;
        // Also copies the inherited fields, so the saved state reflects values the base class
        // holds.
        syncCardConstantState();
    }

    private void restoreCardState(CardConstantState constantState) {
        this.paint2.setStyle(Paint.Style.FILL);
        this.backgroundColor = constantState.backgroundColor;
        int left = constantState.paddingLeft;
        this.paddingLeft = left;
        int right = constantState.paddingRight;
        this.paddingRight = right;
        int top = constantState.paddingTop;
        this.paddingTop = top;
        int bottom = constantState.paddingBottom;
        this.paddingBottom = bottom;
        int radius = constantState.cornerRadius3;
        this.cornerRadius2 = radius;
        this.cornerMode = constantState.cornerMode;
        this.usePathOutline = constantState.usePathOutline;
        // Example: paddings of 8, 4, 8, 4 for left, top, right and bottom give Rect(8, 4, 8, 4),
        // which getPadding copies out unchanged.
        this.paddingRect.set(left, top, right, bottom);
        this.paint2.setColor(this.backgroundColor);
        // Applies the card radius and mode to the base class, recomputing cornerRadii for both
        // layers.
        setCornerRadiusAndMode(radius, this.cornerMode);
    }

    private void syncCardConstantState() {
        this.constantState2.color = this.color;
        this.constantState2.cornerRadius = this.cornerRadius;
        this.constantState2.normalAlpha = this.normalAlpha;
        this.constantState2.pressedAlpha = this.pressedAlpha;
        this.constantState2.hoveredAlpha = this.hoveredAlpha;
        this.constantState2.focusedAlpha = this.focusedAlpha;
        this.constantState2.activatedAlpha = this.activatedAlpha;
        this.constantState2.checkedAlpha = this.checkedAlpha;
        this.constantState2.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        // Intrinsic size is read through the getters because the base fields are private; -1 means
        // no intrinsic size.
        this.constantState2.intrinsicWidth = getIntrinsicWidth();
        this.constantState2.intrinsicHeight = getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilds the path each frame from the current inset bounds and corner radii and fills it
        // with the background color before the base class draws its overlay.
        if (this.isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint2);
        }
        // The base draw resets and refills the same path, so afterwards it holds this frame's
        // rounded rectangle for getOutline.
        super.draw(canvas);
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState2;
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        // The path outline uses whatever the last draw left in path; before the first draw that
        // path is empty.
        if (!this.usePathOutline) {
            super.getOutline(outline);
        } else {
            outline.setPath(this.path);
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Returns true to report that padding is set, even when all four values are 0.
        padding.set(this.paddingRect);
        return true;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // The base inflate runs first and reads color, alphas and the base radius; the card radius
        // below then replaces that radius.
        super.inflate(r, parser, attrs, theme);
        // Without a theme, attributes are read straight from resources and theme references are
        // not resolved.
        TypedArray obtainStyledAttributes = theme != null ?
                theme.obtainStyledAttributes(attrs, Styleable.CardDrawable, 0, 0) :
                r.obtainAttributes(attrs, Styleable.CardDrawable);
        this.paint2.setStyle(Paint.Style.FILL);
        this.backgroundColor = obtainStyledAttributes.getColor(Styleable.CardDrawable_backgroundColor, Color.BLACK);
        this.paddingLeft = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardDrawable_paddingLeft, 0);
        this.paddingRight = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardDrawable_paddingRight, 0);
        this.paddingTop = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardDrawable_paddingTop, 0);
        this.paddingBottom = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardDrawable_paddingBottom, 0);
        this.cornerRadius2 = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardDrawable_cornerRadius, 0);
        // Mode 0 matches none of the special cases in updateCornerRadii, so by default all four
        // corners are rounded.
        this.cornerMode = obtainStyledAttributes.getInteger(Styleable.CardDrawable_cornerMode, 0);
        this.usePathOutline = obtainStyledAttributes.getBoolean(Styleable.CardDrawable_usePathOutline, true);
        this.paddingRect.set(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        this.paint2.setColor(this.backgroundColor);
        // Must run before syncCardState so the saved state captures the card radius now held in
        // cornerRadius.
        setCornerRadiusAndMode(this.cornerRadius2, this.cornerMode);
        syncCardState();
        obtainStyledAttributes.recycle();
    }

    public static final class CardConstantState extends CardStateConstantState {
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;
        /**
         * The card radius, stored apart from the inherited cornerRadius.
         */
        int cornerRadius3;
        int cornerMode;
        int backgroundColor;
        boolean usePathOutline = true;

        public CardConstantState() {
        }

        CardConstantState(CardConstantState constantState) {
            // The base copy constructor carries color, alphas, radius and intrinsic size; this one
            // adds the card fields.
            super(constantState);
            this.backgroundColor = constantState.backgroundColor;
            this.paddingLeft = constantState.paddingLeft;
            this.paddingRight = constantState.paddingRight;
            this.paddingTop = constantState.paddingTop;
            this.paddingBottom = constantState.paddingBottom;
            this.cornerRadius3 = constantState.cornerRadius3;
            this.cornerMode = constantState.cornerMode;
            this.usePathOutline = constantState.usePathOutline;
        }

        @Override
        public int getChangingConfigurations() {
            // 0 means no configuration change makes this state stale.
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            // Passes null Resources, which the CardDrawable constructor does not use.
            return newDrawable(null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            // Copying the state again gives each new drawable its own fields.
            return new CardDrawable(new CardConstantState(this), res);
        }
    }
}
