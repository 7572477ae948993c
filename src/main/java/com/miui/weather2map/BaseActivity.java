/*
 * Base for this app's activities. It makes navigation translucent when the device needs it, colors
 * the navigation bar and the action bar, and reports each resume to CommonUtils. Subclasses choose
 * the navigation bar color by setting useLightNavBar or applyNavBarColor before calling
 * super.onCreate, because both flags are read only there.
 */
package com.miui.weather2map;

import utils.DeviceUtils;


import android.content.BroadcastReceiver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import miuix.appcompat.app.ActionBar;

import com.miui.weather2map.tools.CommonUtils;

import miuix.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver receiver;

    protected boolean useLightNavBar = true;
    protected boolean applyNavBarColor = true;

    protected int actionBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flag is added before super.onCreate.
        if (DeviceUtils.needsTranslucentNavigation(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        // When applyNavBarColor is false the navigation bar color is left unchanged; otherwise
        // useLightNavBar picks between the default and the detail background color.
        if (applyNavBarColor) {
            if (useLightNavBar) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_default));
            } else {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.detail_background));
            }
        }

        actionBarColor = R.color.action_bar_background;

        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(actionBarColor)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was set.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.onActivityResumed(this);
    }
}
