/*
 * Draws a city marker as a stroked ring with a filled dot at its center, both centered in the view
 * and sized and colored from resources at construction. One paint is shared, so onDraw sets its
 * style and color before each circle.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description 地图城市的定位自定义View
 */
public class AMapCityMarkerView extends View {

    private int innerRadius;

    private int outerRadius;

    private int strokeColor;
    private int fillColor;

    private int strokeWidth;

    private Paint paint;

    public AMapCityMarkerView(Context context) {
        this(context, null);
    }

    public AMapCityMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapCityMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context, attrs, defStyleAttr);
    }

    private void initResources(Context context, AttributeSet attrs, int defStyleAttr) {
        outerRadius = getResources().getDimensionPixelSize(R.dimen.city_marker_ring_radius);
        innerRadius = getResources().getDimensionPixelSize(R.dimen.city_marker_dot_radius);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.city_marker_stroke_width);
        strokeColor = getResources().getColor(R.color.city_marker_stroke_color, null);
        fillColor = getResources().getColor(R.color.city_marker_fill_color, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // Stroke width only affects drawing while the style is STROKE, as onDraw sets it for the
        // ring.
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ring first, dot second; the style must be switched back to FILL for the dot because the
        // paint keeps its last style across draws.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stroke straddles the ring's path, and adding a whole strokeWidth to the radius
        // leaves room for its outer half. Example: ring radius 10px and stroke 2px give a 24×24
        // view.
        setMeasuredDimension((outerRadius + strokeWidth) * 2, (outerRadius + strokeWidth) * 2);
    }
}
