package res;

/**
 * Resource ids (id) read by the code.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int CHANCE_OF_RAIN_TEXT = com.miui.weather2map.R.id.CHANCE_OF_RAIN_TEXT;
    public static final int ILLUSTRATION_BACKGROUND = com.miui.weather2map.R.id.ILLUSTRATION_BACKGROUND;
    public static final int MINUTE_RAIN_DESCRIPTION = com.miui.weather2map.R.id.MINUTE_RAIN_DESCRIPTION;
    public static final int MINUTE_RAIN_ILLUSTRATION = com.miui.weather2map.R.id.MINUTE_RAIN_ILLUSTRATION;
    public static final int RAIN_LEVEL_TEXT = com.miui.weather2map.R.id.RAIN_LEVEL_TEXT;
    public static final int SNOW_LEVEL_TEXT = com.miui.weather2map.R.id.SNOW_LEVEL_TEXT;
    public static final int TITLE_SCROLL_INDICATOR = com.miui.weather2map.R.id.TITLE_SCROLL_INDICATOR;
    public static final int TITLE_VIEW = com.miui.weather2map.R.id.TITLE_VIEW;
    public static final int aqi_forecast_table = com.miui.weather2map.R.id.aqi_forecast_table;
    public static final int aqi_level = com.miui.weather2map.R.id.aqi_level;
    public static final int aqi_num = com.miui.weather2map.R.id.aqi_num;
    public static final int aqi_quality_first_part = com.miui.weather2map.R.id.aqi_quality_first_part;
    public static final int aqi_quality_fourth_fill_view = com.miui.weather2map.R.id.aqi_quality_fourth_fill_view;
    public static final int aqi_quality_fourth_part = com.miui.weather2map.R.id.aqi_quality_fourth_part;
    public static final int aqi_quality_third_part = com.miui.weather2map.R.id.aqi_quality_third_part;
    public static final int aqi_suggest = com.miui.weather2map.R.id.aqi_suggest;
    public static final int aqi_summary_layout = com.miui.weather2map.R.id.aqi_summary_layout;
    public static final int bubble_layout = com.miui.weather2map.R.id.bubble_layout;
    public static final int cloud_map_source = com.miui.weather2map.R.id.cloud_map_source;
    public static final int co_layout = com.miui.weather2map.R.id.co_layout;
    public static final int co_value = com.miui.weather2map.R.id.co_value;
    public static final int container = com.miui.weather2map.R.id.container;
    public static final int detail_scroll_view = com.miui.weather2map.R.id.detail_scroll_view;
    public static final int info_layout = com.miui.weather2map.R.id.info_layout;
    public static final int level_text = com.miui.weather2map.R.id.level_text;
    public static final int locate_button = com.miui.weather2map.R.id.locate_button;
    public static final int main_springBackLayout = com.miui.weather2map.R.id.main_springBackLayout;
    public static final int map_view = com.miui.weather2map.R.id.map_view;
    public static final int minute_rain_container = com.miui.weather2map.R.id.minute_rain_container;
    public static final int name_text = com.miui.weather2map.R.id.name_text;
    public static final int no2_layout = com.miui.weather2map.R.id.no2_layout;
    public static final int no2_value = com.miui.weather2map.R.id.no2_value;
    public static final int o3_layout = com.miui.weather2map.R.id.o3_layout;
    public static final int o3_value = com.miui.weather2map.R.id.o3_value;
    public static final int open_primary = com.miui.weather2map.R.id.open_primary;
    public static final int open_secondary = com.miui.weather2map.R.id.open_secondary;
    public static final int pm10_layout = com.miui.weather2map.R.id.pm10_layout;
    public static final int pm10_value = com.miui.weather2map.R.id.pm10_value;
    public static final int pm25_layout = com.miui.weather2map.R.id.pm25_layout;
    public static final int pm25_value = com.miui.weather2map.R.id.pm25_value;
    public static final int popup_desc = com.miui.weather2map.R.id.popup_desc;
    public static final int popup_particle_desc = com.miui.weather2map.R.id.popup_particle_desc;
    public static final int popup_title = com.miui.weather2map.R.id.popup_title;
    public static final int popup_unit = com.miui.weather2map.R.id.popup_unit;
    public static final int pressure_text = com.miui.weather2map.R.id.pressure_text;
    public static final int progress_indicator = com.miui.weather2map.R.id.progress_indicator;
    public static final int radar_cloud_container = com.miui.weather2map.R.id.radar_cloud_container;
    public static final int second_location_notice_text = com.miui.weather2map.R.id.second_location_notice_text;
    public static final int so2_layout = com.miui.weather2map.R.id.so2_layout;
    public static final int so2_value = com.miui.weather2map.R.id.so2_value;
    public static final int speed_text = com.miui.weather2map.R.id.speed_text;
    public static final int time_text = com.miui.weather2map.R.id.time_text;
    public static final int typhoon_map_view = com.miui.weather2map.R.id.typhoon_map_view;
    public static final int weather_map_view = com.miui.weather2map.R.id.weather_map_view;
    public static final int zoom_view = com.miui.weather2map.R.id.zoom_view;
}
