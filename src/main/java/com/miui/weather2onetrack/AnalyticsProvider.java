/*
 * Receives analytics events from other processes as content-provider inserts and forwards them to
 * AnalyticsReporter, choosing the event kind from the URI path through the static UriMatcher.
 * insert handles single events: init, which configures the reporter from the supplied version
 * fields, DAU and exception. bulkInsert handles batches of track, ad, service-quality, exception
 * and page in/out rows. In bulkInsert, extractParams strips the reserved keys from each row and
 * passes the rest on as event parameters. Nothing is stored: query, getType, delete and update
 * only return null or 0, and exceptions are logged rather than thrown to the caller.
 */
package com.miui.weather2onetrack;

import analytics.AnalyticsReporter;
import logging.WeatherLogger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.onetrack.ServiceQualityEvent;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsProvider extends ContentProvider {
    /**
     * Maps a URI under AUTHORITY to one of the *_MATCHER codes; an unregistered path yields
     * NO_MATCH, which no switch case handles, so such calls return null or 0.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String AUTHORITY = "com.miui.weather2.analytics_provider";
    private static final int INIT_EVENT_MATCHER = 0;
    private static final int TRACK_EVENT_MATCHER = 1;
    private static final int AD_TRACK_EVENT_MATCHER = 2;
    private static final int DAU_EVENT_MATCHER = 3;
    private static final int SERVICE_AVAILABLE_EVENT_MATCHER = 4;
    private static final int EXCEPTION_EVENT_MATCHER = 5;
    private static final int PAGE_IN_OUT_EVENT_MATCHER = 6;
    // 每个URI 代表了要操作的数据
    public static final Uri initEventUri = Uri.parse("content://" + AUTHORITY + "/init_event");
    /**
     * Public URIs for callers; each path must equal the path registered for it in the static
     * block, or match() will not recognise it.
     */
    public static final Uri trackEventUri = Uri.parse("content://" + AUTHORITY + "/track_event");
    public static final Uri adTrackEventUri = Uri.parse("content://"+ AUTHORITY +"/ad_track_event");
    public static final Uri dauEventUri = Uri.parse("content://" + AUTHORITY + "/dau_event");
    public static final Uri serviceAvailableEventUri = Uri.parse("content://" + AUTHORITY + "/service_available_event");
    public static final Uri exceptionEventUri = Uri.parse("content://" + AUTHORITY + "/exception_event");
    public static final Uri pageInOutEventUri = Uri.parse("content://" + AUTHORITY + "/page_in_out_event");

    static {
        // Runs once at class load, so every insert and bulkInsert sees the full table.
        uriMatcher.addURI(AUTHORITY, "init_event", INIT_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "track_event", TRACK_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "ad_track_event", AD_TRACK_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "dau_event", DAU_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "service_available_event", SERVICE_AVAILABLE_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "exception_event", EXCEPTION_EVENT_MATCHER);
        uriMatcher.addURI(AUTHORITY, "page_in_out_event", PAGE_IN_OUT_EVENT_MATCHER);
    }
    @Override
    public boolean onCreate() {

        // No setup is needed; returning true reports a successful load.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The provider is write-only, so queries get no cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            if ( values == null) {
                return null;
            }
            // Only init, DAU and exception events are handled here; the other URIs fall through to
            // null and must be sent through bulkInsert.
            switch (uriMatcher.match(uri)) {
                case INIT_EVENT_MATCHER:
                    String pkgName =values.getAsString("pkgName");
                    // verCode arrives as a string; if it is missing or not numeric, the exception
                    // is caught below and init is skipped.
                    int verCode = Integer.parseInt(values.getAsString("verCode"));
                    String verName =values.getAsString("verName");
                    long lastUpTime = 0;
                    // lastUpTime is optional: missing or empty leaves 0, but non-numeric text
                    // throws.
                    if(values.getAsString("lastUpTime")!=null && !values.getAsString("lastUpTime").isEmpty()){
                        lastUpTime = Long.parseLong(values.getAsString("lastUpTime"));
                    }
                    AnalyticsReporter.init(getContext(), pkgName, verCode, verName,
                            lastUpTime);
                    AnalyticsReporter.trackInit(getContext());
                    WeatherLogger.debug("Wth2:AnalyticsProvider", "Init Event");
                    return ContentUris.withAppendedId(initEventUri, 1);
                case DAU_EVENT_MATCHER:
                    AnalyticsReporter.trackDau();
                    WeatherLogger.debug("Wth2:AnalyticsProvider", "DAU Event");
                    return ContentUris.withAppendedId(dauEventUri, 1);
                case EXCEPTION_EVENT_MATCHER:
                    AnalyticsReporter.trackException();
                    WeatherLogger.debug("Wth2:AnalyticsProvider", "Exception Event");
                    return ContentUris.withAppendedId(exceptionEventUri, 1);
            }
        } catch ( Exception e ) {
            // A failure returns the same null as an unmatched URI, so callers cannot tell the two
            // apart.
            WeatherLogger.error("Wth2:AnalyticsProvider", "insert Exception", e);
        }

        return null;
    }
    // 取出除事件保留字段以外的所有值作为参数
    private Map extractParams(ContentValues values){
        Map params = new HashMap();
        String[] keys = { "event", "adEvent", "adMonitor", "ex" };
        for (Map.Entry<String, Object>entry:values.valueSet()) {
            String key = entry.getKey();
            boolean containsKey = false;
            for (String reserved : keys) {
                if (reserved.equals(key)) {
                    containsKey = true;
                    break;
                }
            }
            if (!containsKey) {
                params.put(key,entry.getValue());
            }
        }
        return params;
    }
    /**
     * Turns JSON array text into a list of strings, e.g. ["a","b"] into [a, b]; on a
     * JSONException, elements read before the error are kept and the rest are lost.
     */
    private List parseStringList(String stringList){
        List res = new ArrayList();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(stringList);
            for (int i = 0; i < jsonArray.length(); i++) {
                res.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertRow = 0;
        try {
            // Matched once, so every row in the batch is treated as the same event kind.
            int matcher = uriMatcher.match(uri);
            if (values == null) {
                return 0;
            }
            for (ContentValues value : values) {
                // Computed for each row before the switch, even for kinds that ignore it.
                Map params = extractParams(value);
                switch (matcher) {
                    case TRACK_EVENT_MATCHER:
                        String event = value.getAsString("event");
                        AnalyticsReporter.track(event, params);
                        // insertRow counts forwarded rows and becomes the return value.
                        insertRow++;
                        WeatherLogger.debug("Wth2:AnalyticsProvider", "Track Event: " + event);
                        break;
                    case AD_TRACK_EVENT_MATCHER:
                        String adEvent = value.getAsString("adEvent");
                        String adMonitor = value.getAsString("adMonitor");
                        // "t" must be present; toString lets either a string or a number through,
                        // e.g. "42" becomes 42L. A missing "t" throws and stops the remaining
                        // rows.
                        params.put( "t", Long.parseLong( params.get("t").toString()));
                        String ex = value.getAsString("ex");
                        // The single "ex" string is wrapped as a one-element list holding the map
                        // {ex: value} under "adTrackInfo".
                        List adTrackInfo = new ArrayList();
                        Map map = new HashMap();
                        map.put("ex", ex);
                        adTrackInfo.add(map);
                        params.put("adTrackInfo", adTrackInfo);
                        AnalyticsReporter.trackAd(adEvent, params, parseStringList(adMonitor));
                        insertRow++;
                        WeatherLogger.debug("Wth2:AnalyticsProvider" , "Ad Track Event: " + adEvent);
                        break;
                    case SERVICE_AVAILABLE_EVENT_MATCHER:
                        // Defaults used when parsing fails part-way: a bad url leaves responseCode
                        // -1 and duration 0, since later lines in the try never run.
                        URL url = null;
                        int responseCode = -1;
                        long duration = 0;
                        try {
                            url = new URL((String) params.get("url"));
                            // Read from the "requestCode" key, and it must be stored as an
                            // integer; an absent key gives -1.
                            responseCode = (int) params.getOrDefault("requestCode", -1);
                            duration = Long.parseLong((String) params.get("duration"));
                        } catch (Exception e) {
                            WeatherLogger.debug("Wth2:AnalyticsProvider", "Service Available Event failed:"+e);
                        }
                        // Codes 200–499 and 503 count as SUCCESS: 404 gives SUCCESS, while 500 or
                        // the default -1 give FAILED.
                        ServiceQualityEvent.ResultType resultType =
                                ((responseCode >= 200 && responseCode < 500) || responseCode == 503) ?
                                        ServiceQualityEvent.ResultType.SUCCESS : ServiceQualityEvent.ResultType.FAILED;
                        // With no parsed URL no event is sent, though the row is still counted.
                        if (url != null) {
                            ServiceQualityEvent.Builder builder = new ServiceQualityEvent.Builder();
                            builder.setScheme(url.getProtocol())
                                    .setHost(url.getHost())
                                    .setPort(url.getPort())
                                    .setPath(url.getPath())
                                    .setResultType(resultType)
                                    .setDuration(duration);
                            AnalyticsReporter.trackServiceQuality(builder.build());
                        }
                        insertRow++;
                        WeatherLogger.debug("Wth2:AnalyticsProvider", "Service Available Event");
                        break;
                    case EXCEPTION_EVENT_MATCHER:
                        AnalyticsReporter.trackException();
                        insertRow++;
                        WeatherLogger.debug("Wth2:AnalyticsProvider", "Exception Event");
                        break;
                    case PAGE_IN_OUT_EVENT_MATCHER:
                        String pageClassName = (String) params.get("pageClassName");
                        // isPageIn must be stored as a boolean; if it is absent the unboxing
                        // throws and aborts the rest of the batch.
                        boolean isPageIn = (boolean) params.get("isPageIn");
                        if (isPageIn) {
                            AnalyticsReporter.trackPageIn(pageClassName);
                        } else if (params.get("duration") != null) {
                            AnalyticsReporter.trackPageOut(pageClassName, Long.parseLong((String) params.get("duration")));
                        }
                        WeatherLogger.debug("Wth2:AnalyticsProvider", "Page InOut Event");
                        break;
                }
            }
            return insertRow;
        } catch ( Exception e ) {
            // After a failure, the count of rows handled before the failing row is returned.
            WeatherLogger.error("Wth2:AnalyticsProvider", "bulkInsert Exception", e);
        }

        return insertRow;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Nothing is stored, so no rows are ever deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Nothing is stored, so no rows are ever updated.
        return 0;
    }
}
