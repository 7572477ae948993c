/*
 * Short-lived activity that shows no UI: if AppGuard allows it, it initialises LandingPageSDK with
 * itself and passes the "landingPageUrl" extra to LandingPageHelper.land, then finishes.
 */
package com.miui.weather2webview;

import android.content.Intent;
import android.os.Bundle;

import com.miui.zeus.landingpage.sdk.LandingPageHelper;
import com.miui.zeus.landingpage.sdk.LandingPageSDK;

import miuix.appcompat.app.AppCompatActivity;

import support.AppGuard;
import support.WebViewLogger;

public class LandPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        if (!AppGuard.isAllowed(this)) {
            // Leaves before the SDK is touched when the guard refuses.
            finish();
            return;
        }
        WebViewLogger.debug("Wth2WebView:LandPageActivity", "onCreate");

        // Runs before land so the SDK's shared state holds this context and activity.
        LandingPageSDK.init(this);

        Intent intent = getIntent();
        if (intent != null) {
            String landingPageUrl = intent.getStringExtra("landingPageUrl");
            if (landingPageUrl != null) {
                LandingPageHelper.land(landingPageUrl);
                WebViewLogger.debug("Wth2WebView:LandPageActivity",
                        "landingPageUrl="+landingPageUrl);
            }
        }

        // Reached whether or not a URL was given, so the activity never stays open.
        finish();
    }
}
