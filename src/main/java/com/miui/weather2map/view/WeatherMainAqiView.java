/*
 * A ConstraintLayout that inflates an AQI item layout, aligns its two text views to the reading
 * direction, and can fade the main AQI text in. Touch gestures pass to the children until the
 * finger has moved at least 20 pixels on either axis from where it went down; from then on this
 * view takes them. A static refresher holds the view only weakly and calls the fade-in with the
 * view's current city data. Alpha changes also switch the view between VISIBLE and GONE.
 */
package com.miui.weather2map.view;

import res.IdRes;
import res.LayoutRes;

import utils.DeviceUtils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.weather2map.structures.CityData;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class WeatherMainAqiView extends ConstraintLayout implements View.OnClickListener {
    private Context context;
    private AnimState alphaHiddenState;
    private AnimState alphaShownState;
    private WeatherAqiMinuteView minuteView;
    private CityData cityData;
    private Handler handler;
    private boolean isNeedRefresh = false;

    private View aqiLayout;

    private Runnable refreshRunnable;
    private boolean isViewVisible = true;
    private TextView mainAqi;
    private TextView aqiName;
    private float touchX;
    private float touchY;

    public WeatherMainAqiView(Context context) {
        this(context, null);
    }

    public WeatherMainAqiView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public WeatherMainAqiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this view, so this must come before the findViewById
        // lookups that follow.
        inflate(context, LayoutRes.weather_main_aqi_item, this);
        this.context = context;
        this.aqiLayout = findViewById(IdRes.aqi_layout);
        this.minuteView = (WeatherAqiMinuteView) findViewById(IdRes.aqi_forecasts_view);
        this.mainAqi = (TextView) findViewById(IdRes.main_aqi);
        this.aqiName = (TextView) findViewById(IdRes.aqi_name);
        this.handler = new Handler ();
        // The refresher holds this view only through a WeakReference, so a pending run cannot keep
        // the view alive; once the view is collected, run does nothing.
        this.refreshRunnable = new WeakAqiRefresher(this);
        // Both states share the name "alpha" and differ only in the ALPHA target, 1 for shown and
        // 0 for hidden.
        this.alphaShownState = new AnimState("alpha").add(ViewProperty.ALPHA, 1.0d);
        this.alphaHiddenState = new AnimState("alpha").add(ViewProperty.ALPHA, 0.0d);
        
        // In right-to-left layouts both texts are right-aligned and the early return skips the
        // left alignment below.
        if (DeviceUtils.isRtl(getContext())) {
            this.mainAqi.setGravity(Gravity.RIGHT);
            this.aqiName.setGravity(Gravity.RIGHT);
            return;
        }
        this.mainAqi.setGravity(Gravity.LEFT);
        this.aqiName.setGravity(Gravity.LEFT);
    }

    public void playEnterAnimation(CityData data) {
        // Resetting "alpha" to 0 first makes every call start from fully transparent, even if an
        // earlier fade is still running.
        FolmeStyle style = Folme.useValue(mainAqi).setTo("alpha", 0.0f);
        AnimConfig config = new AnimConfig().setEase(6, new float[0]);
        style.to("alpha", 1.0f, "scale", 1.0f, config, 300);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The down position is recorded and never intercepted, so children always see the start of
        // a gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
            return false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - touchX);
            float dy = Math.abs(ev.getY() - touchY);
            // Example: down at (100, 100), move to (115, 130) gives dx 15 and dy 30; dy is not
            // under 20, so the move is intercepted. The threshold is in raw pixels and is not
            // scaled by density.
            if (dx < 20 && dy < 20) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    // Hide the view once it is almost fully transparent.
    @Override
    protected boolean onSetAlpha(int alpha) {
        // The alpha argument runs from 0 to 255; 5 or below makes the view GONE, so it takes no
        // layout space or touches, and any higher value restores VISIBLE.
        setVisibility(alpha <= 5 ? GONE : VISIBLE);
        return super.onSetAlpha(alpha);
    }

    static class WeakAqiRefresher implements Runnable {
        WeakReference viewRef;

        WeakAqiRefresher(WeatherMainAqiView view) {
            this.viewRef = new WeakReference (view);
        }

        public void run() {
            // Replays the enter animation with the view's current cityData, or does nothing if the
            // view has been collected.
            if (viewRef.get() != null) {
                ((WeatherMainAqiView)viewRef.get()).playEnterAnimation(((WeatherMainAqiView)viewRef.get()).cityData);
            }
        }
    }
}
