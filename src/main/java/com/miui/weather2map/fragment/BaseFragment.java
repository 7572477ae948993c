/*
 * Base for fragments that inflate their layout once, keep it in rootView, give subclasses a hook
 * to bind views on first inflation, and leave key events unhandled.
 */
package com.miui.weather2map.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miuix.appcompat.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    /**
     * Inflates with a null parent only on the first call, and runs initViews only then. Later
     * calls return the cached view after detaching it from its previous parent, because an Android
     * view can belong to only one parent.
     */
    private View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), null);
            initViews();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    public void finishActivity() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return inflateRootView(layoutInflater, viewGroup);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }
}
