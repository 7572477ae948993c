/*
 * Static helpers that ask the system connectivity service about the current network. Each looks
 * the service up again from the given Context and answers false or null when the service is
 * absent, so callers can check connection, mobile state or metering before starting a transfer.
 */
package com.miui.gallery2transcode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseNetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Any exception, including a missing service or no mobile network info, is printed and
     * reported as not connected.
     */
    public static boolean isMobileNetworkConnect(Context context) {
        try {
            NetworkInfo.State state = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            return NetworkInfo.State.CONNECTED == state;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isActiveNetworkMetered(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // The network counts as metered only while one is connected, so having no network gives
        // false rather than metered.
        return isNetworkConnected(context) && connectivityManager.isActiveNetworkMetered();
    }
}
