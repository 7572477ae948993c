/*
 * Hosts the typhoon fragment in the container layout with the action bar hidden. It gives show and
 * hide callbacks to a FragmentController, which receives this activity's start, stop, trim-memory
 * and destroy events. The fragment is created on demand and dropped on hide, so a show after a
 * hide builds a new instance. Bottom padding is recomputed at creation and on every configuration
 * change so the content stays clear of a visible navigation bar.
 */
package com.miui.weather2map;

import utils.DeviceUtils;
import common.FragmentController;


import settings.DividerSettings;


import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import miuix.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.miui.weather2map.fragment.BaseFragment;
import com.miui.weather2map.fragment.FragmentTyphoon;

import miuix.appcompat.app.SystemBarInsets;
import miuix.autodensity.AutoDensityConfig;

public class ActivityTyphoon extends BaseActivity {

    private BaseFragment fragment;
    private FragmentController fragmentController;
    private View bottomPaddingView;

    /**
     * Reuses the current fragment or creates one, then replaces the container's content.
     * commitAllowingStateLoss keeps the commit from throwing after the state has been saved.
     */
    private void showFragment() {
        if (fragment == null) {
            fragment = new FragmentTyphoon();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Releases the fragment's map before removing it, then clears the reference so the next show
     * creates a new fragment.
     */
    private void hideFragment() {
        if (fragment != null) {
            ((FragmentTyphoon) fragment).releaseMap();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragment = null;
        }
    }

    /**
     * With a visible navigation bar the bottom padding is the bar height minus 10; for example, a
     * height of 130 gives 120. With a hidden bar the padding is zero.
     */
    private void updateBottomPadding() {
        if (!DividerSettings.isNavigationBarHidden(this)) {
            if (bottomPaddingView != null) {
                bottomPaddingView.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this) - 10);
            }
        } else {
            if (bottomPaddingView != null) {
                bottomPaddingView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1004 are forwarded to the hosted fragment.
        if (requestCode == 1004) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change can show or hide the navigation bar, so the insets and the bottom
        // padding are applied again.
        super.onConfigurationChanged(newConfig);
        SystemBarInsets.apply(this);
        updateBottomPadding();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AutoDensityConfig.init(this.getApplication());
        setTheme(R.style.map_activity_theme);

        super.onCreate(savedInstanceState);

        // The action bar is hidden after super.onCreate, once the base class has set it up.
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_container);
        SystemBarInsets.apply(this);

        bottomPaddingView = findViewById(R.id.container);

        updateBottomPadding();

        fragmentController = new FragmentController(
                this::showFragment,
                this::hideFragment,
                this
        );

        // The first show is done directly; later shows and hides come through the controller.
        showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentController.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemBarInsets.apply(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentController.stop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        fragmentController.trimMemory(level);
    }

}
