/*
 * Abstract activity base that hands fragment display to a fragment host built on first use and
 * drives a lifecycle delegate from its own lifecycle. The delegate is made in onCreate after the
 * superclass runs. Both references are dropped in onDestroy.
 */
package com.miui.gallery.base_optimization.mvp.view;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.gallery.app.activity.GalleryActivity;

import fragmenthost.FragmentHost;
import fragmenthost.FragmentHostImpl;
import lifecycledelegate.DelegateHost;
import lifecycledelegate.LifecycleDelegate;

public abstract class Activity<P extends com.miui.gallery.base_optimization.mvp.presenter.Presenter> extends GalleryActivity implements FragmentHost, DelegateHost {
    /**
     * Built on the first showFragment call with that call's container id, and cleared in
     * onDestroy.
     */
    private FragmentHost fragmentCallback;
    private LifecycleDelegate lifecycleDelegate;

    private void initFragmentCallback(int containerId) {
        // Builds the host only once, so a later call with a different containerId reuses the first
        // host.
        if (fragmentCallback == null) {
            fragmentCallback = new FragmentHostImpl(containerId, this);
        }
    }

    public abstract int getContainerId();

    @Override
    public void showFragment(int containerId, Fragment fragment) {
        if (this.fragmentCallback == null) {
            initFragmentCallback(containerId);
        }
        this.fragmentCallback.showFragment(containerId, fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new delegate is made on every onCreate, so a recreated activity gets a fresh one fed
        // the same saved-state bundle.
        this.lifecycleDelegate = new LifecycleDelegate(this);
        this.lifecycleDelegate.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both lets a later onCreate or showFragment build new ones instead of reusing
        // objects that hold this destroyed activity.
        this.lifecycleDelegate = null;
        this.fragmentCallback = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
