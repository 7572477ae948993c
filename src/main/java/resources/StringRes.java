package resources;

/**
 * Resource ids (string) read by the code.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int aqi_location_error = com.miui.weather2map.R.string.aqi_location_error;
    public static final int aqi_quality_forecast_tab_desc2 = com.miui.weather2map.R.string.aqi_quality_forecast_tab_desc2;
    public static final int aqi_quality_forecast_tab_desc4 = com.miui.weather2map.R.string.aqi_quality_forecast_tab_desc4;
    public static final int aqi_quality_forecast_tab_hour = com.miui.weather2map.R.string.aqi_quality_forecast_tab_hour;
    public static final int forecast = com.miui.weather2map.R.string.forecast;
    public static final int locate_failed = com.miui.weather2map.R.string.locate_failed;
    public static final int network_unavailable = com.miui.weather2map.R.string.network_unavailable;
    public static final int radar_update_time = com.miui.weather2map.R.string.radar_update_time;
    public static final int refresh_shape_status = com.miui.weather2map.R.string.refresh_shape_status;
    public static final int tick_label_placeholder = com.miui.weather2map.R.string.tick_label_placeholder;
}
