/*
 * Passes weather handlers' messages straight to the platform log: debug lines, and errors with
 * their stack traces.
 */
package logging;

import android.util.Log;

/**
 * The weather family's log for its handlers.
 */
public final class WeatherLogger {

    private WeatherLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
