package res;

/**
 * Resource ids (layout) read by the code.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int mapExpandFloatingMenu = com.miui.weather2map.R.layout.mapExpandFloatingMenu;
}
