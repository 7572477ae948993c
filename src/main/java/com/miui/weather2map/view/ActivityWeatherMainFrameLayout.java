/*
 * Watches every touch that passes through the layout and reports a long press to registered
 * delegates. A down in onInterceptTouchEvent queues message 1111 on LongPressHandler for 200 ms;
 * moving past the touch slop, or an up or cancel in dispatchTouchEvent, removes it, and if it
 * fires the handler calls onLongClick, which calls each delegate. Delegates also receive every
 * event, with the intercepting flag, before normal dispatch. An IllegalArgumentException on either
 * touch path is logged and the event counts as not handled.
 */
package com.miui.weather2map.view;

import utils.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityWeatherMainFrameLayout extends FrameLayout implements View.OnLongClickListener {

    /**
     * Raw screen coordinates of the last down, the start point for the slop check.
     */
    private float downX;
    private float downY;
    /**
     * Reset to false on each up or cancel and returned from onInterceptTouchEvent for moves.
     */
    private boolean intercepting;
    private int touchSlop;

    private LongPressHandler touchHandler;

    /**
     * Delegates in registration order; no method here removes one.
     */
    private List<DelegateTouchListener> delegateListeners = new ArrayList<>();

    public ActivityWeatherMainFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ActivityWeatherMainFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityWeatherMainFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered as its own long-click listener, so a system long press also reaches the
        // delegates through onLongClick.
        setOnLongClickListener(this);
        touchHandler = new LongPressHandler(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Delegates see each event before the children do, whether or not the children later
            // consume it.
            for (DelegateTouchListener delegateListener : delegateListeners) {
                delegateListener.onDelegateTouchEvent(ev, intercepting);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    intercepting = false;
                    // Clearing the pending message here means a press released before 200 ms never
                    // triggers the long press.
                    if (touchHandler.hasMessages(1111)) {
                        touchHandler.removeMessages(1111);
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error("Wth2:ActivityWeatherMainFrameLayout", "dispatchTouchEvent", e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();

                    // Skips queueing while a message is still pending, so at most one press timer
                    // runs at a time.
                    if (!touchHandler.hasMessages(1111)) {
                        touchHandler.sendMessageDelayed(touchHandler.obtainMessage(1111), 200);
                    }
                    // Returning false lets the down reach the children; the layout only watches
                    // it.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    Logger.debug("Wth2:ActivityWeatherMainFrameLayout", "onInterceptTouchEvent: " + (ev.getRawX() - downX));
                    if (touchHandler.hasMessages(1111)) {
                        // Movement past touchSlop pixels on either axis cancels, e.g. with a slop
                        // of 24 a 30-pixel horizontal drag drops the pending press.
                        if ((Math.abs(downX - ev.getRawX()) > touchSlop)
                                || Math.abs(downY - ev.getRawY()) > touchSlop) {
                            touchHandler.removeMessages(1111);
                        }
                    }
                    return intercepting;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error("Wth2:ActivityWeatherMainFrameLayout", "onInterceptTouchEvent", e);
        }
        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        for (DelegateTouchListener listener : delegateListeners) {
            listener.onDelegateLongClick();
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    public void setOnDelegateInterceptTouchEventListener(DelegateTouchListener... listeners) {
        for (DelegateTouchListener listener : listeners) {
            // Null and already-present listeners are skipped, so repeat calls do not deliver
            // events twice.
            if (listener != null && !delegateListeners.contains(listener)) {
                delegateListeners.add(listener);
            }
        }
    }

    public interface DelegateTouchListener {
        /**
         * 分发触摸事件
         *
         * @param ev         MotionEvent
         * @param intercepte 是否正在拦截中了
         */
        void onDelegateTouchEvent(MotionEvent ev, boolean intercepte);

        /**
         * 长按事件
         * 只有点击跨越小于touchslot下才会显示
         */
        boolean onDelegateLongClick();
    }

    private static class LongPressHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep the layout reachable; once it is gone,
         * handleMessage just returns.
         */
        private WeakReference layoutRef;

        private LongPressHandler(ActivityWeatherMainFrameLayout layoutRef) {
            this.layoutRef = new WeakReference(layoutRef);
        }

        @Override
        public void handleMessage(Message msg) {
            if (layoutRef == null || layoutRef.get() == null) {
                return;
            }
            ActivityWeatherMainFrameLayout layout = (ActivityWeatherMainFrameLayout) layoutRef.get();
            switch (msg.what) {
                case 1111:
                    layout.onLongClick(layout);
                    break;
                default:
                    break;
            }
        }
    }
}
