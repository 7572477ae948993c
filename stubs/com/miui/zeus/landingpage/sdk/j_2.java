// Stand-in for the vendor's ad landing-page SDK log (obfuscated class j_2): logs within its level.
package com.miui.zeus.landingpage.sdk;

import android.util.Log;

public class j_2 {

    /** The log level: 1 logs warnings only, 1000 (debug on) logs everything. */
    public static int a = 1;

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
