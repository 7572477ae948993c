package res;

/**
 * Resource ids (layout) read by the code.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int CITY_TITLE_BAR_LAYOUT = com.miui.weather2map.R.layout.CITY_TITLE_BAR_LAYOUT;
    public static final int activity_aqi_detail = com.miui.weather2map.R.layout.activity_aqi_detail;
    public static final int activity_container = com.miui.weather2map.R.layout.activity_container;
    public static final int activity_main = com.miui.weather2map.R.layout.activity_main;
    public static final int aqi_pollution_popup = com.miui.weather2map.R.layout.aqi_pollution_popup;
    public static final int fragment_minute_rain = com.miui.weather2map.R.layout.fragment_minute_rain;
    public static final int fragment_typhoon = com.miui.weather2map.R.layout.fragment_typhoon;
}
