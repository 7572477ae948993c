/*
 * Shows an AlertDialog from a DialogFragment whose content lives in plain fields.
 * AlertDialogBuilder collects the title, message, button texts and listeners, and create() copies
 * them into a new fragment through its protected setters. onCreateDialog later feeds those fields
 * into an AlertDialog.Builder. Cancel and dismiss events go to the base class first and then to
 * the optional listeners. The fields are only held in memory, so onCreate calls detachFragment
 * whenever there is saved state.
 */
package com.miui.gallery.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentManager;

import com.miui.gallery.widget.GalleryDialogFragment;

import miuix.appcompat.app.AlertDialog;

@TargetApi(11)
public class AlertDialogFragment extends GalleryDialogFragment {
    /**
     * Applied to the built Dialog in onCreateDialog. The fragment-level cancelable flag is
     * separate, and the builder sets it through setCancelable.
     */
    private boolean cancelableOnTouchOutside;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener adapterListener;
    private CharSequence message;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence title;
    private boolean checkBoxChecked;
    private CharSequence checkBoxText;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;

    // 从FragmentManager中移除当前弹窗
    private void detachFragment() {
        // Acts only while the fragment is added and its FragmentManager is non-null; otherwise the
        // call does nothing.
        if (isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.o().p(AlertDialogFragment.this).i();
            }
        }
    }

    /**
     * onCreateDialog uses the stored pair only when both adapter and listener are non-null, so an
     * adapter on its own is ignored.
     */
    protected void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.adapterListener = listener;
    }

    protected void setCanceledOnTouchOutside(boolean enable) {
        this.cancelableOnTouchOutside = enable;
    }

    protected void setCheckBox(boolean checked, CharSequence text) {
        this.checkBoxChecked = checked;
        this.checkBoxText = text;
    }

    /**
     * Follows the same rule as setAdapter: the items array is shown only if its listener is also
     * set. When both pairs are complete, both are passed to the builder.
     */
    protected void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
    }

    protected void setMessage(CharSequence msg) {
        this.message = msg;
    }

    protected void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    protected void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    protected void setTitle(CharSequence resId) {
        this.title = resId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after super.onCancel, so the DialogFragment's own handling happens before the
        // caller's listener; a null listener is skipped.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 恢复状态时弹窗直接移除: its text and listeners are not saved, so it could not be rebuilt
        if (savedInstanceState != null) {
            detachFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Title, message, check box and both buttons are passed even when null. List content is
        // added afterwards, and only for complete pairs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .w(title)
                .k(message)
                .setCheckBox(checkBoxChecked, checkBoxText)
                .s(positiveText, positiveListener)
                .n(negativeText, negativeListener);
        if (adapter != null && adapterListener != null) {
            builder.setAdapter(adapter, adapterListener);
        }
        if (items != null && itemsListener != null) {
            builder.setItems(items, itemsListener);
        }
        Dialog dialog = builder.a();
        // Set after the dialog is built, because it is a property of the Dialog instance. It
        // defaults to true when the fragment comes from AlertDialogBuilder.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Mirrors onCancel: super runs first, then the optional listener.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    protected void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    protected void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Fluent builder: each setter stores a value and returns this, and create() copies everything
     * into a new AlertDialogFragment. Both cancel flags start as true, so a dialog built without
     * changing them can be cancelled with back and by touching outside.
     */
    public static final class AlertDialogBuilder {
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside = true;

        private ListAdapter adapter;
        private DialogInterface.OnClickListener adapterListener;
        private CharSequence message;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence title;
        private boolean checkBoxChecked;
        private CharSequence checkBoxText;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;

        public AlertDialogBuilder() {
        }

        /**
         * Builds a fresh fragment on every call, so one builder can produce several independent
         * dialogs that share the same listener objects. Adapter and items are forwarded only when
         * both halves of each pair are non-null, the same check onCreateDialog makes.
         */
        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setTitle(title);
            fragment.setMessage(message);
            fragment.setCheckBox(checkBoxChecked, checkBoxText);
            fragment.setNegativeButton(negativeText, negativeListener);
            fragment.setPositiveButton(positiveText, positiveListener);
            fragment.setOnCancelListener(cancelListener);
            fragment.setOnDismissListener(dismissListener);
            fragment.setCancelable(cancelable);
            fragment.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            if (adapter != null && adapterListener != null) {
                fragment.setAdapter(adapter, adapterListener);
            }
            if (items != null && itemsListener != null) {
                fragment.setItems(items, itemsListener);
            }
            return fragment;
        }

        public AlertDialogBuilder setMessage(CharSequence msg) {
            this.message = msg;
            return this;
        }

        /**
         * A null text is stored as is, and onCreateDialog hands it unchanged to the dialog
         * builder.
         */
        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
