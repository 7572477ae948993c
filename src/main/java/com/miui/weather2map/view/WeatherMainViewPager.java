/*
 * An RtlViewPager that installs one page-change listener when it is constructed. That listener
 * fans each page selection out to a list of PageSelectedListeners and forwards scroll offsets to a
 * single weakly held ScrollListener. It allows the grandparent RefreshableView to pull only while
 * paging is idle. Drag-state fields are updated from the scroll state and selection callbacks as
 * they arrive.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeatherMainViewPager extends RtlViewPager{
    private List<PageSelectedListener> scrollListeners;
    private WeakReference<ScrollListener> scrolledListenerRef;
    private boolean userDragging;
    private int lastPage = 0;
    private int lastSelectedPage;
    public WeatherMainViewPager(Context context) {
        this(context, null);
    }

    public WeatherMainViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPageListener(context, attrs);
    }

    private void initPageListener(Context context, AttributeSet attributeSet) {
        // The list is created before the listener is registered, so onPageSelected always finds a
        // non-null list.
        this.scrollListeners = new ArrayList<>();
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                boolean canPull = false;
                // Settling marks userDragging only when heading to a page other than the last
                // selected one. A new drag records the page it starts from.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if(getCurrentItem() != lastSelectedPage) {
                        userDragging = true;
                    }else{
                        userDragging = false;
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userDragging = false;
                    lastPage = getCurrentItem();
                }
                // Only IDLE allows pulling, so a pull-to-refresh cannot start while a page is
                // being dragged or is settling.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    canPull = true;
                }
                setCanPullRefresh(canPull);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The check covers both cases: no listener has been set, or the weakly held
                // listener has been collected. Callers must keep their own strong reference for
                // scrolls to keep arriving.
                if (WeatherMainViewPager.this.scrolledListenerRef != null && WeatherMainViewPager.this.scrolledListenerRef.get() != null) {
                    WeatherMainViewPager.this.scrolledListenerRef.get().onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

            }

            public void onPageSelected(int position) {
                if (WeatherMainViewPager.this.scrollListeners != null && !WeatherMainViewPager.this.scrollListeners.isEmpty()) {
                    // Listeners run in the order they were added. userDragging is set only when at
                    // least one listener exists.
                    for (PageSelectedListener onPageSelected : WeatherMainViewPager.this.scrollListeners) {
                        onPageSelected.onPageSelected(position);
                        userDragging = true;
                    }
                }
                // Updated after the callbacks, so lastSelectedPage still holds the previous
                // selection while listeners run; the settling check compares against it.
                lastSelectedPage = position;

            }
        });
    }
    private void setCanPullRefresh(boolean canPull) {
        // Pull state is forwarded only when the parent's parent is a RefreshableView; with any
        // other hierarchy the call does nothing.
        if (!(getParent() == null || getParent().getParent() == null || !(getParent().getParent() instanceof RefreshableView))) {
            ((RefreshableView) getParent().getParent()).setCanPull(canPull);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A null or already added listener is ignored.
     */
    public void addWeatherScrollListener(PageSelectedListener pageSelectedListener) {
        // contains compares with equals, so an equal listener is not added twice.
        if (pageSelectedListener != null && !this.scrollListeners.contains(pageSelectedListener)) {
            this.scrollListeners.add(pageSelectedListener);
        }
    }

    public void removeWeatherScrollListener(PageSelectedListener pageSelectedListener) {
        // A null or unregistered listener is ignored.
        if (pageSelectedListener != null && this.scrollListeners.contains(pageSelectedListener)) {
            this.scrollListeners.remove(pageSelectedListener);
        }
    }

    public void setScrolledListener(final ScrollListener scrolledListener) {
        // Replaces any earlier listener. Passing null leaves an empty reference, and forwarding of
        // scrolls stops.
        this.scrolledListenerRef = new WeakReference<>(scrolledListener);
    }

    public interface ScrollListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface PageSelectedListener {
        void onPageSelected(int i);
    }
}
