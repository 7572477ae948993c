package style;

/**
 * Resource ids (style) read by the code.
 */
public final class StyleRes {

    private StyleRes() {
    }

    public static final int map_activity_theme = com.miui.weather2map.R.style.map_activity_theme;
}
