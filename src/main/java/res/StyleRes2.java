package res;

/**
 * Resource ids (style) read by the code.
 */
public final class StyleRes2 {

    private StyleRes2() {
    }

    public static final int Theme_MinuteRain = com.miui.weather2map.R.style.Theme_MinuteRain;
    public static final int typhoon_theme = com.miui.weather2map.R.style.typhoon_theme;
}
