/*
 * A horizontal scroll view around the AQI forecast table that passes each touch event to an
 * optional listener before normal dispatch. It also records the furthest table column that has
 * come into view. onFinishInflate finds the table, and onScrollChanged turns the right edge of the
 * visible area into a column count. The maximum only grows.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AqiQualityForecastScrollView extends BaseHorizontalScrollView {

    /**
     * Highest column count seen so far; it is assigned only when a larger count appears.
     */
    private int maxVisibleColumn;
    private AqiQualityForecastTable forecastTable;
    private RefreshableView.TouchDispatchListener touchDelegate;

    public AqiQualityForecastScrollView(Context context) {
        super(context);
    }

    public AqiQualityForecastScrollView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public AqiQualityForecastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener observes the event before the scroll view handles it and cannot block it.
        if (touchDelegate != null) {
            touchDelegate.onDelegateTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The table is found after inflation; onScrollChanged depends on it.
        forecastTable = findViewById(R.id.aqi_forecast_table);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l + width is the x position of the visible area's right edge in table coordinates.
        // Example: scrollX 300 and width 400 ask the table for its column count at x = 700.
        int lastColumn = forecastTable.getColumnCount(l + getWidth());
        // Scrolling back left never lowers the stored maximum.
        if (lastColumn > maxVisibleColumn) {
            maxVisibleColumn = lastColumn;
        }
    }

    public void setDelegateDispatchTouchEventListener(RefreshableView.TouchDispatchListener listener) {
        touchDelegate = listener;
    }
}
