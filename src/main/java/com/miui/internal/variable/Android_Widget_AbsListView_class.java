/*
 * Declares the abstract proxy base for AbsListView and a nested Factory. The Factory's single
 * instance is held by a SoftReferenceSingleton, builds one proxy in its constructor and hands that
 * same proxy out through get.
 */
package com.miui.internal.variable;

import android.widget.AbsListView;

import com.miui.internal.util.ClassProxy;

import miui.util.SoftReferenceSingleton;

public abstract class Android_Widget_AbsListView_class extends ClassProxy<AbsListView> implements IManagedClassProxy {
    public Android_Widget_AbsListView_class() {
        super(AbsListView.class);
    }

    public static class Factory extends AbsClassFactory {
        private static final SoftReferenceSingleton<Factory> INSTANCE_REF =
                new AbsListViewFactorySingleton();
        private Android_Widget_AbsListView_class proxy;

        Factory() {
            // The name passed to create matches this class's simple name, and the result is cast,
            // so create must return a subclass of this type.
            proxy = (Android_Widget_AbsListView_class) create("Android_Widget_AbsListView_class");
        }

        public static Factory getInstance() {
            return INSTANCE_REF.get();
        }

        @Override
        public Android_Widget_AbsListView_class get() {
            return proxy;
        }
    }
}
