// Stand-in for the vendor's ad landing-page service: opens the URL with whatever handles it.
package com.miui.zeus.landingpage.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class LandingPageHelper {

    public static void land(String url) {
        if (LandingPageState.context == null) {
            LandingPageLog.warn("LandingPageHelper", "not initialised");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LandingPageState.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LandingPageLog.warn("LandingPageHelper", "nothing opens " + url);
        }
    }
}
