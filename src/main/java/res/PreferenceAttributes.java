package res;

/**
 * Resource ids (plurals) read by the code.
 */
public final class PreferenceAttributes {

    private PreferenceAttributes() {
    }

    public static final int b = com.miui.weather2map.R.plurals.b;
}
