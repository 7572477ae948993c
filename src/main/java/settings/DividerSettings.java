/*
 * Reads the secure navigation_mode setting to tell gesture navigation apart from the other modes.
 */
package settings;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's navigation settings.
 */
public final class DividerSettings {

    /** The value of the "navigation_mode" setting for gesture navigation. */
    private static final int NAV_MODE_GESTURAL = 2;

    private DividerSettings() {
    }

    /** With gesture navigation the navigation bar takes no room. */
    public static boolean isNavigationBarHidden(Context context) {
        // A device without the setting reads as 0, which counts as not gestural.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_MODE_GESTURAL;
    }
}
