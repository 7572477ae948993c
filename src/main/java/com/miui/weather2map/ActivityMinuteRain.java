/*
 * Hosts the minute-rain fragment in the container layout and gives show and hide callbacks to a
 * FragmentController. The controller also receives this activity's start, stop, trim-memory and
 * destroy events. The fragment is created on demand and the reference is dropped when it is
 * hidden, so each show after a hide builds a new instance.
 */
package com.miui.weather2map;

import utils.DeviceUtils;
import common.FragmentController;


import settings.DividerSettings;


import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.miui.weather2map.fragment.BaseFragment;
import com.miui.weather2map.fragment.FragmentMinuteRain;

import miuix.autodensity.AutoDensityConfig;

public class ActivityMinuteRain extends BaseActivity {

    private BaseFragment fragment;
    private FragmentController fragmentController;
    private View bottomPaddingView;

    /**
     * Reuses the current fragment or creates one, then replaces the container's content.
     * commitAllowingStateLoss keeps the commit from throwing if it runs after the state has been
     * saved.
     */
    private void showFragment() {
        if (fragment == null) {
            fragment = new FragmentMinuteRain();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Releases the fragment's map resources before removing it, then clears the reference. Does
     * nothing when no fragment is held.
     */
    private void hideFragment() {
        if (fragment != null) {
            ((FragmentMinuteRain) fragment).releaseMapResources();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragment = null;
        }
    }

    /**
     * When the navigation bar is visible, the container gets bottom padding equal to the bar
     * height minus 10; for example, a height of 130 gives 120. When the bar is hidden, the padding
     * is reset to zero.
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
    protected void onCreate(Bundle savedInstanceState) {
        AutoDensityConfig.init(this.getApplication());
        setTheme(R.style.map_activity_theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        fragmentController = new FragmentController(
                this::showFragment,
                this::hideFragment,
                this
        );

        DeviceUtils.applyWindowStyle(this);

        bottomPaddingView = findViewById(R.id.container);
        updateBottomPadding();

        // The first show is done directly here; later shows and hides go through the controller's
        // callbacks.
        showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentController.destroy();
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
