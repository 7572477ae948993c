/*
 * Holds typefaces that are created once when the class loads and then shared by every screen that
 * reads these fields.
 */
package com.miui.weather2map.tools;

import android.graphics.Typeface;

/**
 * The typefaces of the weather screens.
 */
public final class FontUtils {

    /** The medium weight used for emphasised numbers and labels. */
    public static final Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    /**
     * The platform default, kept beside the two named weights so callers read all three from one
     * place.
     */
    public static final Typeface defaultTypeface = Typeface.DEFAULT;
    /** The light weight of the large temperature. */
    public static final Typeface temperatureTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

    private FontUtils() {
    }
}
