/*
 * Formats log lines and writes them to the platform log at four priorities. Every public method is
 * an alias that passes its priority to the one print routine.
 */
package logging;

import android.util.Log;

/**
 * The gallery parts' log. A message with arguments is formatted with String.format; a Throwable
 * argument is logged with its stack trace.
 */
public final class AppLogger {

    private AppLogger() {
    }

    private static void print(int priority, String tag, Object message, Object... args) {
        // A Throwable given as the message is logged with its stack trace. A Throwable given as
        // the last argument takes precedence over it.
        Throwable error = message instanceof Throwable ? (Throwable) message : null;
        // A null message becomes the text "null".
        String text = String.valueOf(message);
        if (args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            try {
                // Example: ("Loaded %d", 3) gives "Loaded 3". ("Failed", ex) gives "Failed",
                // because extra arguments are ignored, followed by ex's stack trace.
                text = String.format(text, args);
            } catch (java.util.IllegalFormatException e) {
                // A malformed pattern such as "50%" is not fatal: the raw text is logged with the
                // arguments appended, as "50% [x]".
                text = text + " " + java.util.Arrays.toString(args);
            }
        }
        Log.println(priority, tag, error == null ? text : text + "\n" + Log.getStackTraceString(error));
    }

    public static void d(String tag, Object message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void debug(String tag, Object message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void log(String tag, Object message, Object... args) {
        print(Log.DEBUG, tag, message, args);
    }

    public static void i(String tag, Object message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void info(String tag, Object message, Object... args) {
        print(Log.INFO, tag, message, args);
    }

    public static void w(String tag, Object message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void warn(String tag, Object message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void warning(String tag, Object message, Object... args) {
        print(Log.WARN, tag, message, args);
    }

    public static void e(String tag, Object message, Object... args) {
        print(Log.ERROR, tag, message, args);
    }

    public static void error(String tag, Object message, Object... args) {
        print(Log.ERROR, tag, message, args);
    }
}
