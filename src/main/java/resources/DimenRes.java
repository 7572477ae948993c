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
    public static final int refresh_pull_offset = com.miui.weather2map.R.dimen.refresh_pull_offset;
    public static final int refresh_shape_size = com.miui.weather2map.R.dimen.refresh_shape_size;
}
