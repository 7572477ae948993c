/*
 * Draws a located-position marker as two concentric filled circles centered in the view, with
 * radii and colors read once from resources at construction. All three constructors reach
 * initResources, which also builds the single anti-aliased fill paint that onDraw reuses for both
 * circles.
 */
package com.miui.weather2map.util;

import com.miui.weather2map.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description 地图定位的Marker自定义View
 */
public class AMapLocatedMarkerView extends View {

    private int innerRadius;

    private int outerRadius;

    private int innerColor;

    private int outerColor;

    private Paint paint;

    public AMapLocatedMarkerView(Context context) {
        this(context, null);
    }

    public AMapLocatedMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapLocatedMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context, attrs, defStyleAttr);
    }

    private void initResources(Context context, AttributeSet attrs, int defStyleAttr) {
        // innerRadius also fixes the view's measured size in onMeasure.
        innerRadius = getResources().getDimensionPixelSize(R.dimen.located_marker_radius);
        outerRadius = getResources().getDimensionPixelSize(R.dimen.located_marker_center_radius);
        innerColor = getResources().getColor(R.color.located_marker_color, null);
        outerColor = getResources().getColor(R.color.located_marker_center_color, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(innerColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, paint);

        // The second circle is painted after the first, so where they overlap its color shows.
        paint.setColor(outerColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured: the view is always a square twice innerRadius wide,
        // e.g. a 12px radius gives 24×24, whatever the specs ask.
        setMeasuredDimension(innerRadius * 2, innerRadius * 2);
    }
}
