/*
 * Builds log lines for android.util.Log. Each public method fixes a priority (debug, info, warn or
 * error) and passes its tag and parts to the private print, so the short and long names at one
 * level behave the same. print joins every part's string form into one message and sends it with
 * Log.println. A Throwable counts as the error only when it is the last part; its stack trace then
 * follows the message after a newline.
 */
package utils;

import android.util.Log;

/**
 * The app's log: each call joins its parts into one message; a Throwable as the last part is
 * logged with its stack trace.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    private static void print(int priority, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (int i = 0; i < parts.length; i++) {
            // A Throwable earlier in the list is appended as plain text: ("a", ex, 1) logs "a" +
            // ex.toString() + "1" with no stack trace.
            if (i == parts.length - 1 && parts[i] instanceof Throwable) {
                error = (Throwable) parts[i];
            } else {
                message.append(parts[i]);
            }
        }
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, message.toString());
    }
}
