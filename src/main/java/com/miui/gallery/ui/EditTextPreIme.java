/*
 * EditText that lets a listener take the back key before the input method sees it. Back key events
 * are consumed only while a listener is set; otherwise they follow the normal dispatch path.
 */
package com.miui.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import miuix.androidbasewidget.widget.EditText;

public class EditTextPreIme extends EditText {

    private OnBackKeyListener backKeyListener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The key action is not checked, so the down event and the up event of one press each call
        // onBackKey.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                backKeyListener.onBackKey();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        this.backKeyListener = listener;
    }

    public interface OnBackKeyListener { void onBackKey(); }
}
