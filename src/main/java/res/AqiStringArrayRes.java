package res;

/**
 * Resource ids (array) read by the code.
 */
public final class AqiStringArrayRes {

    private AqiStringArrayRes() {
    }

    public static final int ILLUSTRATION_ROW_LABELS = com.miui.weather2map.R.array.ILLUSTRATION_ROW_LABELS;
    public static final int aqi_detail_titles = com.miui.weather2map.R.array.aqi_detail_titles;
    public static final int aqi_level_names = com.miui.weather2map.R.array.aqi_level_names;
    public static final int aqi_title_appends = com.miui.weather2map.R.array.aqi_title_appends;
    public static final int aqi_title_prefixes = com.miui.weather2map.R.array.aqi_title_prefixes;
    public static final int aqi_titles = com.miui.weather2map.R.array.aqi_titles;
    public static final int l = com.miui.weather2map.R.array.l;
    public static final int m = com.miui.weather2map.R.array.m;
    public static final int n = com.miui.weather2map.R.array.n;
    public static final int o = com.miui.weather2map.R.array.o;
    public static final int typhoon_levels = com.miui.weather2map.R.array.typhoon_levels;
}
