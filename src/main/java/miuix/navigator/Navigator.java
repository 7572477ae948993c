package miuix.navigator;

import tabs.NavigationTab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Subclasses supply tab handling, collapse state and the fragment manager.
 */
public abstract class Navigator implements NavigationCallback {

    protected Navigator() {
    }

    public interface NavigatorListener {
        void onEnter();

        void onExit();

        void onShow();

        void onHide();

        void onAttach();

        void onDetach();

        void onResume();

        void onPause();

        void onCreate();

        void onDestroy();

        void onSlide(float offset);

        void onStop();

        void onScroll(float offset);

        void onReset();
    }



    public enum Mode {
        C,
        NC,
        LC,
        NLC
    }

    public abstract void addTab(int index, NavigationTab tab);

    public abstract void removeTab(int index);

    public abstract void setParent(NavigationCallback parent);

    public abstract FragmentManager getFragmentManager();

    public abstract void setCollapsed(boolean collapsed);

    public abstract void setTabSelectListener(NavigationTabs.OnTabSelectListener listener);

    public abstract int getTabCount();

    public abstract Mode getMode();

    public abstract boolean canGoBack();

    public Navigator asNavigator() {
        return this;
    }

    /**
     * Returns the Navigator provided by the fragment's host, or the one of the fragment
     * itself if it is a {@link NavHostFragment}; otherwise null.
     *
     * @param fragment the fragment to find the {@link Navigator} for.
     * @return the associated navigator, or null.
     */
    public static Navigator findNavigator(Fragment fragment) {
        // A detached fragment has a null host, which fails this test and falls through to the next
        // check.
        if (fragment.getHost() instanceof NavigatorProvider) {
            return ((NavigatorProvider) fragment.getHost()).getNavigator();
        }

        if (fragment instanceof NavHostFragment) {
            return ((NavHostFragment) fragment).getNavigator(fragment);
        }

        // Null when neither the host nor the fragment supplies a navigator, so callers must check.
        return null;
    }

    public void collapse() {
        setCollapsed(true);
    }
}
