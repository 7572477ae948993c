/*
 * Draws a FrameLayout shaped like a speech bubble: a rounded rectangle with a triangular arrow
 * centred on its bottom edge, filled first and then outlined. Attributes come from the
 * BubbleLayout styleable, with dimension resources as defaults. The constructor reserves bottom
 * padding for the arrow. onDraw rebuilds the geometry on each pass from the size recorded in
 * onSizeChanged, and that size and geometry are saved in the instance-state bundle.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private int bubblePaddingTop;
    private int bubblePaddingStart;
    private Paint fillPaint;
    /**
     * Corner rounding for the body and the arrow. Each is rebuilt by its radius setter, because a
     * CornerPathEffect holds its radius.
     */
    private CornerPathEffect bubbleEffect;
    private CornerPathEffect arrowEffect;
    private Paint strokePaint;
    private Path bubblePath;
    private int pathLeft;
    private int pathTop;
    private int pathRight;
    private int pathBottom;
    private int lookPosition;
    private int lookWidth;
    private int lookLength;
    private int bubbleRadius;
    private int bubbleArrowRadius;
    private int bubbleColor;
    private int bubbleStrokeColor;
    private int strokeWidth;
    private int viewWidth;
    private int viewHeight;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BubbleLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default; this makes it run so the bubble is painted behind
        // the children.
        setWillNotDraw(false);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.BubbleLayout, defStyleAttr, 0);
        readAttributes(obtainStyledAttributes);
        bubbleEffect = new CornerPathEffect((float) bubbleRadius);
        arrowEffect = new CornerPathEffect((float) bubbleArrowRadius);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        bubblePath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth((float) strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(bubbleStrokeColor);
        // The bottom padding adds the arrow length to the top padding, so children stay inside the
        // rectangle: with a 20 px arrow and 12 px top padding, the bottom padding is 32. Left and
        // right both use bubblePaddingStart.
        setPadding(bubblePaddingStart, bubblePaddingTop, bubblePaddingStart, lookLength + bubblePaddingTop);
    }

    /**
     * The arrow radius defaults to the same dimension as the body radius. The stroke width is
     * fixed at 1 px whatever the attributes say. The array is recycled here, so it can be read
     * only once.
     */
    private void readAttributes(TypedArray typedArray) {
        lookPosition = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_lookPosition, 0);
        lookWidth = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_lookWidth, getDefLookWidth());
        lookLength = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_lookLength, getDefLookHeight());
        bubbleRadius = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleRadius, getDefBubbleRadius());
        bubbleArrowRadius = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleArrowRadius, getDefBubbleRadius());
        bubblePaddingTop = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_bubblePaddingTop, getDefBubblePaddingTop());
        bubblePaddingStart = typedArray.getDimensionPixelOffset(R.styleable.BubbleLayout_bubblePaddingStart, getDefBubblePaddingStart());
        bubbleColor = typedArray.getColor(R.styleable.BubbleLayout_bubbleColor, -1);
        bubbleStrokeColor = typedArray.getColor(R.styleable.BubbleLayout_bubbleStrokeColor, getResources().getColor(R.color.bubble_stroke_color, null));
        strokeWidth = 1;
        typedArray.recycle();
    }

    public int getBubbleArrowRadius() {
        return bubbleArrowRadius;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    public int getBubbleStrokeColor() {
        return bubbleStrokeColor;
    }

    /**
     * Default sizes come from dimension resources, converted to whole pixels.
     */
    int getDefBubblePaddingStart() {
        return getResources().getDimensionPixelSize(R.dimen.bubble_padding_start);
    }

    int getDefBubblePaddingTop() {
        return getResources().getDimensionPixelSize(R.dimen.bubble_padding_top);
    }

    int getDefBubbleRadius() {
        return getResources().getDimensionPixelSize(R.dimen.bubble_radius);
    }

    int getDefLookHeight() {
        return getResources().getDimensionPixelSize(R.dimen.bubble_look_height);
    }

    int getDefLookWidth() {
        return getResources().getDimensionPixelSize(R.dimen.bubble_look_width);
    }

    public int getLookLength() {
        return lookLength;
    }

    public int getLookPosition() {
        return lookPosition;
    }

    public int getLookWidth() {
        return lookWidth;
    }

    /**
     * Returns the live Paint that onDraw reuses; onDraw resets its color and path effect on every
     * pass.
     */
    public Paint getPaint() {
        return fillPaint;
    }

    public Path getPath() {
        return bubblePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arrow is re-centred on every draw: width 200 with lookWidth 30 gives 85. Any value
        // from setLookPosition or restored state is replaced here.
        lookPosition = (getWidth() / 2) - (lookWidth / 2);
        fillPaint.setPathEffect(bubbleEffect);
        // The body is inset by the stroke width on the left, top and right, and ends lookLength
        // above the bottom to leave room for the arrow. The size comes from onSizeChanged, not
        // getWidth.
        pathLeft = strokeWidth + 0;
        pathTop = strokeWidth + 0;
        pathRight = viewWidth - strokeWidth;
        pathBottom = viewHeight - lookLength;
        fillPaint.setColor(bubbleColor);
        bubblePath.reset();
        int i = lookPosition;
        // The arrow start is clamped so the arrow ends at or before pathRight and starts at 0 or
        // more: pathRight 100, lookWidth 30 and position 85 give 70.
        if (lookPosition + lookWidth > pathRight) {
            i = pathRight - lookWidth;
        }
        if (i <= 0) {
            i = 0;
        }
        // The first fill is the closed rectangle, rounded by bubbleEffect.
        bubblePath.moveTo((float) pathLeft, (float) pathBottom);
        bubblePath.lineTo((float) pathRight, (float) pathBottom);
        bubblePath.lineTo((float) pathRight, (float) pathTop);
        bubblePath.lineTo((float) pathLeft, (float) pathTop);
        bubblePath.close();
        fillPaint.setPathEffect(bubbleEffect);
        canvas.drawPath(bubblePath, fillPaint);
        bubblePath.reset();
        // The arrow runs down to its tip and back up the other side. Fill closes this open path
        // itself. Each half is lookWidth / 2 in integer maths, so a width of 31 draws an arrow 30
        // px wide.
        bubblePath.moveTo((float) i, (float) pathBottom);
        bubblePath.rLineTo((float) (lookWidth / 2), (float) lookLength);
        bubblePath.rLineTo((float) (lookWidth / 2), (float) (-lookLength));
        fillPaint.setPathEffect(arrowEffect);
        canvas.drawPath(bubblePath, fillPaint);
        bubblePath.reset();
        // The outline runs from the arrow's left base around the rectangle to its right base,
        // leaving a gap where the arrow joins so no line crosses the arrow's base.
        bubblePath.moveTo((float) i, (float) pathBottom);
        bubblePath.lineTo((float) pathLeft, (float) pathBottom);
        bubblePath.lineTo((float) pathLeft, (float) pathTop);
        bubblePath.lineTo((float) pathRight, (float) pathTop);
        bubblePath.lineTo((float) pathRight, (float) pathBottom);
        bubblePath.lineTo((float) (i + lookWidth), (float) pathBottom);
        strokePaint.setColor(bubbleStrokeColor);
        strokePaint.setPathEffect(bubbleEffect);
        canvas.drawPath(bubblePath, strokePaint);
        bubblePath.reset();
        // Only the arrow's two slanted sides are stroked, so the outline flows from the body into
        // the arrow.
        bubblePath.moveTo((float) i, (float) pathBottom);
        bubblePath.rLineTo((float) (lookWidth / 2), (float) lookLength);
        bubblePath.rLineTo((float) (lookWidth / 2), (float) (-lookLength));
        strokePaint.setPathEffect(arrowEffect);
        canvas.drawPath(bubblePath, strokePaint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Only a Bundle written by onSaveInstanceState is read here. The nested state is then
        // passed to FrameLayout; any other Parcelable goes straight through.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            lookPosition = bundle.getInt("mLookPosition");
            lookWidth = bundle.getInt("mLookWidth");
            lookLength = bundle.getInt("mLookLength");
            bubbleRadius = bundle.getInt("mBubbleRadius");
            viewWidth = bundle.getInt("mWidth");
            viewHeight = bundle.getInt("mHeight");
            pathLeft = bundle.getInt("mLeft");
            pathTop = bundle.getInt("mTop");
            pathRight = bundle.getInt("mRight");
            pathBottom = bundle.getInt("mBottom");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped under "instanceState" along with the size and geometry;
        // colors and the arrow radius are not saved.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mLookPosition", lookPosition);
        bundle.putInt("mLookWidth", lookWidth);
        bundle.putInt("mLookLength", lookLength);
        bundle.putInt("mBubbleRadius", bubbleRadius);
        bundle.putInt("mWidth", viewWidth);
        bundle.putInt("mHeight", viewHeight);
        bundle.putInt("mLeft", pathLeft);
        bundle.putInt("mTop", pathTop);
        bundle.putInt("mRight", pathRight);
        bundle.putInt("mBottom", pathBottom);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes set the right and bottom edges of the body in onDraw.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * None of the setters call invalidate, so a change appears on the next redraw. This setter
     * always rebuilds the arrow effect, while setBubbleRadius rebuilds only when the value
     * changes.
     */
    public void setBubbleArrowRadius(int i) {
        bubbleArrowRadius = i;
        arrowEffect = new CornerPathEffect((float) i);
    }

    public void setBubbleColor(int i) {
        bubbleColor = i;
    }

    public void setBubbleRadius(int i) {
        if (i != bubbleRadius) {
            bubbleRadius = i;
            bubbleEffect = new CornerPathEffect((float) i);
        }
    }

    public void setBubbleStrokeColor(int i) {
        bubbleStrokeColor = i;
    }

    /**
     * The bottom padding set in the constructor is not updated here.
     */
    public void setLookLength(int i) {
        lookLength = i;
    }

    /**
     * onDraw recomputes the position on every pass, so this value does not last past the next
     * draw.
     */
    public void setLookPosition(int i) {
        lookPosition = i;
    }

    public void setLookWidth(int i) {
        lookWidth = i;
    }
}
