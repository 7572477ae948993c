/*
 * Lifecycle observer that, when its owner is destroyed, cancels a pending runnable on a handler
 * and unregisters itself.
 */
package miuix.androidbasewidget.adapter;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentStateAdapter$5 implements LifecycleEventObserver {
    /**
     * Both handler and runnable must be assigned before ON_DESTROY arrives.
     */
    Handler handler;

    Runnable runnable;

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Other events are ignored; removing itself stops further callbacks.
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.handler.removeCallbacks(this.runnable);
            owner.getLifecycle().removeObserver(this);
        }
    }
}
