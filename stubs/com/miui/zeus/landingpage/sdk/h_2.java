// Stand-in for the vendor's ad landing-page SDK state (obfuscated class h_2): the SDK's context,
// the launching activity, the debug flag and the session id.
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class h_2 {
    public static Context a;
    public static WeakReference<Activity> b;
    public static boolean e;
    public static String f;
}
