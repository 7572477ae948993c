package K1;

/**
 * Resource ids (color) read by the code.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int bar_color_other_weather = com.miui.weather2map.R.color.bar_color_other_weather;
    public static final int bar_color_weather_zero = com.miui.weather2map.R.color.bar_color_weather_zero;
    public static final int rain_bar_default = com.miui.weather2map.R.color.rain_bar_default;
    public static final int rain_bar_first_page = com.miui.weather2map.R.color.rain_bar_first_page;
    public static final int rain_bar_window = com.miui.weather2map.R.color.rain_bar_window;
    public static final int rain_gradient_start = com.miui.weather2map.R.color.rain_gradient_start;
}
