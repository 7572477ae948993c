package res;

/**
 * Resource ids (color) read by the code.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int ILLUSTRATION_DASHED_COLOR = com.miui.weather2map.R.color.ILLUSTRATION_DASHED_COLOR;
    public static final int ILLUSTRATION_HIGHLIGHT_COLOR = com.miui.weather2map.R.color.ILLUSTRATION_HIGHLIGHT_COLOR;
    public static final int ILLUSTRATION_SOLID_COLOR = com.miui.weather2map.R.color.ILLUSTRATION_SOLID_COLOR;
    public static final int ILLUSTRATION_TEXT_COLOR = com.miui.weather2map.R.color.ILLUSTRATION_TEXT_COLOR;
    public static final int INDICATOR_SELECTED_COLOR = com.miui.weather2map.R.color.INDICATOR_SELECTED_COLOR;
    public static final int action_bar_background = com.miui.weather2map.R.color.action_bar_background;
    public static final int aqiDimText = com.miui.weather2map.R.color.aqiDimText;
    public static final int aqiGrid = com.miui.weather2map.R.color.aqiGrid;
    public static final int aqiLabel = com.miui.weather2map.R.color.aqiLabel;
    public static final int aqiLine = com.miui.weather2map.R.color.aqiLine;
    public static final int aqiPointStroke = com.miui.weather2map.R.color.aqiPointStroke;
    public static final int aqi_dangerous = com.miui.weather2map.R.color.aqi_dangerous;
    public static final int aqi_dangerous_stroke = com.miui.weather2map.R.color.aqi_dangerous_stroke;
    public static final int aqi_dangerous_text = com.miui.weather2map.R.color.aqi_dangerous_text;
    public static final int aqi_dangerous_text_background = com.miui.weather2map.R.color.aqi_dangerous_text_background;
    public static final int aqi_good = com.miui.weather2map.R.color.aqi_good;
    public static final int aqi_good_stroke = com.miui.weather2map.R.color.aqi_good_stroke;
    public static final int aqi_good_text = com.miui.weather2map.R.color.aqi_good_text;
    public static final int aqi_good_text_background = com.miui.weather2map.R.color.aqi_good_text_background;
    public static final int aqi_hazardous = com.miui.weather2map.R.color.aqi_hazardous;
    public static final int aqi_hazardous_stroke = com.miui.weather2map.R.color.aqi_hazardous_stroke;
    public static final int aqi_hazardous_text = com.miui.weather2map.R.color.aqi_hazardous_text;
    public static final int aqi_hazardous_text_background = com.miui.weather2map.R.color.aqi_hazardous_text_background;
    public static final int aqi_indicator_background = com.miui.weather2map.R.color.aqi_indicator_background;
    public static final int aqi_indicator_slider = com.miui.weather2map.R.color.aqi_indicator_slider;
    public static final int aqi_light_pollution = com.miui.weather2map.R.color.aqi_light_pollution;
    public static final int aqi_light_pollution_stroke = com.miui.weather2map.R.color.aqi_light_pollution_stroke;
    public static final int aqi_light_pollution_text = com.miui.weather2map.R.color.aqi_light_pollution_text;
    public static final int aqi_light_pollution_text_background = com.miui.weather2map.R.color.aqi_light_pollution_text_background;
    public static final int aqi_map_zoom_background = com.miui.weather2map.R.color.aqi_map_zoom_background;
    public static final int aqi_map_zoom_divider = com.miui.weather2map.R.color.aqi_map_zoom_divider;
    public static final int aqi_map_zoom_pressed = com.miui.weather2map.R.color.aqi_map_zoom_pressed;
    public static final int aqi_moderate = com.miui.weather2map.R.color.aqi_moderate;
    public static final int aqi_moderate_stroke = com.miui.weather2map.R.color.aqi_moderate_stroke;
    public static final int aqi_moderate_text = com.miui.weather2map.R.color.aqi_moderate_text;
    public static final int aqi_moderate_text_background = com.miui.weather2map.R.color.aqi_moderate_text_background;
    public static final int aqi_unhealthy = com.miui.weather2map.R.color.aqi_unhealthy;
    public static final int aqi_unhealthy_stroke = com.miui.weather2map.R.color.aqi_unhealthy_stroke;
    public static final int aqi_unhealthy_text = com.miui.weather2map.R.color.aqi_unhealthy_text;
    public static final int aqi_unhealthy_text_background = com.miui.weather2map.R.color.aqi_unhealthy_text_background;
    public static final int city_marker_fill_color = com.miui.weather2map.R.color.city_marker_fill_color;
    public static final int city_marker_stroke_color = com.miui.weather2map.R.color.city_marker_stroke_color;
    public static final int detail_background = com.miui.weather2map.R.color.detail_background;
    public static final int forecastPathColor = com.miui.weather2map.R.color.forecastPathColor;
    public static final int located_marker_center_color = com.miui.weather2map.R.color.located_marker_center_color;
    public static final int located_marker_color = com.miui.weather2map.R.color.located_marker_color;
    public static final int navigation_bar_default = com.miui.weather2map.R.color.navigation_bar_default;
    public static final int particle_standard_exceeded = com.miui.weather2map.R.color.particle_standard_exceeded;
    public static final int particle_standard_not_exceeded = com.miui.weather2map.R.color.particle_standard_not_exceeded;
    public static final int particle_standard_serious_exceeded = com.miui.weather2map.R.color.particle_standard_serious_exceeded;
    public static final int primaryTrackColor = com.miui.weather2map.R.color.primaryTrackColor;
    public static final int secondaryTrackColor = com.miui.weather2map.R.color.secondaryTrackColor;
    public static final int typhoonLevel0Color = com.miui.weather2map.R.color.typhoonLevel0Color;
    public static final int typhoonLevel1Color = com.miui.weather2map.R.color.typhoonLevel1Color;
    public static final int typhoonLevel2Color = com.miui.weather2map.R.color.typhoonLevel2Color;
    public static final int typhoonLevel3Color = com.miui.weather2map.R.color.typhoonLevel3Color;
    public static final int typhoonLevel4Color = com.miui.weather2map.R.color.typhoonLevel4Color;
    public static final int typhoonLevel5Color = com.miui.weather2map.R.color.typhoonLevel5Color;
}
