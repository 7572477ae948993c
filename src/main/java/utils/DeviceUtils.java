/*
 * Stateless queries on configuration, display metrics and system services, mostly read from the
 * given context's resources. A few read Resources.getSystem instead, which does not reflect the
 * app window's configuration.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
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
        // Gives the same answer as isRtl and isLayoutRtl: all three use the configuration's layout
        // direction, not the language itself.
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
        // Rounds to the nearest pixel: 1.5dp at density 2.75 is 4.125, which gives 4.
        return Math.round(dip * getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Station names outside Chinese run long, so their rows share out the width. */
    public static boolean needsStationWidthAdjust() {
        // Locale.CHINESE has language code zh, so a Chinese locale of any region needs no
        // adjustment, while en-US does.
        return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static boolean isLayoutRtl(Context context) {
        return isRtl(context);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and that case is reported
        // as height 0.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The map screens draw under a transparent status bar. */
    public static void applyWindowStyle(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getScreenWidth() {
        // Reads the system resources, not the context's, so this is the display's width rather
        // than the app window's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet() {
        // smallestScreenWidthDp does not change with rotation, unlike screenWidthDp in
        // isWideScreen. A phone whose narrow side is 411dp can be wide when turned sideways, but
        // it is not a tablet.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /** Tablets size the radar progress bar themselves. */
    public static boolean shouldAdjustProgressWidth() {
        return isTablet();
    }

    /** With a navigation bar that takes room, the map's source notice is lifted above it. */
    public static boolean needsExtraBottomMargin(Context context) {
        // Both checks are needed: a reported bar height alone does not show whether gesture
        // navigation has left the bar without room.
        return getNavigationBarHeight(context) > 0 && !settings.DividerSettings.isNavigationBarHidden(context);
    }

    /** Gradients cost memory that low-memory devices lack. */
    public static boolean isGradientSupported(Context context) {
        return !context.getSystemService(ActivityManager.class).isLowRamDevice();
    }

    /** The debug views show when the app's log tag is set to debug. */
    public static boolean isDebugMode() {
        // Log.isLoggable checks the tag's configured level, so this is true only when the Wth2 tag
        // is set to DEBUG or VERBOSE.
        return Log.isLoggable("Wth2", Log.DEBUG);
    }

    public static int dpToPx(Context context, float dp) {
        // Alias of dipToPx, with the same rounding.
        return dipToPx(context, dp);
    }

    /** The unit of a wind speed in metres a second; none when it is no number. */
    public static String getSpeedDescription(String speed) {
        // Returns "m/s" unless CommonUtils.parseDouble, given NaN as its fallback, yields NaN; the
        // parsed value is not used otherwise.
        return Double.isNaN(com.miui.weather2map.tools.CommonUtils.parseDouble(speed, Double.NaN)) ? "" : "m/s";
    }

    /** A large or extra-large screen layout. */
    public static boolean isLargeLayout(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size is compared numerically, so both SCREENLAYOUT_SIZE_LARGE and
        // SCREENLAYOUT_SIZE_XLARGE pass.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getTextWidth(android.graphics.Paint paint, String text) {
        // Rounds up so the text fits: a measured 57.2 pixels becomes 58.
        return (int) Math.ceil(paint.measureText(text));
    }
}
