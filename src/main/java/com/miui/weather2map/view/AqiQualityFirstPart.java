/*
 * Shows the AQI summary (number, level and advice) plus six pollutant values. When pollution
 * detail is enabled, tapping a pollutant opens an arrow popup with that pollutant's title,
 * description, standard description and unit. onFinishInflate finds the views, builds the popup
 * and tags each pollutant row with its slot index 0–5. updateData fills the texts and keeps the
 * AQIData, and onClick reads the tapped row's tag and passes that index to the AQIData getters.
 * The same index links a row, its value view and the data lookups.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import utils.DeviceUtils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.FontUtils;

import miuix.popupwidget.widget.ArrowPopupWindow;

public class AqiQualityFirstPart extends ConstraintLayout implements View.OnClickListener {

    private TextView aqiNumView;
    private TextView aqiLevelView;
    private TextView suggestView;
    private LinearLayout summaryLayout;
    /**
     * Tappable pollutant rows, each tagged with its slot index in onFinishInflate.
     */
    private LinearLayout[] itemLayouts;
    private TextView[] itemValueViews;

    private AQIData aqiData;

    /**
     * Twice the popup offset dimension; it chooses between the two groups of arrow modes in
     * onClick.
     */
    private int popupTopThreshold;
    /**
     * Slot of the most recently tapped row.
     */
    private int selectedIndex;
    private TextView particleDescView;
    private TextView descView;
    private TextView titleView;
    private TextView unitView;
    private ArrowPopupWindow popupWindow;

    /**
     * Pollutant names in the same order as the six slots.
     */
    private static final String[] POLLUTANT_NAMES = {"pm25",
            "pm10",
            "SO2",
            "NO2",
            "O3",
            "CO"};

    public AqiQualityFirstPart(Context context) {
        this(context, null);
    }

    public AqiQualityFirstPart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiQualityFirstPart(Context context, AttributeSet attrs, int defStyleAttr) {
        // Child views are not looked up here; onFinishInflate does it, so updateData and onClick
        // need inflation to be finished.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Click handler on the popup content, so tapping the popup closes it.
     */
    private void dismissPopupOnClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Safe to call before the popup exists; it does nothing then.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void updateData(CityData currentCity, WeatherData oldWeatherData) {
        // Missing weather or AQI data leaves the view and the stored aqiData unchanged.
        if (oldWeatherData != null && oldWeatherData.getAQIData() != null) {
            final AQIData data = oldWeatherData.getAQIData();
            aqiNumView.setTextColor(data.getAqiColor(getContext()));
            aqiLevelView.setTextColor(data.getAqiColor(getContext()));
            // A non-positive AQI shows the placeholder string instead of the number.
            if (data.getAqiNum() <= 0) {
                aqiNumView.setText(getContext().getResources().getString(R.string.weather_main_air_quality_forecast_default_values));
            } else {
                aqiNumView.setText(String.valueOf(data.getAqiNum()));
            }
            // The level text is still derived from the raw number, even when it is zero or
            // negative.
            aqiLevelView.setText(AQIData.getDetailTitleWithAppend(data.getAqiNum(), getContext()));
            suggestView.setText(data.getAqiSuggest());
            this.aqiData = oldWeatherData.getAQIData();
            // Lets accessibility read the summary as one phrase: number, a space, then the level.
            String aqiLongDesc = aqiNumView.getText().toString() + " " + aqiLevelView.getText().toString();
            summaryLayout.setContentDescription(aqiLongDesc);
            // Each of the six slots takes its value text and colour from the same index.
            for (int i = 0; i < 6; i++) {
                itemValueViews[i].setText(aqiData.getPollutionItemValue(i));
                itemValueViews[i].setTextColor(aqiData.getPollutionItemParticleStandardDescColor(getResources(), i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until updateData has stored AQI data.
        if (aqiData != null) {
            // The row's tag is its slot index, set in onFinishInflate.
            selectedIndex = (int) v.getTag();
            // A "--" value means no data for that pollutant, so no popup is shown.
            if (!TextUtils.equals("--", aqiData.getPollutionItemValue(selectedIndex))) {
                descView.setText(aqiData.getPollutionItemDesc(selectedIndex));
                titleView.setText(aqiData.getPollutionItemTitle(getResources(), selectedIndex));
                particleDescView.setText(aqiData.getPollutionItemParticleStandardDesc(getResources(), selectedIndex));
                particleDescView.setTextColor(aqiData.getPollutionItemParticleStandardDescColor(getResources(), selectedIndex));
                unitView.setText(aqiData.getPollutionItemUnit(getResources(), selectedIndex));
                Rect r = new Rect();
                // The tapped row's position on screen decides which group of arrow modes is used.
                v.getGlobalVisibleRect(r);
                // Rows whose top is at or below the threshold use one group of three modes and the
                // rest use the other. Within each group the last slot (5) and the first (0) get
                // their own mode and the middle slots share one.
                if (r.top >= popupTopThreshold) {
                    if (selectedIndex == itemValueViews.length - 1) {
                        popupWindow.setArrowMode(17);
                    } else if (selectedIndex == 0) {
                        popupWindow.setArrowMode(18);
                    } else {
                        popupWindow.setArrowMode(16);
                    }
                } else {
                    if (selectedIndex == itemValueViews.length - 1) {
                        popupWindow.setArrowMode(9);
                    } else if (selectedIndex == 0) {
                        popupWindow.setArrowMode(10);
                    } else {
                        popupWindow.setArrowMode(8);
                    }
                }
                // The popup is anchored directly under the tapped row with no offset.
                popupWindow.showAsDropDown(v, 0, 0);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        aqiNumView = findViewById(R.id.aqi_num);
        aqiLevelView = findViewById(R.id.aqi_level);
        suggestView = findViewById(R.id.aqi_suggest);
        summaryLayout = findViewById(R.id.aqi_summary_layout);
        // Inflated without a parent because it becomes the popup's content view.
        View popupContent = LayoutInflater.from(getContext()).inflate(R.layout.aqi_pollution_popup, null);
        particleDescView = popupContent.findViewById(R.id.popup_particle_desc);
        descView = popupContent.findViewById(R.id.popup_desc);
        titleView = popupContent.findViewById(R.id.popup_title);
        unitView = popupContent.findViewById(R.id.popup_unit);
        particleDescView.setTypeface(FontUtils.typeface);
        popupContent.setOnClickListener(v -> dismissPopupOnClick(v));
        popupTopThreshold = getResources().getDimensionPixelOffset(R.dimen.aqi_pollution_popup_offset) * 2;
        popupWindow = new ArrowPopupWindow(getContext());
        popupWindow.setArrowMode(16);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupContent);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5 dp of shadow converted to pixels for the popup.
        int elevation = DeviceUtils.dipToPx(getContext(), 5);
        popupWindow.setElevation(elevation);
        itemLayouts = new LinearLayout[6];
        itemLayouts[0] = findViewById(R.id.pm25_layout);
        itemLayouts[1] = findViewById(R.id.pm10_layout);
        itemLayouts[2] = findViewById(R.id.so2_layout);
        itemLayouts[3] = findViewById(R.id.no2_layout);
        itemLayouts[4] = findViewById(R.id.o3_layout);
        itemLayouts[5] = findViewById(R.id.co_layout);
        itemValueViews = new TextView[6];
        itemValueViews[0] = findViewById(R.id.pm25_value);
        itemValueViews[1] = findViewById(R.id.pm10_value);
        itemValueViews[2] = findViewById(R.id.so2_value);
        itemValueViews[3] = findViewById(R.id.no2_value);
        itemValueViews[4] = findViewById(R.id.o3_value);
        itemValueViews[5] = findViewById(R.id.co_value);
        // Every row is tagged, but a click listener is attached only when pollution detail is
        // enabled; otherwise taps on rows do nothing.
        for (int i = 0; i < 6; i++) {
            itemLayouts[i].setTag(i);
            if (CommonUtils.isPollutionDetailEnabled(getContext())) {
                itemLayouts[i].setOnClickListener(this);
            }
        }
    }

}
