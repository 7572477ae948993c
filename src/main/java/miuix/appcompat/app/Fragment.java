/*
 * Routes view creation through onInflateView, with an inflater themed by setThemeRes when a theme
 * is set. It also reaches the host activity's wrapped action bar.
 */
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The UI library's fragment: its view comes from onInflateView, in the fragment's own theme when
 * one is set, and it reaches the activity's action bar.
 */
public class Fragment extends androidx.fragment.app.Fragment {

    /**
     * 0 means no theme of its own; it must be set before the view is created to take effect.
     */
    private int themeRes;

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    public ActionBar getActionBar() {
        // Null when the host is not the UI library's activity or its theme has no action bar.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getAppCompatActionBar() : null;
    }

    /**
     * Final, so subclasses build their view in onInflateView and always get the themed inflater.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themed = themeRes == 0 ? inflater
                : inflater.cloneInContext(new ContextThemeWrapper(requireContext(), themeRes));
        return onInflateView(themed, container, savedInstanceState);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // By default the fragment has no view.
        return null;
    }

    /** A key the activity passes on; true when handled. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
