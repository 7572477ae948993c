/*
 * Base for an input dialog. onCreate inflates the layout from getLayoutRes, keeps its
 * EditTextPreIme, and wires in a back-key listener and a TextWatcher that enables the confirm
 * button only for non-empty text. On a configuration change it restarts the soft keyboard after
 * rotation, re-runs adjustInputMargin, and may dismiss the dialog and clear the text.
 * adjustInputMargin only logs an error when inputView or dialog is null.
 */
package com.miui.gallery.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.gallery.widget.GalleryDialogFragment;

import dialogres.DialogIds;

import log.AppLogger;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.widget.DialogButtonPanel;

import res.Ids;
import res.Layouts;

import util.ConfigUtils;
import util.ScreenUtils;

public class GalleryInputDialogFragment extends GalleryDialogFragment {
    protected EditTextPreIme inputView;
    protected AlertDialog dialog;
    protected View contentView;
    protected Button confirmButton;
    /**
     * Snapshot of the resources configuration taken in onCreate. updateFrom both reports which
     * fields changed and updates the snapshot, so each change is compared against the previous
     * one.
     */
    private Configuration configuration;
    protected String inputTag;

    /**
     * Subclasses can override this to inflate another layout. That layout must still contain an
     * EditTextPreIme with id Ids.inputText, because onCreate assigns that view to an
     * EditTextPreIme field.
     */
    protected int getLayoutRes() {
        return Layouts.galleryInputDialog;
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (confirmButton != null){
                AppLogger.debug("GalleryInputDialogFragm", "GalleryInputDialogFragment mConfirmButton isEnabled:" + !TextUtils
                        .isEmpty(s));
                // Empty or null text disables the button. For example, deleting the last character
                // disables it and typing one enables it again.
                confirmButton.setEnabled(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        InputMethodManager inputMethodManager =
            (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an orientation change restarts the keyboard, and only if it is currently accepting
        // text. In that case the keyboard is hidden, the input is refocused and the keyboard is
        // shown again.
        boolean needRestartInputMethod = (configuration.updateFrom(newConfig) & ActivityInfo.CONFIG_ORIENTATION) != 0;
        if (needRestartInputMethod
            && inputMethodManager != null
            && inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            inputView.requestFocus();
            inputMethodManager.showSoftInput(inputView, 0);
        }
        adjustInputMargin();
        // When ConfigUtils.shouldDismissDialogs returns true, the dialog is dismissed and any
        // typed text is dropped.
        if (ConfigUtils.shouldDismissDialogs()) {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (inputView != null) {
                inputView.setText(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copied rather than referenced, so later updateFrom calls change only this snapshot and
        // not the live resources configuration.
        configuration = new Configuration(getResources().getConfiguration());
        contentView = LayoutInflater.from(getActivity()).inflate(getLayoutRes(), null, false);
        inputView = contentView.findViewById(Ids.inputText);
        inputView.selectAll();
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnBackKeyListener(() -> {
            dismissAndDetach();
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses a showing dialog and clears the input text when the fragment leaves its host.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (inputView != null) {
            inputView.setText(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns focus to the input when the dialog is still showing after resume.
        if (dialog != null && dialog.isShowing()) {
            if (inputView != null && !inputView.hasFocus()) {
                inputView.requestFocus();
            }
        }
    }

    private void dismissAndDetach() {
        onDetach();
    }

    /**
     * 根据标题区域和按钮区域的实际尺寸调整输入框的上下边距
     */
    protected void adjustInputMargin() {
        // Margins are adjusted only on API 34 and above; older versions keep the layout's own
        // margins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }

        // 标题到输入框的目标间距
        final int originTop2Margin = ScreenUtils.dpToPx(20);
        // 输入框到按钮的目标间距
        final int originButtonTopMargin = ScreenUtils.dpToPx(28);

        if (inputView != null && dialog != null) {
            ViewGroup.MarginLayoutParams inputLayoutParams = (ViewGroup.MarginLayoutParams) inputView.getLayoutParams();
            boolean change = false;

            // title到输入框
            TextView titleView = dialog.findViewById(DialogIds.alertTitle);
            LinearLayout topPanelView = dialog.findViewById(DialogIds.topPanel);
            if (titleView != null && topPanelView != null) {
                ViewGroup.MarginLayoutParams topPanelLayoutParams = (ViewGroup.MarginLayoutParams) topPanelView.getLayoutParams();

                // 计算输入框的上边距
                int helper = originTop2Margin - (topPanelView.getHeight() - titleView.getHeight() + topPanelLayoutParams.bottomMargin);
                // A result of zero leaves the existing topMargin untouched rather than writing 0.
                if (helper!= 0 ){
                    inputLayoutParams.topMargin = helper;
                    change = true;
                }
            }

            // 输入框到按钮
            DialogButtonPanel bottomSpaceView = dialog.findViewById(DialogIds.bottom);
            if (bottomSpaceView != null) {
                ViewGroup.MarginLayoutParams bottomSpaceLp = (ViewGroup.MarginLayoutParams) bottomSpaceView.getLayoutParams();

                // 计算输入框的下边距
                int helper = originButtonTopMargin - bottomSpaceLp.topMargin;
                if (helper != 0) {
                    inputLayoutParams.bottomMargin = helper;
                    change = true;
                }
            }

            // Layout params are reapplied only when a margin was written, so unchanged margins
            // cause no extra layout pass.
            if (change) {
                inputView.setLayoutParams(inputLayoutParams);
                AppLogger.info("GalleryInputDialogFragm", "adjustInputMarginForU => set top[%sdp], bottom[%sdp]", ScreenUtils.pxToDp(inputLayoutParams.topMargin),
                    ScreenUtils.pxToDp(inputLayoutParams.bottomMargin));
            }
        } else {
            AppLogger.error("GalleryInputDialogFragm", "adjustDialogInputMargin error => null inputView or dialog");
        }
    }

}
