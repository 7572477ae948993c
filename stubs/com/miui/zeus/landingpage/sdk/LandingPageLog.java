// Stand-in for the vendor's ad landing-page SDK log: logs within its level.
package com.miui.zeus.landingpage.sdk;

import android.util.Log;

public class LandingPageLog {

    /** The log level: 1 logs warnings only, 1000 (debug on) logs everything. */
    public static int level = 1;

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
