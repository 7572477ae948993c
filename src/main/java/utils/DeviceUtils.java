package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import java.util.Locale;

/**
 * Facts about the device and its configuration.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLanguage(Context context) {
        return isRtl(context);
    }

    /** The map SDK serves China only: international builds have no map. */
    public static boolean isMapDisabled() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Before Android 10 the content does not draw behind the navigation bar by itself. */
    public static boolean needsTranslucentNavigation(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static int dipToPx(Context context, float dip) {
        return Math.round(dip * getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Station names outside Chinese run long, so their rows share out the width. */
    public static boolean needsStationWidthAdjust() {
        return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
