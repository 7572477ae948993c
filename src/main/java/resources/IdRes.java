package resources;

/**
 * Resource ids (id) read by the code.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int aqi_forecast_indicator = com.miui.weather2map.R.id.aqi_forecast_indicator;
    public static final int aqi_forecast_recycler = com.miui.weather2map.R.id.aqi_forecast_recycler;
    public static final int aqi_forecast_tab_show = com.miui.weather2map.R.id.aqi_forecast_tab_show;
    public static final int aqi_forecast_table = com.miui.weather2map.R.id.aqi_forecast_table;
    public static final int city_name_title_container = com.miui.weather2map.R.id.city_name_title_container;
    public static final int debug_view = com.miui.weather2map.R.id.debug_view;
    public static final int location_button = com.miui.weather2map.R.id.location_button;
    public static final int map_view = com.miui.weather2map.R.id.weather_map_view;
    public static final int map_zoom_view = com.miui.weather2map.R.id.map_zoom_view;
    public static final int my_location_icon = com.miui.weather2map.R.id.my_location_icon;
    public static final int progress_indicator = com.miui.weather2map.R.id.progress_indicator;
    public static final int pull_text = com.miui.weather2map.R.id.pull_text;
    public static final int refresh_container = com.miui.weather2map.R.id.refresh_container;
    public static final int refresh_shape_image = com.miui.weather2map.R.id.refresh_shape_image;
    public static final int refresh_status_text = com.miui.weather2map.R.id.refresh_status_text;
    public static final int station_best = com.miui.weather2map.R.id.station_best;
    public static final int station_desc = com.miui.weather2map.R.id.station_desc;
    public static final int station_hour_desc = com.miui.weather2map.R.id.station_hour_desc;
    public static final int station_name = com.miui.weather2map.R.id.station_name;
    public static final int station_nearest = com.miui.weather2map.R.id.station_nearest;
    public static final int station_third = com.miui.weather2map.R.id.station_third;
    public static final int time_text = com.miui.weather2map.R.id.time_text;
    public static final int title_content = com.miui.weather2map.R.id.title_content;
    public static final int zoom_view = com.miui.weather2map.R.id.zoom_view;
}
