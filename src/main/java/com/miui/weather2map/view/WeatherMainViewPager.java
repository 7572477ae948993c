package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager that tells listeners about page changes and turns pull-to-refresh on only while no page
 * scroll is in progress.
 */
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
        this.scrollListeners = new ArrayList<>();
        addOnPageChangeListener(new ViewPager.i_2() {
            public void onPageScrollStateChanged(int i) {
                boolean z = false;
                // These are ViewPager scroll states: 0 idle, 1 dragging, 2 settling. Settling
                // marks userDragging only when heading to a page other than the last selected one.
                // A new drag records the page it starts from.
                if (i == 2) {
                    if(getCurrentItem() != lastSelectedPage) {
                        userDragging = true;
                    }else{
                        userDragging = false;
                    }
                } else if (i == 1) {
                    userDragging = false;
                    lastPage = getCurrentItem();
                }
                // Pulling is allowed only when idle, so a refresh pull cannot compete with a page
                // swipe.
                if(i == 0) {
                    z = true;
                }
                setCanPullRefresh(z);
            }

            public void onPageScrolled(int i, float f, int i2) {
                if (i != lastPage) {
                    int i3 = lastPage;
                }
                if (WeatherMainViewPager.this.scrolledListenerRef != null && WeatherMainViewPager.this.scrolledListenerRef.get() != null) {
                    WeatherMainViewPager.this.scrolledListenerRef.get().onPageScrolled(i, f, i2);
                }

            }

            // Listeners run in registration order. lastSelectedPage is updated afterwards, so the
            // next settle compares against this page.
            public void onPageSelected(int i) {
                if (WeatherMainViewPager.this.scrollListeners != null && !WeatherMainViewPager.this.scrollListeners.isEmpty()) {
                    for (PageSelectedListener onPageSelected : WeatherMainViewPager.this.scrollListeners) {
                        onPageSelected.onPageSelected(i);
                        userDragging = true;
                    }
                }
                lastSelectedPage = i;

            }
        });
    }
    /**
     * Applies only when the grandparent is a RefreshableView; a detached pager or any other parent
     * is left alone.
     */
    private void setCanPullRefresh(boolean z) {
        if (!(getParent() == null || getParent().getParent() == null || !(getParent().getParent() instanceof RefreshableView))) {
            ((RefreshableView) getParent().getParent()).setCanPull(z);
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
        if (pageSelectedListener != null && !this.scrollListeners.contains(pageSelectedListener)) {
            this.scrollListeners.add(pageSelectedListener);
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void removeWeatherScrollListener(PageSelectedListener pageSelectedListener) {
        if (pageSelectedListener != null && this.scrollListeners.contains(pageSelectedListener)) {
            this.scrollListeners.remove(pageSelectedListener);
        }
    }

    /**
     * Held weakly, so the pager does not keep the listener alive.
     */
    public void setScrolledListener(final ScrollListener scrolledListener) {
        this.scrolledListenerRef = new WeakReference<>(scrolledListener);
    }

    public interface ScrollListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface PageSelectedListener {
        void onPageSelected(int i);
    }
}
