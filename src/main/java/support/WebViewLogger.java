/*
 * Forwards debug messages to the Android log under the caller's tag.
 */
package support;

import android.util.Log;

/**
 * The landing-page screen's log.
 */
public final class WebViewLogger {

    private WebViewLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
