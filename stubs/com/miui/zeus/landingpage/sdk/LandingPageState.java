// Stand-in for the vendor's ad landing-page SDK state: the SDK's context,
// the launching activity, the debug flag and the session id.
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class LandingPageState {
    public static Context context;
    public static WeakReference<Activity> activity;
    public static boolean debugOn;
    public static String sessionId;
}
