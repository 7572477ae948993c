package res;

/**
 * Resource ids (dimen) read by the code.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int ILLUSTRATION_DASHED_STROKE_WIDTH = com.miui.weather2map.R.dimen.ILLUSTRATION_DASHED_STROKE_WIDTH;
    public static final int ILLUSTRATION_ICON_HEIGHT = com.miui.weather2map.R.dimen.ILLUSTRATION_ICON_HEIGHT;
    public static final int ILLUSTRATION_ICON_WIDTH = com.miui.weather2map.R.dimen.ILLUSTRATION_ICON_WIDTH;
    public static final int ILLUSTRATION_LEFT_PADDING = com.miui.weather2map.R.dimen.ILLUSTRATION_LEFT_PADDING;
    public static final int ILLUSTRATION_SOLID_STROKE_WIDTH = com.miui.weather2map.R.dimen.ILLUSTRATION_SOLID_STROKE_WIDTH;
    public static final int ILLUSTRATION_SPACING = com.miui.weather2map.R.dimen.ILLUSTRATION_SPACING;
    public static final int ILLUSTRATION_TEXT_SIZE = com.miui.weather2map.R.dimen.ILLUSTRATION_TEXT_SIZE;
    public static final int INDICATOR_DOT_GAP = com.miui.weather2map.R.dimen.INDICATOR_DOT_GAP;
    public static final int INDICATOR_DOT_RADIUS_LARGE = com.miui.weather2map.R.dimen.INDICATOR_DOT_RADIUS_LARGE;
    public static final int INDICATOR_DOT_RADIUS_SMALL = com.miui.weather2map.R.dimen.INDICATOR_DOT_RADIUS_SMALL;
    public static final int INDICATOR_DOT_SPACING = com.miui.weather2map.R.dimen.INDICATOR_DOT_SPACING;
    public static final int INDICATOR_EDGE_MARGIN = com.miui.weather2map.R.dimen.INDICATOR_EDGE_MARGIN;
    public static final int INDICATOR_HEIGHT = com.miui.weather2map.R.dimen.INDICATOR_HEIGHT;
    public static final int TITLE_BAR_MARGIN_TOP = com.miui.weather2map.R.dimen.TITLE_BAR_MARGIN_TOP;
    public static final int aqiBubbleExpand = com.miui.weather2map.R.dimen.aqiBubbleExpand;
    public static final int aqiBubbleHeight = com.miui.weather2map.R.dimen.aqiBubbleHeight;
    public static final int aqiBubbleLineSpace = com.miui.weather2map.R.dimen.aqiBubbleLineSpace;
    public static final int aqiBubbleOffset = com.miui.weather2map.R.dimen.aqiBubbleOffset;
    public static final int aqiBubbleRadius = com.miui.weather2map.R.dimen.aqiBubbleRadius;
    public static final int aqiBubbleTextSize = com.miui.weather2map.R.dimen.aqiBubbleTextSize;
    public static final int aqiColumnWidth = com.miui.weather2map.R.dimen.aqiColumnWidth;
    public static final int aqiCornerRadius = com.miui.weather2map.R.dimen.aqiCornerRadius;
    public static final int aqiInnerPadding = com.miui.weather2map.R.dimen.aqiInnerPadding;
    public static final int aqiLabelTextSize = com.miui.weather2map.R.dimen.aqiLabelTextSize;
    public static final int aqiPaddingLeft = com.miui.weather2map.R.dimen.aqiPaddingLeft;
    public static final int aqiPointRadius = com.miui.weather2map.R.dimen.aqiPointRadius;
    public static final int aqiPointStrokeWidth = com.miui.weather2map.R.dimen.aqiPointStrokeWidth;
    public static final int aqiPointWidth = com.miui.weather2map.R.dimen.aqiPointWidth;
    public static final int aqiRowHeight = com.miui.weather2map.R.dimen.aqiRowHeight;
    public static final int aqiSmallTextSize = com.miui.weather2map.R.dimen.aqiSmallTextSize;
    public static final int aqiTextBaseline = com.miui.weather2map.R.dimen.aqiTextBaseline;
    public static final int aqi_card_corner_radius = com.miui.weather2map.R.dimen.aqi_card_corner_radius;
    public static final int aqi_indicator_corner_radius = com.miui.weather2map.R.dimen.aqi_indicator_corner_radius;
    public static final int aqi_indicator_icon_size = com.miui.weather2map.R.dimen.aqi_indicator_icon_size;
    public static final int aqi_indicator_slider_corner_radius = com.miui.weather2map.R.dimen.aqi_indicator_slider_corner_radius;
    public static final int aqi_indicator_slider_inset = com.miui.weather2map.R.dimen.aqi_indicator_slider_inset;
    public static final int aqi_map_zoom_corner_radius = com.miui.weather2map.R.dimen.aqi_map_zoom_corner_radius;
    public static final int aqi_map_zoom_divider_padding = com.miui.weather2map.R.dimen.aqi_map_zoom_divider_padding;
    public static final int aqi_map_zoom_icon_size = com.miui.weather2map.R.dimen.aqi_map_zoom_icon_size;
    public static final int aqi_marker_bubble_radius = com.miui.weather2map.R.dimen.aqi_marker_bubble_radius;
    public static final int aqi_marker_look_height = com.miui.weather2map.R.dimen.aqi_marker_look_height;
    public static final int aqi_marker_look_width = com.miui.weather2map.R.dimen.aqi_marker_look_width;
    public static final int aqi_marker_padding_start = com.miui.weather2map.R.dimen.aqi_marker_padding_start;
    public static final int aqi_marker_padding_top = com.miui.weather2map.R.dimen.aqi_marker_padding_top;
    public static final int aqi_marker_text_size = com.miui.weather2map.R.dimen.aqi_marker_text_size;
    public static final int aqi_minute_layer_icon_height = com.miui.weather2map.R.dimen.aqi_minute_layer_icon_height;
    public static final int aqi_minute_layer_size = com.miui.weather2map.R.dimen.aqi_minute_layer_size;
    public static final int aqi_pollution_popup_offset = com.miui.weather2map.R.dimen.aqi_pollution_popup_offset;
    public static final int aqi_table_padding_bottom = com.miui.weather2map.R.dimen.aqi_table_padding_bottom;
    public static final int aqi_table_padding_top = com.miui.weather2map.R.dimen.aqi_table_padding_top;
    public static final int aqi_table_section_height = com.miui.weather2map.R.dimen.aqi_table_section_height;
    public static final int bubble_margin_default = com.miui.weather2map.R.dimen.bubble_margin_default;
    public static final int bubble_margin_rain = com.miui.weather2map.R.dimen.bubble_margin_rain;
    public static final int bubble_radius_default = com.miui.weather2map.R.dimen.bubble_radius_default;
    public static final int bubble_radius_rain = com.miui.weather2map.R.dimen.bubble_radius_rain;
    public static final int city_marker_dot_radius = com.miui.weather2map.R.dimen.city_marker_dot_radius;
    public static final int city_marker_ring_radius = com.miui.weather2map.R.dimen.city_marker_ring_radius;
    public static final int city_marker_stroke_width = com.miui.weather2map.R.dimen.city_marker_stroke_width;
    public static final int cloud_map_source_margin_bottom = com.miui.weather2map.R.dimen.cloud_map_source_margin_bottom;
    public static final int labelContentWidth = com.miui.weather2map.R.dimen.labelContentWidth;
    public static final int labelItemSpacing = com.miui.weather2map.R.dimen.labelItemSpacing;
    public static final int labelPadding = com.miui.weather2map.R.dimen.labelPadding;
    public static final int located_marker_center_radius = com.miui.weather2map.R.dimen.located_marker_center_radius;
    public static final int located_marker_radius = com.miui.weather2map.R.dimen.located_marker_radius;
    public static final int majestic_degree_text_size = com.miui.weather2map.R.dimen.majestic_degree_text_size;
    public static final int majestic_glow_text_size = com.miui.weather2map.R.dimen.majestic_glow_text_size;
    public static final int majestic_temperature_text_size = com.miui.weather2map.R.dimen.majestic_temperature_text_size;
    public static final int majestic_text_bottom = com.miui.weather2map.R.dimen.majestic_text_bottom;
    public static final int majestic_text_bottom_large = com.miui.weather2map.R.dimen.majestic_text_bottom_large;
    public static final int majestic_text_shadow_offset = com.miui.weather2map.R.dimen.majestic_text_shadow_offset;
    public static final int majestic_text_top = com.miui.weather2map.R.dimen.majestic_text_top;
    public static final int progress_width = com.miui.weather2map.R.dimen.progress_width;
    public static final int progress_width_small = com.miui.weather2map.R.dimen.progress_width_small;
    public static final int sync_icon_size = com.miui.weather2map.R.dimen.sync_icon_size;
}
