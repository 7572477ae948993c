/*
 * Serves address lookups: the caller passes coordinates as query parameters, the provider
 * optionally converts them through NetworkUtils, then hands them to LocationToAddressUtil with
 * itself as the listener. It waits on a monitor until the callback stores a result or a result
 * code. The cursor holds the coordinates formatted to six decimals, plus province, city, district
 * and a street name. Address values are logged only when the XmsDebug tag is loggable at DEBUG.
 */
package com.miui.weather2map;

import utils.Logger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.miui.weather2map.tools.LocationToAddressUtil;
import com.miui.weather2map.tools.NetworkUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Reverse-geocodes the latitude and longitude in the query URI into a one-row cursor. query()
 * blocks its thread until onRegeocodeSearched delivers a result; queries run one at a time, since
 * they share the result fields.
 */
public class Weather2mapProvider extends ContentProvider implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Read once at class load; when false, each logged coordinate or address value is replaced by
     * "~".
     */
    public static final boolean debugEnabled;

    static {
        debugEnabled = Log.isLoggable("XmsDebug", Log.DEBUG);
    }

    /**
     * Written by onRegeocodeSearched and read by query under lock; query resets it to null before
     * each lookup.
     */
    RegeocodeResult regeocodeResult;

    /**
     * Integer.MIN_VALUE means no callback yet. Any other value together with a null result means
     * the lookup ended without an address, and query then returns null.
     */
    int resultCode = Integer.MIN_VALUE;
    final Object lock = new Object();
    private final CountDownLatch latch = new CountDownLatch(1);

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
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        Log.d("wth2:Weather2mapProvider", "onRegeocodeSearched result code: " + i);
        this.regeocodeResult = regeocodeResult;
        this.resultCode = i;
        // Both fields are assigned before the lock is taken to notify. If the callback arrives
        // before query reaches wait(), the loop finds the fields already set and does not block.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("wth2:Weather2mapProvider", "query uri: " + (debugEnabled ? uri.toString() : "~"));
        String latStr = uri.getQueryParameter("latitude");
        String lngStr = uri.getQueryParameter("longitude");
        // Coordinate conversion is on unless the URI passes needTranslateCoordinate=false.
        boolean needTranslateCoordinate = uri.getBooleanQueryParameter("needTranslateCoordinate", true);

        // Resetting both fields makes the wait loop below wait for this query's callback instead
        // of reusing the previous one.
        regeocodeResult = null;
        resultCode = Integer.MIN_VALUE;
        LocationToAddressUtil helper = LocationToAddressUtil.INSTANCE;
        helper.init(getContext(), this);
        Location location = new Location("network");
        // A missing or non-numeric parameter makes parseDouble throw, so the query fails instead
        // of returning a cursor.
        location.setLatitude(Double.parseDouble(latStr));
        location.setLongitude(Double.parseDouble(lngStr));
        Logger.d("wth2:Weather2mapProvider", "query needTranslateCoordinate : " + needTranslateCoordinate);
        if (needTranslateCoordinate) {
            NetworkUtils.convertCoordinate(getContext().getApplicationContext(), location);
        }
        helper.queryAddressByLatLng(location.getLatitude(), location.getLongitude());
        synchronized (lock) {
            // The loop re-checks after every wake-up. It leaves once an address is stored, returns
            // null when a result code arrived without one, and otherwise keeps waiting. An
            // interrupt is rethrown as an unchecked exception.
            while (regeocodeResult == null) {
                try {
                    if (resultCode == Integer.MIN_VALUE) {
                        lock.wait();
                    } else {
                        return null;
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        Log.d("wth2:Weather2mapProvider", "mLatitude: " + (debugEnabled ? location.getLatitude() : "~"));
        Log.d("wth2:Weather2mapProvider", "mLongitude: " + (debugEnabled ? location.getLongitude() : "~"));
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        String adminArea = regeocodeAddress.getProvince();
        Log.d("wth2:Weather2mapProvider", "adminArea: " + (debugEnabled ? adminArea : "~"));
        String locality = regeocodeAddress.getCity();
        Log.d("wth2:Weather2mapProvider", "locality: " + (debugEnabled ? locality : "~"));
        String subLocality = regeocodeAddress.getDistrict();
        Log.d("wth2:Weather2mapProvider", "subLocality: " + (debugEnabled ? subLocality : "~"));
        StringBuilder streetName = new StringBuilder();
        List<RegeocodeRoad> roads = regeocodeAddress.getRoads();
        // Uses the first listed road's name; with no roads it falls back to the street from the
        // street-number record.
        if (roads != null && !roads.isEmpty()) {
            streetName.append(roads.get(0).getName());
            Log.d("wth2:Weather2mapProvider", "streetName: " + (debugEnabled ? streetName : "~"));
        } else {
            String street = regeocodeAddress.getStreetNumber().getStreet();
            streetName.append(street);
            Log.w("wth2:Weather2mapProvider", "roads is null or empty, use streetNumber.street: " + (debugEnabled ? street : "~"));
        }
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"mLatitude", "mLongitude", "mAdminArea", "mLocality", "mSubLocality", "mStreetName"});
        // Locale.ROOT keeps the decimal separator a dot, so 39.9 becomes "39.900000". These are
        // the possibly converted coordinates, not the raw query parameters.
        matrixCursor.addRow(new Object[]{String.format(Locale.ROOT, "%.6f", location.getLatitude()), String.format(Locale.ROOT, "%.6f", location.getLongitude()), adminArea, locality, subLocality, streetName});
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
