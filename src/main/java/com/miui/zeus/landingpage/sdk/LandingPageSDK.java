package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class LandingPageSDK {

    /**
     * A null context is ignored. Each field is set only while it is unset, so later calls keep the
     * first context, activity and id.
     */
    public static void init(Context context) {
        if (context == null) {
            j_2.b("LandingPageSDK", "context is null , stop init");
            return;
        }
        com.market.sdk.utils.a_2.d(context);
        if (h_2.a == null) {
            h_2.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (h_2.b == null) {
            if(context instanceof Activity) {
                // The activity is held weakly so it can still be collected after it finishes.
                h_2.b = new WeakReference<>((Activity)context);
            }
        }
        if (TextUtils.isEmpty(h_2.f)) {
            h_2.f = UUID.randomUUID().toString();
        }
    }

    /**
     * 决定日志打印的级别
     */
    public static void setDebugOn(boolean debug) {
        h_2.e = debug;
        j_2.a = debug ? 1000 : 1;
    }

    public static boolean isDebugOn() {
        return h_2.e;
    }
}
