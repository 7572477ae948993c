package res;

/**
 * Resource ids (id) read by the code.
 */
public final class Ids {

    private Ids() {
    }

    public static final int filterFloatingMenuIcon = com.miui.weather2map.R.id.filterFloatingMenuIcon;
    public static final int mapFloatingMenuIcon = com.miui.weather2map.R.id.mapFloatingMenuIcon;
}
