/*
 * Reports true when this app has not been granted the given runtime permission, as
 * Context.checkSelfPermission answers it.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks of the app itself.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean lacksPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
