/*
 * A card for per-minute air-quality data. After inflation it finds four text views and two rows,
 * forces right-to-left text on RTL devices, styles the texts, and gives two of them layered start
 * icons and click handlers. Both handlers open the stored city through CityNavigator and do
 * nothing while no city is stored. The constructor prepares label strings, a Handler with an
 * update task, and miuix alpha and scale states for showing, hiding and pressing. The update task
 * reaches the view through a weak reference and passes it the view's own stored city data.
 */
package com.miui.weather2map.view;

import resources.ColorRes;
import resources.DimenRes;
import resources.AqiIconRes;
import resources.IdRes;
import resources.StringRes;

import android.content.Context;
import android.graphics.BlendMode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.tools.CityNavigator;
import com.miui.weather2map.tools.WeatherDataParser;

import java.lang.ref.WeakReference;

import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

import utils.DeviceUtils;

public class WeatherAqiMinuteView extends ConstraintLayout {

    /**
     * Field initializers run after the superclass constructor returns, so getResources is already
     * usable here.
     */
    private final float cornerRadius = getResources().getDimension(DimenRes.aqi_corner_radius);
    private final int darkenColor = getResources().getColor(ColorRes.aqi_blur_darken);
    private TextView aqiValueText, aqiLevelText, aqiDescText, aqiTipText;
    private LinearLayout aqiDetailLayout, aqiTrendLayout;
    private boolean hasBlur = false;
    private int[] location = new int[2];

    private AqiMinuteLayerDrawable leftLayerDrawable, rightLayerDrawable;
    /**
     * Read once when the view is built; a later change of mode does not reach this field.
     */
    private int displayMode = DeviceUtils.getDisplayMode();
    private CityData cityData;
    private boolean visible = true;
    private Handler handler;
    private String labelFirst;
    private String labelSecond;
    private String labelThird;
    private Runnable updateRunnable;
    AnimState alphaShownState;
    AnimState alphaHiddenState;
    AnimState scaleNormalState;
    AnimState scalePressedState;

    /**
     * Each run calls onRefreshTick.
     */
    protected Runnable refreshTask = new Runnable() {
        public void run() {
            onRefreshTick();
        }
    };

    public WeatherAqiMinuteView(Context context) {
        this(context, null);
    }

    public WeatherAqiMinuteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherAqiMinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.leftLayerDrawable = new AqiMinuteLayerDrawable(getContext());
        this.rightLayerDrawable = new AqiMinuteLayerDrawable(getContext());
        initStates(context);
    }

    private void initStates(Context context) {
        this.labelFirst = context.getResources().getString(StringRes.aqi_minute_label_first);
        this.labelSecond = context.getResources().getString(StringRes.aqi_minute_label_second);
        this.labelThird = context.getResources().getString(StringRes.aqi_minute_label_third);
        // The no-argument Handler binds to the looper of the thread that constructs the view.
        this.handler = new Handler();
        // The update task holds the view weakly, so a pending post does not keep the view alive.
        this.updateRunnable = new UpdateDataRunnable(this);
        this.alphaShownState = new AnimState("alpha").add(ViewProperty.ALPHA, 1.0);
        this.alphaHiddenState = new AnimState("alpha").add(ViewProperty.ALPHA, 0.0);
        // scaleNormalState restores full size and scalePressedState shrinks both axes to about
        // 95%; the alpha pair fully shows and fully hides.
        this.scaleNormalState = new AnimState("scale").add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0);
        AnimState pressedState = new AnimState("scale").add(ViewProperty.SCALE_X, 0.949999988079071).add(ViewProperty.SCALE_Y, 0.949999988079071);
        this.scalePressedState = pressedState;
    }

    /**
     * Both click handlers pass the same arguments to CityNavigator.openCity and return early when
     * no city is set.
     */
    private void openCityDetail(View v) {
        if (cityData == null) {
            return;
        }
        CityNavigator.openCity(getContext(), cityData, -1, false, 1);
    }

    private void openAqiDetail(View v) {
        if (this.cityData == null) {
            return;
        }
        CityNavigator.openCity(getContext(), this.cityData, -1, false, 1);
    }

    private void onRefreshTick() {
    }

    private void setBlurBackground(View view) {
        // When blur is allowed, one DARKEN blend entry with the darken colour and four equal
        // corner radii are applied. Otherwise a fallback background is set only if the view has
        // none, so an existing background is kept.
        if (!DeviceUtils.shouldSkipBlur()) {
            DeviceUtils.applyBlur(view, new int[][] {
                    {
                            BlendMode.DARKEN.ordinal(),
                            darkenColor
                    }
            }, new float[] {
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius
            });
        } else if (view.getBackground() == null) {
            view.setBackground(ResourcesCompat.getDrawable(getResources(), AqiIconRes.aqi_blur_fallback_bg, null));
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.aqiValueText = (TextView) findViewById(IdRes.aqi_value_text);
        this.aqiLevelText = (TextView) findViewById(IdRes.aqi_level_text);
        this.aqiDescText = (TextView) findViewById(IdRes.aqi_desc_text);
        this.aqiTipText = (TextView) findViewById(IdRes.aqi_tip_text);
        this.aqiDetailLayout = (LinearLayout) findViewById(IdRes.aqi_detail_layout);
        this.aqiTrendLayout = (LinearLayout) findViewById(IdRes.aqi_trend_layout);
        // Text direction 4 is View.TEXT_DIRECTION_RTL, which forces right-to-left text on RTL
        // devices.
        if (DeviceUtils.isRtl(getContext())) {
            this.aqiValueText.setTextDirection(4);
            this.aqiLevelText.setTextDirection(4);
            this.aqiDescText.setTextDirection(4);
            this.aqiTipText.setTextDirection(4);
        }

        this.aqiValueText.setOnClickListener(this::openCityDetail);
        this.aqiLevelText.setOnClickListener(this::openAqiDetail);

        WeatherDataParser.applyStyle(this.aqiValueText);
        WeatherDataParser.applyStyle(this.aqiLevelText);

        // Each text view gets its own layer drawable wrapping the same icon resource.
        this.leftLayerDrawable.setContent(getResources().getDrawable(AqiIconRes.aqi_minute_icon));
        this.rightLayerDrawable.setContent(getResources().getDrawable(AqiIconRes.aqi_minute_icon));
        // Each view has its own start icon, since a drawable calls back to one view only.
        this.aqiValueText.setCompoundDrawablesRelative(this.leftLayerDrawable, null, null, null);
        this.aqiLevelText.setCompoundDrawablesRelative(this.rightLayerDrawable, null, null, null);

        WeatherDataParser.applyStyle(this.aqiDescText);
        WeatherDataParser.applyStyle(this.aqiTipText);
    }

    public void updateData(CityData data) {

    }

    /**
     * Calls updateData with the view's own cityData, and does nothing once the view has been
     * collected.
     */
    static class UpdateDataRunnable implements Runnable {

        WeakReference viewRef;
        UpdateDataRunnable(WeatherAqiMinuteView view) {
            viewRef = new WeakReference(view);
        }

        public void run() {
            if (viewRef.get() != null) {
                ((WeatherAqiMinuteView) viewRef.get()).updateData(
                        ((WeatherAqiMinuteView) viewRef.get()).cityData
                );
            }
        }
    }
}
