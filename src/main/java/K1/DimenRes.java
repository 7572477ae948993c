package K1;

/**
 * Resource ids (dimen) read by the code.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int rain_bar_gap = com.miui.weather2map.R.dimen.rain_bar_gap;
    public static final int rain_bar_height = com.miui.weather2map.R.dimen.rain_bar_height;
    public static final int rain_bar_horizontal_padding = com.miui.weather2map.R.dimen.rain_bar_horizontal_padding;
}
