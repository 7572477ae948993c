/*
 * A SingleRecyclerView that passes every touch event to an optional listener before normal
 * dispatch, so another component can watch the gesture. The listener cannot change dispatch,
 * because the result always comes from the superclass. initLayout does nothing.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AqiQualityForecastRecyclerView extends SingleRecyclerView {

    private RefreshableView.TouchDispatchListener touchDelegate;

    public AqiQualityForecastRecyclerView(Context context) {
        this(context, null);
    }

    public AqiQualityForecastRecyclerView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiQualityForecastRecyclerView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);

    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes the event; it is called before the list handles it.
        if (touchDelegate != null) {
            touchDelegate.onDelegateTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pass null to stop forwarding.
     */
    public void setDelegateDispatchTouchEventListener(RefreshableView.TouchDispatchListener listener) {
        touchDelegate = listener;
    }
}
