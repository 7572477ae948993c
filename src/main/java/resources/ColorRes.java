package resources;

/**
 * Resource ids (color) read by the code.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int bar_background = com.miui.weather2map.R.color.bar_background;
    public static final int bubble_stroke_color = com.miui.weather2map.R.color.bubble_stroke_color;
    public static final int button_fill_color = com.miui.weather2map.R.color.button_fill_color;
    public static final int button_stroke_color = com.miui.weather2map.R.color.button_stroke_color;
    public static final int cursor_color = com.miui.weather2map.R.color.cursor_color;
    public static final int indicator_color = com.miui.weather2map.R.color.indicator_color;
    public static final int tick_color = com.miui.weather2map.R.color.tick_color;
    public static final int tick_text_color = com.miui.weather2map.R.color.tick_text_color;
}
