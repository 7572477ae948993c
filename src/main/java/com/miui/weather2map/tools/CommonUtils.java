/*
 * Collects small helpers used across the screens: number parsing that falls back to the caller's
 * default, temperature and locale strings read from the first configured locale, device and
 * accessibility checks, and a call that draws text centred on a point. It also owns the fixed pool
 * of four threads that background loads run on, such as MapController's location request. Several
 * pairs of methods are aliases that forward to one shared method, so a change to that method
 * changes every alias with it.
 */
package com.miui.weather2map.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miuix.autodensity.AutoDensityConfig;

/**
 * Parsing and formatting shared by the weather structures.
 */
public final class CommonUtils {

    /**
     * Appended directly to the number by formatTemperature, with no space between the number and
     * the degree sign.
     */
    private static final String DEGREE = "\u00b0";

    /** The one pool for the screens' background loads, under the names its callers use. */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Both aliases point at the same pool, so tasks sent through any of the three names share its
     * four threads and its queue.
     */
    public static final ExecutorService EXECUTOR = executor;
    public static final ExecutorService backgroundExecutor = executor;

    private CommonUtils() {
    }

    /** @return the number, or the default for null or bad input */
    public static double parseDouble(String text, double defaultValue) {
        // Null is checked first because trim() below would throw on it.
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 12.5 " gives 12.5; the literal string "NaN"
            // parses to NaN rather than to the default.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String text, double defaultValue) {
        return parseDouble(text, defaultValue);
    }

    /** @return the number, or the default for null or bad input */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // "12.5" and "2147483648" both fail as ints and give the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    /** @return the number, or the default for null or bad input */
    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    /** AQI levels come with their words (good, moderate, ...) in Chinese. */
    public static boolean isAqiDescShown(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the language is compared, so "zh_CN" and "zh_TW" both count, whatever the country.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /** The forecast shows the AQI's title instead of its bare number. */
    public static boolean showAqiTitle(Context context) {
        return isAqiDescShown(context);
    }

    /** The AQI title goes without its prefix and append templates. */
    public static boolean showPlainAqiTitle(Context context) {
        return isAqiDescShown(context);
    }

    /** "25" gives "25°"; null or empty gives "". */
    public static String formatTemperature(String temperature) {
        return TextUtils.isEmpty(temperature) ? "" : temperature + DEGREE;
    }

    public static String formatTemperatureWithDefault(String temperature, String defaultValue) {
        // A null or empty temperature gives the caller's default unchanged, which may itself be
        // null; otherwise the result is the same as formatTemperature's.
        return TextUtils.isEmpty(temperature) ? defaultValue : formatTemperature(temperature);
    }

    /** The current locale as the weather data names it, e.g. "zh_cn". */
    public static String getLocaleString(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        // Lower-casing with Locale.ROOT keeps the result stable under any device locale; "en_US"
        // gives "en_us", and a locale without a country gives only "en".
        return (TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country).toLowerCase(Locale.ROOT);
    }

    /** The country of the current locale, e.g. "CN". */
    public static String getRegionCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** The map card is heavy: it is left out on low-memory devices. */
    public static boolean canShowMap(Context context) {
        return !context.getSystemService(ActivityManager.class).isLowRamDevice();
    }

    /** The density may have changed while the screen was away; it is applied again. */
    public static void onActivityResumed(Activity activity) {
        AutoDensityConfig.forceUpdateDensity(activity);
    }

    /** Large fonts need more room above the forecast's tab label. */
    public static boolean needsExtraTopPadding(Context context) {
        // The test is strict: a font scale of exactly 1.15 gets no extra padding, while 1.3 does.
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }

    /** The pollutant rows open their details, except while touch exploration reads them out. */
    public static boolean isPollutionDetailEnabled(Context context) {
        return !context.getSystemService(AccessibilityManager.class).isTouchExplorationEnabled();
    }

    /** Draws the text centred on the point, both ways. */
    public static void drawCenteredText(Canvas canvas, String text, float centerX, float centerY, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so their half-sum moves the baseline down from
        // the centre; with ascent -40 and descent 10 the baseline lands at centerY + 15.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        // Half the measured width is subtracted from x so the text spreads evenly on both sides of
        // centerX.
        canvas.drawText(text, centerX - paint.measureText(text) / 2, baseline, paint);
    }

    /** The map screens need the map: not disabled, and its SDK present. */
    public static boolean isAvailable(Context context) {
        // The context is not read; both checks are static, and the second fails only when the map
        // library's class cannot be loaded.
        return !utils.DeviceUtils.isMapDisabled() && !MapServiceChecker.isMapServiceMissing();
    }

    public static boolean isEnvironmentReady(Context context) {
        return isAvailable(context);
    }

    /** The rain chart's rows are labelled in words where the labels are short (Chinese). */
    public static boolean useTextLabels(Context context) {
        return isAqiDescShown(context);
    }
}
