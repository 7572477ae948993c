/*
 * A horizontal scroll view that scales every fling by a ratio and takes a gesture from its
 * children once horizontal movement outweighs vertical. The direction check keeps running totals
 * of movement per axis, reset on each new touch.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BaseHorizontalScrollView extends HorizontalScrollView {
    /**
     * Scales fling velocity; the default 0.6 turns a 1000 px/s fling into 600 px/s.
     */
    private float velocityRatio;
    private float accumulatedDx;
    private float accumulatedDy;
    private float lastX;
    private float lastY;

    public BaseHorizontalScrollView(Context context) {
        super(context);
        velocityRatio = 0.6f;
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        velocityRatio = 0.6f;
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        velocityRatio = 0.6f;
    }

    @Override
    public void fling(int i) {
        // The cast truncates toward zero: -1001 * 0.6 = -600.6 becomes -600.
        super.fling((int) (((float) i) * velocityRatio));
    }

    // Intercepts once the gesture has moved further horizontally than vertically
    private boolean isHorizontalIntercept(MotionEvent motionEvent) {
        // Actions 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE. Down resets the totals and
        // the anchor point. Each move adds the absolute change on each axis, so the totals measure
        // path length, not net offset. For example, moves of (+5, +3) then (-4, +2) give dx 9 and
        // dy 5, which intercepts. A tie does not intercept, and other actions return false.
        switch (motionEvent.getAction()) {
            case 0:
                accumulatedDx = 0.0f;
                accumulatedDy = 0.0f;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case 2:
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                accumulatedDx += Math.abs(x - lastX);
                accumulatedDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (accumulatedDx > accumulatedDy) {
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the gesture is not yet mostly horizontal, HorizontalScrollView's own check decides.
        if (isHorizontalIntercept(motionEvent)) {
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * No bounds are checked: 0 makes every fling zero velocity, and a negative ratio reverses
     * direction.
     */
    public void setVelocityRatio(float f) {
        velocityRatio = f;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollChangeListener {
    }

    public void setOnScrollChangeListener(ScrollChangeListener scrollChangeListener) {
    }
}
