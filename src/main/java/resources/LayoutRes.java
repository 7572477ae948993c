package resources;

/**
 * Resource ids (layout) read by the code.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int aqi_quality_forecast_table = com.miui.weather2map.R.layout.aqi_quality_forecast_table;
}
