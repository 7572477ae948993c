/*
 * Reports build-level switches: a fixed answer about how weather objects compare, and whether the
 * device runs the domestic build.
 */
package com.miui.weather2map.tools;

import miui.os.Build;

/**
 * Device switches of the weather data.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether weather objects compare by identity instead of by their content; they do not. */
    public static boolean useIdentityEquality() {
        return false;
    }

    /** A device of the domestic build. */
    public static boolean isChineseDevice() {
        // True whenever the build is not flagged as international.
        return !Build.IS_INTERNATIONAL_BUILD;
    }
}
