/*
 * Shows an AQI forecast section with an indicator that switches between hourly and daily views, a
 * label that follows the choice, and a recycler whose item holds the forecast table.
 * onFinishInflate wires the views and sets the default titles. setWeatherData may swap in other
 * titles based on how many hours or days the data holds, then refreshes the recycler, whose item
 * callback binds the table. Until that callback has run, a change of selection updates only the
 * label.
 */
package com.miui.weather2map.view;

import com.miui.weather2map.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.weather2map.structures.ForecastData;
import com.miui.weather2map.structures.HourlyData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.CommonUtils;

public class AqiQualityThirdPart extends ConstraintLayout {
    private AqiQualityForecastTable forecastTable;
    private TextView buttonText;
    private AqiIndicatorView indicatorView;
    private AqiQualityForecastRecyclerView forecastRecycler;
    /**
     * Both titles are shared by the label and the indicator; onFinishInflate sets their defaults.
     */
    private String dailyButtonTitle;
    private String hourButtonTitle;

    public AqiQualityThirdPart(Context context) {
        super(context);
    }

    public AqiQualityThirdPart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AqiQualityThirdPart(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * True shows the hourly table. The table is switched only once the recycler's item has been
     * created and bound.
     */
    private void onIndicatorSelected(boolean hours) {
        if (this.forecastTable != null) {
            this.forecastTable.setShowingHoursTable(hours);
        }
        this.buttonText.setText(hours ? this.hourButtonTitle : this.dailyButtonTitle);
    }

    /**
     * Finds the table inside the recycler's item view and keeps it so later indicator changes can
     * switch it.
     */
    private void bindForecastTable(WeatherData weatherData, View v) {
        this.forecastTable = (AqiQualityForecastTable) v.findViewById(R.id.aqi_forecast_table);
        this.forecastTable.setWeatherData(weatherData);
    }

    private void setButtonTitle(WeatherData weatherData) {
        if (weatherData != null) {
            HourlyData hourlyData = weatherData.getHourlyData();
            // Hourly data with 23 or 24 hours switches the hourly title to a different string. Any
            // other count, or no hourly data, keeps the current title. The daily check below works
            // the same way for 4 or 5 days.
            if (!(hourlyData == null || !(hourlyData.getHourNum() == 23 || hourlyData.getHourNum() == 24))) {
                this.hourButtonTitle = getContext().getResources().getString(R.string.aqi_quality_forecast_tab_desc2);
                this.indicatorView.setmHourDesc(this.hourButtonTitle);
            }
            ForecastData forecastData = weatherData.getForecastData();
            if (!(forecastData == null || !(forecastData.getDayNum() == 4 || forecastData.getDayNum() == 5))) {
                this.dailyButtonTitle = getContext().getResources().getString(R.string.aqi_quality_forecast_tab_desc4);
                this.indicatorView.setmDailyDesc(this.dailyButtonTitle);
            }
            // The label follows the indicator: the left side selected shows the hourly title,
            // otherwise the daily title.
            this.buttonText.setText(this.indicatorView.isLeftSelected() ? this.hourButtonTitle : this.dailyButtonTitle);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.forecastRecycler = (AqiQualityForecastRecyclerView) findViewById(R.id.aqi_forecast_recycler);
        this.indicatorView = (AqiIndicatorView) findViewById(R.id.aqi_forecast_indicator);
        this.buttonText = (TextView) findViewById(R.id.aqi_forecast_tab_show);
        // Only the top padding is set, and only when CommonUtils asks for it; left, right and
        // bottom padding become 0.
        if (CommonUtils.needsExtraTopPadding(getContext())) {
            this.buttonText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.aqi_over_view_show_paddingtop), 0, 0);
        }
        this.indicatorView.setFocusable(true);
        this.indicatorView.setonAqiIndicatorSelectedListener(new AqiIndicatorView.OnAqiIndicatorSelectedListener() {
            public void onSelectedChanged(boolean selected) {
                AqiQualityThirdPart.this.onIndicatorSelected(selected);
            }
        });
        this.hourButtonTitle = getResources().getString(R.string.aqi_quality_forecast_tab_hour);
        this.dailyButtonTitle = getResources().getString(R.string.forecast);
        this.indicatorView.setmHourDesc(this.hourButtonTitle);
        this.indicatorView.setmDailyDesc(this.dailyButtonTitle);
        this.buttonText.setText(this.indicatorView.isLeftSelected() ? this.hourButtonTitle : this.dailyButtonTitle);
        // The recycler builds its item from the forecast table layout, and its nested scrolling is
        // turned off.
        this.forecastRecycler.setItemLayout(R.layout.aqi_quality_forecast_table);
        this.forecastRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Null data is ignored. Otherwise the titles are updated before the refresh, so the label is
     * right before the table is bound.
     */
    public void setWeatherData(WeatherData weatherData) {
        if (weatherData != null) {
            setButtonTitle(weatherData);
            this.forecastRecycler.refresh(new AqiQualityForecastRecyclerView.ItemClickListener() {
                public void onItemClick(View view) {
                    bindForecastTable(weatherData, view);
                }
            });
        }
    }
}
