/*
 * Shows an alert dialog for a WebView JavaScript prompt and reports the user's choice through the
 * JsResult it was given. newInstance fills the text fields and the result before the fragment is
 * shown. onAttach stores the host Activity, which onCreateDialog uses to build the dialog. The
 * positive button confirms the result, and the negative button and cancel listener cancel it.
 * onDestroy cancels any result still held.
 */
package com.miui.gallery.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;

import com.miui.gallery.widget.GalleryDialogFragment;

import miuix.appcompat.app.AlertDialog;

public class HybridAlertDialogFragment extends GalleryDialogFragment {
    public static String TAG = "HybridAlertDialogFragment";

    private Activity activity;
    private String title, message, positiveText, negativeText;

    private JsResult jsResult;

    // A fragment recreated by the system has no JsResult: the old one was answered at destroy.
    private void onPositiveClick(DialogInterface dialog, int which) {
        if (jsResult != null) {
            jsResult.confirm();
        }
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (jsResult != null) {
            jsResult.cancel();
        }
    }

    private void onCancelClick(DialogInterface dialog) {
        if (jsResult != null) {
            jsResult.cancel();
        }
    }

    /**
     * Values go into plain fields, not fragment arguments, so a fragment recreated by the system
     * starts with all five set to null.
     */
    public static HybridAlertDialogFragment newInstance(String title, String message, String positiveText, String negativeText, JsResult jsResult) {
        HybridAlertDialogFragment fragment = new HybridAlertDialogFragment();
        fragment.setTitle(title);
        fragment.setMessage(message);
        fragment.setPositiveText(positiveText);
        fragment.setNegativeText(negativeText);
        fragment.setJsResult(jsResult);
        return fragment;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setJsResult(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty message is skipped; title and positive text are passed on without this
        // check, even when null.
        if (!TextUtils.isEmpty(message)) {
            builder.w(message);
        }
        builder.k(title);
        builder.s(positiveText, (dialog, which) -> onPositiveClick(dialog, which));
        // With no negative text, no negative handler is registered, so only the positive button
        // and the cancel listener can answer.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.n(negativeText, (dialog, which) -> onNegativeClick(dialog, which));
        }
        builder.o(dialog -> onCancelClick(dialog));
        return builder.a();
    }

    @Override
    public void onDestroy() {
        // Runs however the dialog ended, so a result already confirmed by the positive button
        // still gets this cancel call.
        if (null != this.jsResult) {
            this.jsResult.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The JsResult lives only in a field and is not written to the Bundle. The dialog stays
        // up while the app is in the background, so it is answered by a button or at onDestroy.
        super.onSaveInstanceState(outState);
    }
}
