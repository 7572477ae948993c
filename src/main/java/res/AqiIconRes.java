package res;

/**
 * Resource ids (drawable) read by the code.
 */
public final class AqiIconRes {

    private AqiIconRes() {
    }

    public static final int A = com.miui.weather2map.R.drawable.A;
    public static final int B = com.miui.weather2map.R.drawable.B;
    public static final int C = com.miui.weather2map.R.drawable.C;
    public static final int D = com.miui.weather2map.R.drawable.D;
    public static final int E = com.miui.weather2map.R.drawable.E;
    public static final int F = com.miui.weather2map.R.drawable.F;
    public static final int G = com.miui.weather2map.R.drawable.G;
    public static final int H = com.miui.weather2map.R.drawable.H;
    public static final int I = com.miui.weather2map.R.drawable.I;
    public static final int ILLUSTRATION_ROW_BOTTOM = com.miui.weather2map.R.drawable.ILLUSTRATION_ROW_BOTTOM;
    public static final int ILLUSTRATION_ROW_MIDDLE = com.miui.weather2map.R.drawable.ILLUSTRATION_ROW_MIDDLE;
    public static final int ILLUSTRATION_ROW_TOP = com.miui.weather2map.R.drawable.ILLUSTRATION_ROW_TOP;
    public static final int INDICATOR_DOT = com.miui.weather2map.R.drawable.INDICATOR_DOT;
    public static final int J = com.miui.weather2map.R.drawable.J;
    public static final int K = com.miui.weather2map.R.drawable.K;
    public static final int L = com.miui.weather2map.R.drawable.L;
    public static final int M = com.miui.weather2map.R.drawable.M;
    public static final int N = com.miui.weather2map.R.drawable.N;
    public static final int O = com.miui.weather2map.R.drawable.O;
    public static final int P = com.miui.weather2map.R.drawable.P;
    public static final int Q = com.miui.weather2map.R.drawable.Q;
    public static final int R = com.miui.weather2map.R.drawable.R;
    public static final int S = com.miui.weather2map.R.drawable.S;
    public static final int T = com.miui.weather2map.R.drawable.T;
    public static final int U = com.miui.weather2map.R.drawable.U;
    public static final int V = com.miui.weather2map.R.drawable.V;
    public static final int W = com.miui.weather2map.R.drawable.W;
    public static final int X = com.miui.weather2map.R.drawable.X;
    public static final int aqi_indicator_daily = com.miui.weather2map.R.drawable.aqi_indicator_daily;
    public static final int aqi_indicator_hour = com.miui.weather2map.R.drawable.aqi_indicator_hour;
    public static final int aqi_map_zoom_in = com.miui.weather2map.R.drawable.aqi_map_zoom_in;
    public static final int aqi_map_zoom_out = com.miui.weather2map.R.drawable.aqi_map_zoom_out;
    public static final int m = com.miui.weather2map.R.drawable.m;
    public static final int n = com.miui.weather2map.R.drawable.n;
    public static final int o = com.miui.weather2map.R.drawable.o;
    public static final int p = com.miui.weather2map.R.drawable.p;
    public static final int q = com.miui.weather2map.R.drawable.q;
    public static final int r = com.miui.weather2map.R.drawable.r;
    public static final int realtime_aqi_icon_high = com.miui.weather2map.R.drawable.realtime_aqi_icon_high;
    public static final int realtime_aqi_icon_low = com.miui.weather2map.R.drawable.realtime_aqi_icon_low;
    public static final int realtime_aqi_icon_medium = com.miui.weather2map.R.drawable.realtime_aqi_icon_medium;
    public static final int s = com.miui.weather2map.R.drawable.s;
    public static final int t = com.miui.weather2map.R.drawable.t;
    public static final int typhoonLevel0Icon = com.miui.weather2map.R.drawable.typhoonLevel0Icon;
    public static final int typhoonLevel1Icon = com.miui.weather2map.R.drawable.typhoonLevel1Icon;
    public static final int typhoonLevel2Icon = com.miui.weather2map.R.drawable.typhoonLevel2Icon;
    public static final int typhoonLevel3Icon = com.miui.weather2map.R.drawable.typhoonLevel3Icon;
    public static final int typhoonLevel4Icon = com.miui.weather2map.R.drawable.typhoonLevel4Icon;
    public static final int typhoonLevel5Icon = com.miui.weather2map.R.drawable.typhoonLevel5Icon;
    public static final int u = com.miui.weather2map.R.drawable.u;
    public static final int v = com.miui.weather2map.R.drawable.v;
    public static final int w = com.miui.weather2map.R.drawable.w;
    public static final int x = com.miui.weather2map.R.drawable.x;
    public static final int y = com.miui.weather2map.R.drawable.y;
    public static final int z = com.miui.weather2map.R.drawable.z;
}
