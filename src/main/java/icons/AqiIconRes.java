package icons;

/**
 * Resource ids (drawable) read by the code.
 */
public final class AqiIconRes {

    private AqiIconRes() {
    }

    public static final int weather_icon_gray_bg_0 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_0;
    public static final int weather_icon_gray_bg_1 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_1;
    public static final int weather_icon_gray_bg_10 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_10;
    public static final int weather_icon_gray_bg_12 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_12;
    public static final int weather_icon_gray_bg_13 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_13;
    public static final int weather_icon_gray_bg_14 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_14;
    public static final int weather_icon_gray_bg_16 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_16;
    public static final int weather_icon_gray_bg_18 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_18;
    public static final int weather_icon_gray_bg_2 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_2;
    public static final int weather_icon_gray_bg_22 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_22;
    public static final int weather_icon_gray_bg_24 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_24;
    public static final int weather_icon_gray_bg_3 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_3;
    public static final int weather_icon_gray_bg_4 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_4;
    public static final int weather_icon_gray_bg_7 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_7;
    public static final int weather_icon_gray_bg_8 = com.miui.weather2map.R.drawable.weather_icon_gray_bg_8;
}
