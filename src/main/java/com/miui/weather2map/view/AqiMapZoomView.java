/*
 * Draws a rounded vertical two-button control with a zoom-in icon centred in the top half, a
 * zoom-out icon in the bottom half, and a horizontal divider between them. ACTION_DOWN records
 * which half was touched, and while the finger stays down that half is tinted with the pressed
 * colour. On ACTION_UP the listener is told which half the gesture started in, and ACTION_CANCEL
 * only clears the tint. onSizeChanged sets the full and half rectangles that drawing and
 * hit-testing use.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import util.BitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AqiMapZoomView extends View {

    private float cornerRadius;

    private float iconSize;

    /**
     * Whole view rectangle, set in onSizeChanged.
     */
    private RectF bounds;

    private RectF topHalfRect;

    private RectF bottomHalfRect;

    private Paint fillPaint;

    private Paint highlightPaint;

    private Bitmap zoomInIcon;
    private Bitmap zoomOutIcon;
    private Paint iconPaint;
    private Path clipPath;
    /**
     * Eight values as x/y radius pairs in Path corner order (top-left, top-right, bottom-right,
     * bottom-left), so the top-half highlight rounds only its outer top corners and matches the
     * control's outline.
     */
    private float[] topRadii;
    /**
     * Same layout, rounding only the bottom corners for the bottom-half highlight.
     */
    private float[] bottomRadii;

    /**
     * Fixed at ACTION_DOWN and not updated as the finger moves; ACTION_UP reports this value.
     */
    private boolean touchedTop;
    /**
     * True between DOWN and UP/CANCEL; onDraw shows the highlight only while it is set.
     */
    private boolean touchDown;
    private OnMapZoomClickListener zoomListener;
    private Paint linePaint;
    private float linePadding;

    public AqiMapZoomView(Context context) {
        this(context, null);
    }

    public AqiMapZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiMapZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.aqi_map_zoom_background, null));
        fillPaint.setStrokeWidth(1f);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        linePaint.setColor(getResources().getColor(R.color.aqi_map_zoom_divider, null));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(R.color.aqi_map_zoom_pressed, null));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        initPaints();
        bounds = new RectF();
        topHalfRect = new RectF();
        bottomHalfRect = new RectF();
        clipPath = new Path();
        iconSize = getResources().getDimensionPixelSize(R.dimen.aqi_map_zoom_icon_size);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.aqi_map_zoom_corner_radius);
        linePadding = getResources().getDimensionPixelSize(R.dimen.aqi_map_zoom_divider_padding);
        zoomInIcon = BitmapLoader.decodeBitmap(getContext(), R.drawable.aqi_map_zoom_in, (int) iconSize, (int) iconSize);
        zoomOutIcon = BitmapLoader.decodeBitmap(getContext(), R.drawable.aqi_map_zoom_out, (int) iconSize, (int) iconSize);
        // Each half's highlight keeps square corners on the shared middle edge.
        topRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        bottomRadii = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The style must be reset to FILL each frame, because the same paint is switched to STROKE
        // later in the pass and keeps that style into the next frame.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.aqi_map_zoom_background, null));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        // Outlines the same rounded rectangle with a 1 px stroke in the background colour.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(getResources().getColor(R.color.aqi_map_zoom_background, null));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        if (touchDown) {
            if (touchedTop) {
                clipPath.reset();
                // clipPath is reused as the highlight shape and drawn with the pressed paint.
                clipPath.addRoundRect(topHalfRect, topRadii, Path.Direction.CCW);
                canvas.drawPath(clipPath, highlightPaint);
            } else {
                clipPath.reset();
                clipPath.addRoundRect(bottomHalfRect, bottomRadii, Path.Direction.CCW);
                canvas.drawPath(clipPath, highlightPaint);
            }
        }
        // Icons sit at one quarter and three quarters of the height. Example: height 120 and icon
        // 24 give top y = 30 − 12 = 18 and bottom y = (360 >> 2) − 12 = 78.
        canvas.drawBitmap(zoomInIcon, (getWidth() - iconSize) / 2,
                (getHeight() >> 2) - iconSize / 2f, iconPaint);
        canvas.drawBitmap(zoomOutIcon, (getWidth() - iconSize) / 2,
                ((getHeight() * 3) >> 2) - iconSize / 2f, iconPaint);
        // Divider at the integer half height, inset by linePadding at both ends.
        canvas.drawLine(linePadding, getHeight() / 2, getWidth() - linePadding, getHeight() / 2, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // Both halves use the same integer h / 2, so they meet on one line with no gap or overlap.
        topHalfRect.set(0, 0, w, h / 2);
        bottomHalfRect.set(0, h / 2, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
            // The touched half is chosen once, at the start of the gesture.
            touchedTop = topHalfRect.contains(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // UP notifies whenever a listener is set, reporting the half where the gesture began
            // even if the finger was lifted elsewhere.
            touchDown = false;
            if (zoomListener != null) {
                zoomListener.onZoomClick(touchedTop);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
        }
        // Redrawing after each event makes the highlight appear on DOWN and vanish on UP or
        // CANCEL, and returning true keeps the rest of the gesture coming here.
        invalidate();
        return true;
    }

    public void setOnMapZoomClickLisener(OnMapZoomClickListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public interface OnMapZoomClickListener {

        /**
         * isTop is true for the top (zoom-in icon) half and false for the bottom.
         */
        void onZoomClick(boolean isTop);
    }
}
