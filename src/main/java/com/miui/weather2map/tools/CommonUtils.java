package com.miui.weather2map.tools;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Parsing and formatting shared by the weather structures.
 */
public final class CommonUtils {

    private static final String DEGREE = "\u00b0";

    private CommonUtils() {
    }

    /** @return the number, or the default for null or bad input */
    public static double parseDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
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
        return TextUtils.isEmpty(temperature) ? defaultValue : formatTemperature(temperature);
    }
}
