/*
 * Converts the server's offset-stamped ISO date strings into epoch-millisecond strings, Date,
 * TimeZone and short display text, and cuts instants down to the start of their day. Every
 * string-taking method goes through parse, which gives null for empty or unparsable text. Each
 * caller then falls back to "", null, the default zone or the input text itself. The pub-time and
 * local-time aliases all return the same timestamp string as toTimestampString.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.text.TextUtils;

import java.time.DateTimeException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The weather server gives local times as ISO dates with their offset
 * ("2024-04-01T22:53:31+08:00"); the structures keep them as epoch milliseconds in a String.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** @return epoch milliseconds of the local date as a String, "" for null or bad input */
    public static String toTimestampString(Context context, String localDate) {
        OffsetDateTime date = parse(localDate);
        // The offset only shifts the instant and is not kept. "2024-04-01T22:53:31+08:00" and
        // "2024-04-01T14:53:31Z" give the same string.
        return date == null ? "" : String.valueOf(date.toInstant().toEpochMilli());
    }

    public static String formatPubTime(Context context, String localDate) {
        return toTimestampString(context, localDate);
    }

    public static String convertToLocalTime(Context context, String localDate) {
        return toTimestampString(context, localDate);
    }

    public static String toPubTime(Context context, String localDate) {
        return toTimestampString(context, localDate);
    }

    public static String localDateToPubTime(Context context, String localDate) {
        return toTimestampString(context, localDate);
    }

    public static String parsePubTime(Context context, String localDate) {
        return toTimestampString(context, localDate);
    }

    /** @return the zone of the date's offset, or the default zone for bad input */
    public static TimeZone getTimeZone(Context context, String localDate) {
        OffsetDateTime date = parse(localDate);
        if (date == null) {
            return TimeZone.getDefault();
        }
        // ZoneOffset ids are "Z" for zero and "+08:00" style otherwise, so "Z" is rewritten to
        // give "GMT+00:00". Every result is a fixed-offset zone such as "GMT+08:00", with no
        // daylight-saving rules.
        return TimeZone.getTimeZone("GMT" + date.getOffset().getId().replace("Z", "+00:00"));
    }

    /** @return the instant of the local date, or null for bad input */
    public static Date parseDate(Context context, String localDate) {
        OffsetDateTime date = parse(localDate);
        return date == null ? null : new Date(date.toInstant().toEpochMilli());
    }

    /**
     * @return the start of the day that holds the time, in the zone of the given short name; the
     * default zone's own name resolves to the default zone, since short names are ambiguous
     */
    public static long getDayStart(long millis, String zoneDisplayName) {
        TimeZone defaultZone = TimeZone.getDefault();
        // Short names such as "CST" stand for several zones, and TimeZone.getTimeZone gives GMT
        // for an id it cannot resolve. Matching the default zone's short standard-time name first
        // keeps the device's own zone.
        TimeZone zone = defaultZone.getDisplayName(false, TimeZone.SHORT).equals(zoneDisplayName)
                ? defaultZone : TimeZone.getTimeZone(zoneDisplayName);
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(millis);
        // Zeroing the fields in that zone's calendar gives its local midnight. For example, 15:30
        // in GMT+08:00 maps to 00:00 the same day, 15.5 hours earlier.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** @return the local date's time of day ("06:12"), or "" for bad input */
    public static String formatTime(Context context, String localDate) {
        OffsetDateTime date = parse(localDate);
        return date == null ? "" : date.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** The date's day and time ("07-20 14:00"), in its own offset; the text itself when it is no date. */
    public static String format(String localDate) {
        OffsetDateTime date = parse(localDate);
        return date == null ? localDate : date.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    /** The date some hours later, in the same form; the text itself when it is no date. */
    public static String addHours(String localDate, int hours) {
        OffsetDateTime date = parse(localDate);
        // plusHours keeps the offset, and toString leaves out zero seconds. So
        // "2024-04-01T22:00:00+08:00" plus 3 gives "2024-04-02T01:00+08:00". A negative count goes
        // back in time.
        return date == null ? localDate : date.plusHours(hours).toString();
    }

    private static OffsetDateTime parse(String localDate) {
        if (TextUtils.isEmpty(localDate)) {
            return null;
        }
        try {
            // Only the ISO form with an offset parses, so a date without an offset, like any other
            // parse failure, becomes null.
            return OffsetDateTime.parse(localDate.trim());
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** The publish time's time of day ("06:12"). */
    public static String formatPubTime(long millis, Context context) {
        return formatTime(millis);
    }

    /** The time of day ("06:12") of the instant, in the default zone. */
    public static String formatTime(long millis) {
        // Unlike formatTime(Context, String), this uses the device's default zone rather than a
        // server string's offset.
        return android.text.format.DateFormat.format("HH:mm", millis).toString();
    }
}
