/*
 * Draws a rounded rectangle in one color whose alpha follows the drawable's state, so a card can
 * look different when pressed, hovered, focused, checked or activated. onStateChange passes the
 * state set to an AlphaBlendingStateEffect, which reports the resulting alpha back through
 * onAlphaChanged. That sets the paint alpha and asks for a redraw, and draw then fills the path
 * built from the inset bounds and per-corner radii. Settings arrive from XML through inflate or
 * from a CardStateConstantState in the copy constructor, and each route ends by syncing the
 * constant state and loading the alphas into the effect. Subclasses reuse bounds, cornerRadii and
 * path for their own layers.
 */
package com.miui.support.drawable;

import res.Styleable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import miuix.animation.styles.AlphaBlendingStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardStateDrawable extends Drawable implements
        AlphaBlendingStateEffect.AlphaObserver{

    private int insetTop;

    private int insetLeft;

    private int insetBottom;

    /**
     * Stays -1 until it is set; updateCornerRadii treats -1 like any other unmatched mode and
     * rounds all corners.
     */
    protected int cornerMode;

    /**
     * The drawable's bounds shrunk by the insets; draw and subclasses build their path from it.
     */
    protected final RectF bounds;

    /**
     * Eight values in the pair order Path.addRoundRect expects: x and y radii for top-left,
     * top-right, bottom-right and bottom-left.
     */
    protected float[] cornerRadii;

    /**
     * Rebuilt on every draw and reused by subclasses, for example as an outline.
     */
    protected final Path path;

    private final Paint paint;

    /**
     * Read once when the class loads and applied to every state effect created afterwards.
     */
    private static final boolean animEnabled;

    private int insetRight;

    /**
     * -1 means no intrinsic size.
     */
    private int intrinsicHeight;

    private int intrinsicWidth;

    private AlphaBlendingStateEffect stateEffect;

    /**
     * The snapshot that getConstantState returns, kept current by syncConstantState and the corner
     * setters.
     */
    private CardStateConstantState constantState;

    protected float hoveredAlpha;

    protected float activatedAlpha;

    protected float focusedAlpha;

    protected float hoveredCheckedAlpha;

    protected float checkedAlpha;

    protected float pressedAlpha;

    protected float normalAlpha;

    protected int cornerRadius;

    protected int color;

    static {
        animEnabled = !DeviceCapability.shouldDisableAnimation();
    }

    public CardStateDrawable(){
        this.cornerMode = -1;
        this.bounds = new RectF();
        this.cornerRadii = new float[8];
        this.path = new Path();
        this.paint = new Paint();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        // The effect is built with this drawable as its observer, so alpha changes come back
        // through onAlphaChanged.
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(animEnabled);
        this.constantState = new CardStateConstantState();
        // Loads the default values, all zero, into the constant state and the effect.
        this.initialize();
    }

    CardStateDrawable(CardStateConstantState state, Resources resources) {
        this.cornerMode = -1;
        this.bounds = new RectF();
        this.cornerRadii = new float[8];
        this.path = new Path();
        this.paint = new Paint();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(animEnabled);
        this.color = state.color;
        this.cornerRadius = state.cornerRadius;
        this.normalAlpha = state.normalAlpha;
        this.pressedAlpha = state.pressedAlpha;
        this.hoveredAlpha = state.hoveredAlpha;
        this.hoveredCheckedAlpha = state.hoveredCheckedAlpha;
        this.activatedAlpha = state.activatedAlpha;
        this.checkedAlpha = state.checkedAlpha;
        this.focusedAlpha = state.focusedAlpha;
        this.intrinsicWidth = state.intrinsicWidth;
        this.intrinsicHeight = state.intrinsicHeight;
        // A fresh constant state is filled from the copied fields rather than keeping the one
        // passed in; resources is not used.
        this.constantState = new CardStateConstantState();
        // cornerMode is not part of the constant state, so it is still -1 here and every corner
        // gets the copied radius.
        this.syncConstantState();
        this.applyStateEffect();
    }

    /**
     * The effect must receive every alpha before initStates so that its starting states use them.
     */
    private void applyStateEffect(){
        // setColor also sets the paint alpha from the color; onAlphaChanged replaces it later.
        this.paint.setColor(this.color);
        this.stateEffect.normalAlpha = this.normalAlpha;
        this.stateEffect.pressedAlpha = this.pressedAlpha;
        this.stateEffect.hoveredAlpha = this.hoveredAlpha;
        this.stateEffect.focusedAlpha = this.focusedAlpha;
        this.stateEffect.checkedAlpha = this.checkedAlpha;
        this.stateEffect.activatedAlpha = this.activatedAlpha;
        this.stateEffect.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        this.stateEffect.initStates();
    }

    private void syncConstantState(){
        this.constantState.color = this.color;
        this.constantState.cornerRadius = this.cornerRadius;
        this.constantState.normalAlpha = this.normalAlpha;
        this.constantState.pressedAlpha = this.pressedAlpha;
        this.constantState.hoveredAlpha = this.hoveredAlpha;
        this.constantState.focusedAlpha = this.focusedAlpha;
        this.constantState.activatedAlpha = this.activatedAlpha;
        this.constantState.checkedAlpha = this.checkedAlpha;
        this.constantState.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        this.constantState.intrinsicWidth = this.intrinsicWidth;
        this.constantState.intrinsicHeight = this.intrinsicHeight;
        // Recomputes cornerRadii so they match the radius just saved.
        this.updateCornerRadii(this.cornerRadius, this.cornerMode);
    }

    protected void initialize(){
        this.syncConstantState();
        this.applyStateEffect();
    }

    /**
     * Only stores the insets; they take effect at the next onBoundsChange.
     */
    public void setInsets(int l, int t, int r, int b){
        this.insetLeft = l;
        this.insetTop = t;
        this.insetRight = r;
        this.insetBottom = b;
    }

    protected void updateCornerRadii(int cornerRadius, int cornerMode) {
        // Mode 3 squares every corner, 2 rounds only the top two, 4 only the bottom two, and any
        // other value rounds all four. Example: radius 16 with mode 2 gives 16,16,16,16,0,0,0,0.
        if (cornerMode == 3) {
            this.cornerRadii = new float[8];
        } else if (cornerMode == 2){
            this.cornerRadii = new float[]{cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0.0f, 0.0f, 0.0f, 0.0f};
        } else if (cornerMode == 4){
            this.cornerRadii = new float[]{0.0f, 0.0f,
                    0.0f, 0.0f,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius};
        } else {
            this.cornerRadii = new float[]{cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius};
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The effect draws first, then the rounded rectangle is filled over it.
        this.stateEffect.draw(canvas);
        if (this.isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.bounds, cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
    }

    public void setCornerRadius(int radius){
        // Does nothing when the radius is unchanged; otherwise it rounds all four corners whatever
        // cornerMode says, and cornerMode keeps its old value.
        if(this.cornerRadius != radius) {
            this.cornerRadius = radius;
            this.constantState.cornerRadius = radius;
            this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            this.invalidateSelf();
        }
    }

    public void setCornerRadiusAndMode(int radius, int cornerMode){
        // Unlike setCornerRadius, this always recomputes and redraws, even when the values are
        // unchanged.
        this.cornerRadius = radius;
        this.constantState.cornerRadius = radius;
        this.cornerMode = cornerMode;
        this.updateCornerRadii(radius, cornerMode);
        this.invalidateSelf();
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        super.inflate(r, parser, attrs, theme);
        // Without a theme, attributes are read straight from resources and theme references are
        // not resolved.
        TypedArray obtainStyledAttributes = theme != null ?
                theme.obtainStyledAttributes(attrs, Styleable.CardStateDrawable, 0, 0) :
                r.obtainAttributes(attrs, Styleable.CardStateDrawable);
        this.color = obtainStyledAttributes.getColor(Styleable.CardStateDrawable_color, Color.BLACK);
        this.cornerRadius = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardStateDrawable_cornerRadius, 0);
        this.normalAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_normalAlpha, 0.0f);
        this.pressedAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_pressedAlpha, 0.0f);
        this.hoveredAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_hoveredAlpha, 0.0f);
        // focusedAlpha falls back to the hoveredAlpha just read, so this line must stay after the
        // hovered one.
        this.focusedAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_focusedAlpha, this.hoveredAlpha);
        this.activatedAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_activatedAlpha, 0.0f);
        this.checkedAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_checkedAlpha, 0.0f);
        this.hoveredCheckedAlpha = obtainStyledAttributes.getFloat(Styleable.CardStateDrawable_hoveredCheckedAlpha, 0.0f);
        // The -1 defaults leave the drawable with no intrinsic size.
        this.intrinsicWidth = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardStateDrawable_intrinsicWidth, -1);
        this.intrinsicHeight = obtainStyledAttributes.getDimensionPixelSize(Styleable.CardStateDrawable_intrinsicHeight, -1);
        obtainStyledAttributes.recycle();
        // Pushes the new color and alphas into the paint and effect; syncConstantState then also
        // rebuilds cornerRadii from the new radius.
        this.applyStateEffect();
        this.syncConstantState();
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the framework passes state changes to onStateChange.
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        // Lets the effect skip any running animation and go straight to the current state's alpha.
        this.stateEffect.jumpToCurrentState();
    }

    @Override
    public Drawable mutate() {
        // Returns this instance itself; no separate copy of the state is made.
        return this;
    }

    @Override
    public void onAlphaChanged(float alpha) {
        // Clamps to 0..1 before scaling to 0..255. 0.5 becomes 127 because the cast truncates
        // 127.5, and 1.3 becomes 255.
        float alpha_convert = Math.min(Math.max(alpha, 0.0f), 1.0f);
        this.paint.setAlpha((int) (alpha_convert * 255.0f));
        this.invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        // Example: bounds 0,0,100,60 with every inset set to 4 become 4,4,96,56.
        this.bounds.left += this.insetLeft;
        this.bounds.top += this.insetTop;
        this.bounds.right -= this.insetRight;
        this.bounds.bottom -= this.insetBottom;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Its result tells the framework whether the drawable changed and needs redrawing.
        return this.stateEffect.onStateChange(stateSet);
    }

    /**
     * The paint alpha is set only by onAlphaChanged, so a value passed here is not applied.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Carries the values needed to rebuild the drawable, but not cornerMode or the insets.
     */
    static class CardStateConstantState extends ConstantState {
        int color;

        int cornerRadius;

        int intrinsicHeight;

        int intrinsicWidth;

        float normalAlpha;

        float pressedAlpha;

        float hoveredAlpha;

        float focusedAlpha;

        float activatedAlpha;

        float checkedAlpha;

        float hoveredCheckedAlpha;

        @Override
        public int getChangingConfigurations() {
            return 0;
        }


        @Override
        public Drawable newDrawable() {
            // Each new drawable gets its own copy of the state, with null resources.
            return new CardStateDrawable(new CardStateConstantState(this), null);
        }

        CardStateConstantState() {
        }

        CardStateConstantState(CardStateConstantState other) {
            this.color = other.color;
            this.cornerRadius = other.cornerRadius;
            this.normalAlpha = other.normalAlpha;
            this.pressedAlpha = other.pressedAlpha;
            this.hoveredAlpha = other.hoveredAlpha;
            this.focusedAlpha = other.focusedAlpha;
            this.activatedAlpha = other.activatedAlpha;
            this.checkedAlpha = other.checkedAlpha;
            this.hoveredCheckedAlpha = other.hoveredCheckedAlpha;
            this.intrinsicWidth = other.intrinsicWidth;
            this.intrinsicHeight = other.intrinsicHeight;
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            return new CardStateDrawable(new CardStateConstantState(this), resources);
        }
    }
}
