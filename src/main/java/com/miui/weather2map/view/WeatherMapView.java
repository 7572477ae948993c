/*
 * A TextureMapView subclass that, when a touch goes down, asks its ancestors not to intercept
 * touches, and clears that request again on up or cancel. This keeps pan and zoom gestures with
 * the map when it sits inside a scrolling parent. Whether the map itself intercepts is left to the
 * superclass. It also stores a density value and an in-scroll-view flag set from outside.
 */
package com.miui.weather2map.view;

import utils.DeviceUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.TextureMapView;

public class WeatherMapView extends TextureMapView {
    private boolean inScrollView;
    private float density;

    public WeatherMapView(Context context) {
        this(context, null);
    }

    public WeatherMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inScrollView = false;
        density = DeviceUtils.getDensity(getContext());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On a ViewGroup this request passes up the parent chain, so a scrolling ancestor
            // stops taking the gesture from the map.
            requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Clearing the request at the end of the gesture lets ancestors intercept again on the
            // next one.
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsInScrollView(boolean inScrollView) {
        this.inScrollView = inScrollView;
    }
}
