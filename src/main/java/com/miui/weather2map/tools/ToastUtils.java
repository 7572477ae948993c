/*
 * Shows a string resource as a short toast, which needs a thread with a Looper.
 */
package com.miui.weather2map.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
