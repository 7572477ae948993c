/*
 * Fills the static LandingPageState fields on init: the application context, a weak reference to
 * an activity and a random session id. Each field is set only while it is still empty, so later
 * calls keep the first values. setDebugOn switches the debug flag and the log level together.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class LandingPageSDK {

    public static void init(Context context) {
        if (context == null) {
            LandingPageLog.warn("LandingPageSDK", "context is null , stop init");
            return;
        }
        com.market.sdk.utils.AppGlobal.setContext(context);
        if (LandingPageState.context == null) {
            // Prefers the application context so the stored state does not depend on one
            // activity's lifetime.
            LandingPageState.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (LandingPageState.activity == null) {
            if(context instanceof Activity) {
                // Weak, so the state does not keep the activity alive; once set, the reference
                // object stays non-null even after its activity is gone, so later activities are
                // not stored.
                LandingPageState.activity = new WeakReference<>((Activity)context);
            }
        }
        if (TextUtils.isEmpty(LandingPageState.sessionId)) {
            LandingPageState.sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * 决定日志打印的级别
     */
    public static void setDebugOn(boolean debug) {
        LandingPageState.debugOn = debug;
        LandingPageLog.level = debug ? 1000 : 1;
    }

    public static boolean isDebugOn() {
        return LandingPageState.debugOn;
    }
}
