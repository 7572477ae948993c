/*
 * Answers cross-process call() requests for the device location, returning a Bundle whose
 * "location" string is either the location's text form or empty on error. call() admits a request
 * only if the input is non-null, this app holds the background-location permission, and the
 * calling package passes the allowlist check. It then routes the request by method name to an NLP
 * or an amap request on the LocationAccuracyStore singleton. Both handlers read an optional
 * foreground flag from the input and pass it through. The table operations do nothing: query and
 * insert return null, and update and delete return 0.
 */
package com.miui.weather2map;

import location.LocationAccuracyStore;

import utils.Logger;
import utils.PermissionUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Weather2LocationProvider extends ContentProvider {
    /**
     * Consulted by isPackageAllowed; the static block adds one package name, and membership is an
     * exact string match.
     */
    private static final List allowedPackages = new ArrayList(15);

    static {
        allowedPackages.add("com.miui.weather2");
    }

    /**
     * Builds the failure reply: the "location" key is present but empty, so callers read an empty
     * string rather than a missing key. The message is logged with a new Throwable so the log
     * carries the stack of the failing path.
     */
    private Bundle createErrorBundle(String error) {
        Bundle result = new Bundle();
        result.putString("location", "");
        Logger.e("Wth2:Weather2LocationProvider", error, new Throwable(error));
        return result;
    }

    /**
     * Null info gets the same empty-location reply as other errors; otherwise the value is the
     * location's toString() text.
     */
    private Bundle createLocationBundle(LocationAccuracyStore.LocationInfo locationInfo) {
        if (locationInfo == null) {
            return createErrorBundle("Location not available");
        }
        Bundle bundle = new Bundle();
        bundle.putString("location", locationInfo.getLocation().toString());
        return bundle;
    }

    /**
     * Returns the empty string when the provider or its context is null. If getCallingPackage()
     * throws and the exception message contains this app's own package name, the caller is taken
     * to be this app. Any other exception leaves the empty string, which isPackageAllowed rejects.
     */
    public static String getCallingPackageName(ContentProvider provider) {
        String packageName = "";
        if (provider != null && provider.getContext() != null) {
            try {
                packageName = provider.getCallingPackage();
            } catch (Exception e) {
                String error = e.getMessage();
                if (!TextUtils.isEmpty(error) && error.contains(provider.getContext().getPackageName())) {
                    packageName = provider.getContext().getPackageName();
                }
            }
        }
        return  packageName;
    }

    private Bundle handleAmapRequest(Bundle input) {
        Logger.d("Wth2:Weather2LocationProvider", "Received amap location request");

        // Stays true when the key is absent or reading it throws, so a request counts as
        // foreground unless it says otherwise; the nlp handler below uses the same default.
        boolean isWeatherForeground = true;
        if (input.containsKey("key_is_weather_foreground")) {
            try {
                isWeatherForeground = input.getBoolean("key_is_weather_foreground");
            } catch (Exception exception) {
                Logger.e("Wth2:Weather2LocationProvider", "Received amap location error", exception);
            }
        }

        Logger.d("Wth2:Weather2LocationProvider", "handleLocationRequestFromAmap start, isWeatherForeground : " + isWeatherForeground);
        LocationAccuracyStore.LocationInfo locationInfoLast = LocationAccuracyStore.getInstance().requestAmapLocation(getContext(), isWeatherForeground);
        Logger.d("Wth2:Weather2LocationProvider", "handleLocationRequestFromAmap end");
        if (locationInfoLast != null) {
            return createLocationBundle(locationInfoLast);
        }
        return createErrorBundle("Failed to get location from amap");
    }

    private Bundle handleNlpRequest(Bundle input) {
        Logger.d("Wth2:Weather2LocationProvider", "Received nlp location request");
        boolean isWeatherForeground = true;
        if (input.containsKey("key_is_weather_foreground")) {
            try {
                isWeatherForeground = input.getBoolean("key_is_weather_foreground");
            } catch (Exception exception) {
                Logger.e("Wth2:Weather2LocationProvider", "Received nlp location error", exception);
            }
        }

        Logger.d("Wth2:Weather2LocationProvider", "handleLocationRequestFromNlp start, isWeatherForeground : " + isWeatherForeground);
        LocationAccuracyStore.LocationInfo locationInfo = LocationAccuracyStore.getInstance().requestNlpLocation(getContext(), isWeatherForeground);
        Logger.d("Wth2:Weather2LocationProvider", "handleLocationRequestFromNlp end");
        if (locationInfo != null) {
            return createLocationBundle(locationInfo);
        }
        return createErrorBundle("Failed to get location from nlp");
    }

    /**
     * An empty name and the shell package are refused before the allowlist result is used, so
     * listing either would not admit it.
     */
    public static boolean isPackageAllowed(Context context, String packageName) {
        boolean hasAccessProvider = allowedPackages.contains(packageName);
        if (TextUtils.isEmpty(packageName) || TextUtils.equals("com.android.shell", packageName)) {
            Logger.d("Wth2:Weather2LocationProvider", "packageName: " + packageName + " hasAccessProvider: " + false);
            return false;
        }

        Logger.d("Wth2:Weather2LocationProvider", "packageName: " + packageName + " hasAccessProvider: " + hasAccessProvider);
        return hasAccessProvider;
    }

    @Override
    public Bundle call(String method, String arg, Bundle input) {
        // Checks run in this order. Missing input or a missing background-location permission
        // returns the empty-location bundle, but a caller that fails the package check gets null,
        // which a client has to handle separately.
        if (input == null) {
            return createErrorBundle("Invalid input data");
        }
        if(PermissionUtils.lacksPermission(getContext(), "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            return createErrorBundle("background permission lack");
        }
        if (!isPackageAllowed(getContext(), getCallingPackageName(this))) {
            return null;
        }
        Logger.d("Wth2:Weather2LocationProvider", "call: " + method);
        // Three method names share the amap path; any other name returns the "Unknown method"
        // error bundle.
        switch (method) {
            case "locationFromNlp":
                return handleNlpRequest(input);
            case "locationFromPhone":
            case "locationFromAmap":
            case "locationFromWifi":
                return handleAmapRequest(input);
            default:
                return createErrorBundle("Unknown method");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
