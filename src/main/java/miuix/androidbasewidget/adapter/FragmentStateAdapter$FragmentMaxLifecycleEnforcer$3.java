/*
 * Lifecycle event observer with no fields and a single callback for each lifecycle state change of
 * its owner.
 */
package miuix.androidbasewidget.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentStateAdapter$FragmentMaxLifecycleEnforcer$3 implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        throw null;
    }
}
