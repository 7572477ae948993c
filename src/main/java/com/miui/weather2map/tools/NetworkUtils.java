/*
 * Wraps one OkHttp client that sends GET requests to the weather server, whose base URL can be
 * overridden by a setting, together with a few location helpers. init() swaps in a client with a
 * disk cache once per process, and both init() and client() lock the class, so a reader gets
 * either the first client or the cached one. fetchBytes is the single path to the network: fetch
 * and fetchForCity build on it and turn its bytes into text, and every failure comes back as null
 * rather than as an exception. The coordinate and distance helpers work on plain doubles and the
 * platform's Location type.
 */
package com.miui.weather2map.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Cache;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.miui.weather2map.R;

import com.amap.api.maps.model.LatLng;
import com.miui.gallery2transcode.utils.BaseNetworkUtils;
import com.miui.weather2map.structures.CityData;

/**
 * Network and location helpers.
 */
public final class NetworkUtils {

    /**
     * 4 MiB, the size limit given to the HTTP cache.
     */
    private static final long CACHE_BYTES = 4 * 1024 * 1024;
    /**
     * Starts without a cache, so requests made before init still work; init then replaces it.
     */
    private static OkHttpClient sClient = new OkHttpClient();
    private static boolean sCacheReady;

    private NetworkUtils() {
    }

    /** Gives the weather requests an HTTP cache in the app's cache folder. */
    public static synchronized void init(Context context) {
        if (!sCacheReady) {
            // The flag is set once, so a later caller, even with another context, keeps the first
            // cache folder.
            sCacheReady = true;
            // newBuilder keeps the settings of the existing client and adds only the cache.
            sClient = sClient.newBuilder().cache(new Cache(new File(context.getCacheDir(), "weather_http"), CACHE_BYTES)).build();
        }
    }

    public static void updateNetworkState(Context context) {
        init(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Synchronized on the class like init, so a caller on another thread sees the client as init
     * last left it.
     */
    private static synchronized OkHttpClient client() {
        return sClient;
    }

    /**
     * GETs a path of the weather server (path and query, after the base URL).
     *
     * @return the body of a successful answer, or null
     */
    public static String fetch(Context context, String path) {
        byte[] body = fetchBytes(context, path);
        // The body bytes are always decoded as UTF-8, whatever charset the server names.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** GETs an endpoint of the weather server for a point, marked as the location city or not, and a city. */
    public static String fetchForCity(Context context, String endpoint, double latitude, double longitude,
            boolean locationCity, CityData cityData) {
        // Uri.Builder encodes the values; an endpoint "/aqi" at (39.9, 116.4) for a location city
        // becomes "/aqi?latitude=39.9&longitude=116.4&locationCity=true".
        Uri.Builder path = Uri.parse(endpoint).buildUpon()
                .appendQueryParameter("latitude", String.valueOf(latitude))
                .appendQueryParameter("longitude", String.valueOf(longitude))
                .appendQueryParameter("locationCity", String.valueOf(locationCity));
        // The cityId parameter is left out when there is no city or the city has no id.
        if (cityData != null && cityData.getCityId() != null) {
            path.appendQueryParameter("cityId", cityData.getCityId());
        }
        return fetch(context, path.build().toString());
    }

    /** GETs a path of the weather server, or an absolute URL; null unless it succeeds. */
    public static byte[] fetchBytes(Context context, String pathOrUrl) {
        // A relative path is joined to the base by plain concatenation, with no slash added, so
        // the base and the path must fit together as they are.
        String url = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://") ? pathOrUrl : getWeatherServer(context) + pathOrUrl;
        // try-with-resources closes the response on every path, including the early null return.
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer and a missing body both come out as null, the same as a network
            // error.
            return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** @return the point, or null when either coordinate is missing or not a number */
    public static LatLng toLatLng(String latitude, String longitude) {
        double lat = CommonUtils.parseDouble(latitude, Double.NaN);
        double lng = CommonUtils.parseDouble(longitude, Double.NaN);
        // A null, blank or non-numeric string parses to the NaN default and is refused; the
        // literal string "NaN" lands here too.
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return null;
        }
        return new LatLng(lat, lng);
    }

    /** Nothing to set up: the geocoder of the platform needs no keys or agreements. */
    public static void prepare(Context context) {
    }

    /**
     * Converts a WGS-84 fix to GCJ-02 in place, with the public conversion formula; points
     * outside China are left as they are.
     */
    public static void convertCoordinate(Context context, Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Only points inside this latitude and longitude rectangle are shifted; a fix at longitude
        // 70 returns untouched.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return;
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Both offsets come from the transform functions, evaluated at the point's distance from
        // longitude 105 and latitude 35, then scaled by a factor that depends on the latitude.
        double dLat = transformLat(lng - 105.0, lat - 35.0) * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        double dLng = transformLng(lng - 105.0, lat - 35.0) * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        // The Location passed in is changed in place; nothing is returned.
        location.setLatitude(lat + dLat);
        location.setLongitude(lng + dLng);
    }

    /**
     * Its terms and constants are those of the conversion formula and must stay unchanged for the
     * results to line up with maps that use that formula.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** The base URL of the weather server: the "weather_server" setting, else the string resource. */
    public static String getWeatherServer(Context context) {
        // The setting is read on every call, so a change applies to the next request.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("weather_server", context.getString(R.string.weather_server_url));
    }

    public static boolean isNetworkConnected(Context context) {
        return BaseNetworkUtils.isNetworkConnected(context);
    }

    /** Tells the user when the screen opens offline. */
    public static void checkNetwork(Activity activity) {
        if (!isNetworkConnected(activity)) {
            ToastUtils.show(activity, R.string.no_net);
        }
    }

    public static boolean isLocationAvailable(Context context) {
        // Reports whether location is switched on in the system settings, not whether a fix is
        // available.
        return context.getSystemService(LocationManager.class).isLocationEnabled();
    }

    /** The station's description and its distance from the city, e.g. "Downtown 3.2 km". */
    public static String getStationDistanceDesc(LatLng city, String desc, String latitude, String longitude) {
        LatLng station = toLatLng(latitude, longitude);
        if (city == null || station == null) {
            // When either point is missing, desc is returned as given, which may be null.
            return desc;
        }
        float[] meters = new float[1];
        Location.distanceBetween(city.latitude, city.longitude, station.latitude, station.longitude, meters);
        // Locale.ROOT fixes the decimal point; 3210 metres gives "Downtown 3.2 km", and a null
        // desc gives " 3.2 km" with a leading space.
        return String.format(java.util.Locale.ROOT, "%s %.1f km", desc == null ? "" : desc, meters[0] / 1000);
    }
}
