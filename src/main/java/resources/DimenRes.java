package resources;

/**
 * Resource ids (dimen) read by the code.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int aqi_over_view_show_paddingtop = com.miui.weather2map.R.dimen.aqi_over_view_show_paddingtop;
    public static final int bubble_look_height = com.miui.weather2map.R.dimen.bubble_look_height;
    public static final int bubble_look_width = com.miui.weather2map.R.dimen.bubble_look_width;
    public static final int bubble_padding_start = com.miui.weather2map.R.dimen.bubble_padding_start;
    public static final int bubble_padding_top = com.miui.weather2map.R.dimen.bubble_padding_top;
    public static final int bubble_radius = com.miui.weather2map.R.dimen.bubble_radius;
    public static final int corner_radius = com.miui.weather2map.R.dimen.corner_radius;
    public static final int horizontal_padding = com.miui.weather2map.R.dimen.horizontal_padding;
    public static final int icon_size = com.miui.weather2map.R.dimen.icon_size;
    public static final int left_gap = com.miui.weather2map.R.dimen.left_gap;
    public static final int refresh_pull_offset = com.miui.weather2map.R.dimen.refresh_pull_offset;
    public static final int refresh_shape_size = com.miui.weather2map.R.dimen.refresh_shape_size;
    public static final int right_gap = com.miui.weather2map.R.dimen.right_gap;
    public static final int text_size = com.miui.weather2map.R.dimen.text_size;
    public static final int tick_height = com.miui.weather2map.R.dimen.tick_height;
    public static final int top_offset = com.miui.weather2map.R.dimen.top_offset;
    public static final int view_height = com.miui.weather2map.R.dimen.view_height;
}
