package res;

/**
 * Resource ids (string) read by the code.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int L = com.miui.weather2map.R.string.L;
    public static final int M = com.miui.weather2map.R.string.M;
    public static final int N = com.miui.weather2map.R.string.N;
    public static final int O = com.miui.weather2map.R.string.O;
    public static final int P = com.miui.weather2map.R.string.P;
    public static final int Q = com.miui.weather2map.R.string.Q;
    public static final int R = com.miui.weather2map.R.string.R;
    public static final int S = com.miui.weather2map.R.string.S;
    public static final int T = com.miui.weather2map.R.string.T;
    public static final int U = com.miui.weather2map.R.string.U;
    public static final int V = com.miui.weather2map.R.string.V;
    public static final int W = com.miui.weather2map.R.string.W;
    public static final int X = com.miui.weather2map.R.string.X;
    public static final int Y = com.miui.weather2map.R.string.Y;
    public static final int Z = com.miui.weather2map.R.string.Z;
    public static final int a0 = com.miui.weather2map.R.string.a0;
    public static final int aqiDescFormat = com.miui.weather2map.R.string.aqiDescFormat;
    public static final int aqi_detail_title = com.miui.weather2map.R.string.aqi_detail_title;
    public static final int aqi_indicator_selected_desc = com.miui.weather2map.R.string.aqi_indicator_selected_desc;
    public static final int aqi_indicator_unselected_desc = com.miui.weather2map.R.string.aqi_indicator_unselected_desc;
    public static final int b0 = com.miui.weather2map.R.string.b0;
    public static final int c0 = com.miui.weather2map.R.string.c0;
    public static final int d0 = com.miui.weather2map.R.string.d0;
    public static final int datePattern = com.miui.weather2map.R.string.datePattern;
    public static final int datePatternAlternate = com.miui.weather2map.R.string.datePatternAlternate;
    public static final int day_format = com.miui.weather2map.R.string.day_format;
    public static final int default_location_name = com.miui.weather2map.R.string.default_location_name;
    public static final int e0 = com.miui.weather2map.R.string.e0;
    public static final int f0 = com.miui.weather2map.R.string.f0;
    public static final int g0 = com.miui.weather2map.R.string.g0;
    public static final int h0 = com.miui.weather2map.R.string.h0;
    public static final int hour_format = com.miui.weather2map.R.string.hour_format;
    public static final int i0 = com.miui.weather2map.R.string.i0;
    public static final int j0 = com.miui.weather2map.R.string.j0;
    public static final int leica_style_authentic = com.miui.weather2map.R.string.leica_style_authentic;
    public static final int leica_style_maestro = com.miui.weather2map.R.string.leica_style_maestro;
    public static final int leica_style_portrait = com.miui.weather2map.R.string.leica_style_portrait;
    public static final int leica_style_vibrant = com.miui.weather2map.R.string.leica_style_vibrant;
    public static final int locate_failed = com.miui.weather2map.R.string.locate_failed;
    public static final int minute_rain_title = com.miui.weather2map.R.string.minute_rain_title;
    public static final int no_net = com.miui.weather2map.R.string.no_net;
    public static final int particle_exceeded = com.miui.weather2map.R.string.particle_exceeded;
    public static final int particle_not_exceeded = com.miui.weather2map.R.string.particle_not_exceeded;
    public static final int particle_serious_exceeded = com.miui.weather2map.R.string.particle_serious_exceeded;
    public static final int particle_unit = com.miui.weather2map.R.string.particle_unit;
    public static final int particle_unit_co = com.miui.weather2map.R.string.particle_unit_co;
    public static final int pollution_title_co = com.miui.weather2map.R.string.pollution_title_co;
    public static final int pollution_title_no2 = com.miui.weather2map.R.string.pollution_title_no2;
    public static final int pollution_title_o3 = com.miui.weather2map.R.string.pollution_title_o3;
    public static final int pollution_title_pm10 = com.miui.weather2map.R.string.pollution_title_pm10;
    public static final int pollution_title_pm25 = com.miui.weather2map.R.string.pollution_title_pm25;
    public static final int pollution_title_so2 = com.miui.weather2map.R.string.pollution_title_so2;
    public static final int primaryTrackLabel = com.miui.weather2map.R.string.primaryTrackLabel;
    public static final int secondaryTrackLabel = com.miui.weather2map.R.string.secondaryTrackLabel;
    public static final int temperatureRange = com.miui.weather2map.R.string.temperatureRange;
    public static final int today = com.miui.weather2map.R.string.today;
    public static final int today_description = com.miui.weather2map.R.string.today_description;
    public static final int tomorrow = com.miui.weather2map.R.string.tomorrow;
    public static final int typhoon_speed_format = com.miui.weather2map.R.string.typhoon_speed_format;
    public static final int typhoon_title = com.miui.weather2map.R.string.typhoon_title;
    public static final int u0 = com.miui.weather2map.R.string.u0;
    public static final int v = com.miui.weather2map.R.string.v;
    public static final int v0 = com.miui.weather2map.R.string.v0;
    public static final int weather_main_air_quality_forecast_default_values = com.miui.weather2map.R.string.weather_main_air_quality_forecast_default_values;
    public static final int weather_server_url = com.miui.weather2map.R.string.weather_server_url;
    public static final int yesterday = com.miui.weather2map.R.string.yesterday;
}
