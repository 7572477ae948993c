/*
 * A content provider that offers reverse geocoding only through call(), and only to callers whose
 * package is on an allow list; query, insert, update and delete do nothing. Coordinates arrive as
 * parallel latitude and longitude arrays in a Bundle. The two synchronous methods return a Bundle
 * with the caller's uuid and a result list. The async method queues the work on a single-thread
 * executor made in onCreate and sends the same Bundle layout back through a Messenger built from a
 * binder the caller supplies. A separate method initialises the location SDK and the library
 * manager.
 */
package com.miui.gallery.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.common.collect.Lists;
import com.miui.gallery.GalleryApp;
import com.miui.gallery.assistant.library.LibraryManagerWrapper;
import com.miui.gallery.map.location.GalleryGeoClientImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import xmscore.XmsCoreSdk;

public class GeoCoderProvider extends ContentProvider {
    /**
     * Package names accepted by verifyCallingApp. Arrays.asList gives a fixed-size list, so
     * entries cannot be added at run time.
     */
    List allowedPackages;
    /**
     * Assigned in onCreate, so async requests run one at a time in arrival order on a single
     * thread.
     */
    private ExecutorService executor;
    private final Geocoder geocoder;
    private final GeoParser geoClient;
    private Handler handler;

    {
        this.geocoder = new Geocoder(GalleryApp.getAppContext());
        this.geoClient = new GalleryGeoClientImpl();
        this.executor = null;
        this.handler = new Handler(Looper.getMainLooper());
        this.allowedPackages = Arrays.asList(new String[]{"com.miui.gallery"});
    }

    /**
     * Pairs the coordinates at one index. Callers bound the index by the shorter array, so extra
     * entries in the longer array are dropped.
     */
    private static Pair buildLatLngPair(double[] latitudes, double[] longitudes, int index) {
        return new Pair(latitudes[index], longitudes[index]);
    }

    private static Pair buildLatLngPairAsync(double[] latitudes, double[] longitudes, int index) {
        return new Pair(latitudes[index], longitudes[index]);
    }

    /**
     * Runs on the executor thread. A reply is sent only when the client returns a list; on null
     * nothing is sent, and the caller never hears back for that uuid.
     */
    private void geocodeAndReply(List<Pair<Double, Double>> pairs, IBinder binder, String uuid) {
        List results = new ArrayList();
        List geocoded = this.geoClient.reverseGeoCodeList(pairs);
        if (geocoded != null) {
            results.addAll(geocoded);
            sendResult(binder, uuid, results);
            return;
        }
        Log.d("GeoCoderProvider", "baidu geocoder fail!");
    }

    /**
     * Returns true only for a non-empty calling package on the allow list. An empty or unlisted
     * package, or an exception from getCallingPackage, gives false.
     */
    private boolean verifyCallingApp() {
        try {
            String callingPackage = getCallingPackage();
            Log.d("GeoCoderProvider", "calling packageName: " + callingPackage);
            if (TextUtils.isEmpty(callingPackage)) {
                return false;
            }
            if (this.allowedPackages.contains(callingPackage)) {
                Log.d("GeoCoderProvider", "packageName: " + callingPackage + " is in the allowed list!");
                return true;
            }
        } catch (Exception e) {
            Log.d("GeoCoderProvider", "verifyCallingApp exception!");
        }
        return false;
    }

    public Bundle call(String authority, String method, String arg, Bundle bundle) {
        Log.d("GeoCoderProvider", "calling method: " + method + ", arg: " + arg);
        // Every method, including the init one, is gated by this check. A rejected caller gets the
        // same null as many other failures.
        if (!verifyCallingApp()) {
            Log.d("GeoCoderProvider", "verifyCallingApp fail!");
            return null;
        }
        // This method ignores the bundle, always returns null and is not tied to any coordinates.
        if ("ensureLocationGeoSdkStatus".equals(method)) {
            Log.d("GeoCoderProvider", "ensure xmscore sdk init");
            XmsCoreSdk.setEnabled(true);
            LocationGeoSdk.getInstance().ensureInit();
            LibraryManagerWrapper.getInstance().init(GalleryApp.getAppContext());
            return null;
        } else if (bundle == null) {
            return null;
        } else {
            double[] latitudes = bundle.getDoubleArray("latitude");
            double[] longitudes = bundle.getDoubleArray("longitude");
            String uuid = bundle.getString("uuid");
            IBinder binder = bundle.getBinder("binder");
            // If either array is empty, the request ends with null before any geocoding.
            if (latitudes.length == 0 || longitudes.length == 0) {
                return null;
            }
            List results = new ArrayList();
            // Only the first pair is used. For latitudes {30.1, 31.2} and longitudes {120.5,
            // 121.3}, just (30.1, 120.5) is geocoded, and the result goes into a one-element list
            // under the same key as the list reply.
            if ("reverseGeoCode".equals(method)) {
                results.add(this.geoClient.reverseGeoCode(latitudes[0], longitudes[0]));
                bundle = new Bundle();
                bundle.putString("uuid", uuid);
                bundle.putParcelableArrayList("bd_reverseGeoCodeList", Lists.newArrayList(results));
                return bundle;
            } else if ("reverseGeoCodeList".equals(method)) {
                // With 3 latitudes and 2 longitudes, min gives 2 pairs, and the third latitude is
                // ignored.
                List geocoded = this.geoClient.reverseGeoCodeList((List) IntStream.range(0, Math.min(latitudes.length, longitudes.length)).mapToObj(i -> buildLatLngPair(latitudes, longitudes, i)).collect(Collectors.toList()));
                // A client that is not ready gives no list, and the reply is null as for the async call.
                if (geocoded == null) {
                    Log.d("GeoCoderProvider", "baidu geocoder fail!");
                    return null;
                }
                bundle = new Bundle();
                bundle.putString("uuid", uuid);
                bundle.putParcelableArrayList("bd_reverseGeoCodeList", Lists.newArrayList(geocoded));
                return bundle;
            } else {
                if ("reverseGeoCodeListAsync".equals(method)) {
                    List pairs = (List) IntStream.range(0, Math.min(latitudes.length, longitudes.length)).mapToObj(i -> buildLatLngPairAsync(latitudes, longitudes, i)).collect(Collectors.toList());
                    // The caller gets null at once. The result arrives later through the binder,
                    // tagged with this uuid so it can be matched to the request.
                    this.executor.execute(() -> geocodeAndReply(pairs, binder, uuid));
                } else {
                    // An unknown method name is only logged, and the caller gets null.
                    Log.d("GeoCoderProvider", "method: " + method);
                }
                return null;
            }
        }
    }

    public void createExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "";
    }

    public void sendResult(IBinder binder, String uuid, List results) {
        // The message carries what 1001 and a Bundle laid out like the synchronous replies: the
        // uuid plus the result list.
        Message message = Message.obtain();
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putParcelableArrayList("bd_reverseGeoCodeList", Lists.newArrayList(results));
        message.setData(bundle);
        if (binder != null) {
            try {
                new Messenger(binder).send(message);
            } catch (RemoteException e) {
                Log.e("GeoCoderProvider", "messenger binder exception: " + e.getMessage());
            }
        } else {
            Log.d("GeoCoderProvider", "IBinder is null!");
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The executor is created here, before any call() can reach the async branch that uses it.
        createExecutor();
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
