// Stand-in for the vendor's ad landing-page service: opens the URL with whatever handles it.
package com.miui.zeus.landingpage.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class LandingPageHelper {

    public static void land(String url) {
        if (h_2.a == null) {
            j_2.b("LandingPageHelper", "not initialised");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            h_2.a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            j_2.b("LandingPageHelper", "nothing opens " + url);
        }
    }
}
