/*
 * Shows an AQI reading as a bubble on the map: setAqiData stores the value and label, tints the
 * bubble fill and stroke from the value's AQI color resources, and replaces the child views with
 * one centered white label. The getDef… overrides hand BubbleLayout its look size, radius and
 * paddings from dimension resources in pixels.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.tools.CommonUtils;

/**
 * @description AMAP上方展示AQI的气泡
 */
public class AMapAqiQualityMarkerView extends BubbleLayout {

    /**
     * Kept as the raw string; it is parsed again on each color update.
     */
    private String aqiValue;
    private String aqiDesc;

    public AMapAqiQualityMarkerView(Context context) {
        this(context, null);
    }

    public AMapAqiQualityMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapAqiQualityMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化属性
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    private void updateBubbleColors() {
        // Text that does not parse falls back to 0, so the bubble takes the colors AQIData gives
        // for 0.
        int aqiValueT = CommonUtils.parseInt(aqiValue, 0);

        // AQIData maps the number to color resource ids; getColor with a null theme resolves each
        // to an ARGB value.
        int fillColor = getResources().getColor(AQIData.getAqiColorResId(aqiValueT), null);
        int strokeColor = getResources().getColor(AQIData.getAqiStrokeColorResId(aqiValueT), null);

        setBubbleColor(fillColor);
        setBubbleStrokeColor(strokeColor);
        // The arrow radius is half the default bubble radius, however often this runs.
        setBubbleArrowRadius(getDefBubbleRadius() / 2);
    }

    /**
     * 设置AQI数值以及描述信息
     *
     * @param aqiValue AQI数值
     * @param aqiDesc  描述信息
     */
    public void setAqiData(String aqiValue, String aqiDesc) {
        this.aqiValue = aqiValue;
        this.aqiDesc = aqiDesc;

        updateBubbleColors();

        // Each call replaces the label of the call before.
        removeAllViews();
        TextView tvAqiDesc = new TextView(getContext());
        tvAqiDesc.setGravity(Gravity.CENTER);
        tvAqiDesc.setTextColor(Color.WHITE);
        // getDimension already returns pixels, so the unit is set to PX to keep the size from
        // being scaled a second time.
        tvAqiDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.aqi_marker_text_size));
        tvAqiDesc.setText(this.aqiDesc);
        // The typeface is requested by family name; Typeface.create falls back to a default when
        // no such family exists.
        tvAqiDesc.setTypeface(Typeface.create("mipro-demibold", Typeface.NORMAL));

        addView(tvAqiDesc);
    }


    /**
     * Each getDef… hook reads its dimension resource on every call rather than caching it.
     */
    @Override
    int getDefLookWidth() {
        return getResources().getDimensionPixelSize(R.dimen.aqi_marker_look_width);
    }

    @Override
    int getDefLookHeight() {
        return getResources().getDimensionPixelSize(R.dimen.aqi_marker_look_height);
    }

    @Override
    int getDefBubbleRadius() {
        return getResources().getDimensionPixelSize(R.dimen.aqi_marker_bubble_radius);
    }

    @Override
    int getDefBubblePaddingStart() {
        return getResources().getDimensionPixelSize(R.dimen.aqi_marker_padding_start);
    }

    @Override
    int getDefBubblePaddingTop() {
        return getResources().getDimensionPixelSize(R.dimen.aqi_marker_padding_top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
