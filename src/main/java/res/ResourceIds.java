package res;

/**
 * Resource ids (raw) read by the code.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final int libraryConfig = com.miui.weather2map.R.raw.library_config;
}
