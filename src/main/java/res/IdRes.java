package res;

/**
 * Resource ids (id) read by the code.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int open_primary = com.miui.weather2map.R.id.open_primary;
    public static final int open_secondary = com.miui.weather2map.R.id.open_secondary;
}
