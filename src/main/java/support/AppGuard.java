/*
 * Lets an activity proceed only when its reported calling package is absent or matches the app's
 * own package name.
 */
package support;

import android.app.Activity;

/**
 * Guards an exported screen that opens any URL it is given: only this app, or a launch that
 * names no calling package, may use it.
 */
public final class AppGuard {

    private AppGuard() {
    }

    public static boolean isAllowed(Activity activity) {
        String caller = activity.getCallingPackage();
        return caller == null || caller.equals(activity.getPackageName());
    }
}
