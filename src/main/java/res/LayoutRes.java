package res;

/**
 * Resource ids (layout) read by the code.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_main = com.miui.weather2map.R.layout.activity_main;
}
