/*
 * Drives AnalyticsProvider through the application's ContentResolver and checks what reaches the
 * reporter's event list. It also starts LandPageActivity with a landing URL, once from the app
 * itself and once from another caller. The provider is registered under its authority before every
 * test. Events are appended in order, so the tracking test reads them by index: init at 0, then
 * the two track rows, the two service rows and the ad row.
 */
package com.miui.weather2onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import analytics.AnalyticsReporter;

import com.miui.weather2webview.LandPageActivity;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The analytics provider through a ContentResolver, and the landing-page screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndLandingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void register() {
        Robolectric.setupContentProvider(AnalyticsProvider.class, "com.miui.weather2.analytics_provider");
    }

    /**
     * Builds ContentValues from alternating keys and values. Integer and Boolean values keep their
     * types and every other value is cast to String, so an odd argument count or a value of
     * another type throws.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                values.put((String) pairs[i], (Integer) value);
            } else if (value instanceof Boolean) {
                values.put((String) pairs[i], (Boolean) value);
            } else {
                values.put((String) pairs[i], (String) value);
            }
        }
        return values;
    }

    private void init() {
        // The init row the tracking test depends on, with the version code given as a string.
        resolver.insert(AnalyticsProvider.initEventUri, values("pkgName", "com.miui.weather2", "verCode", "42", "verName", "4.2"));
    }

    @Test
    public void initReachesTheReporterOnlyWithAVersionCode() {
        // Without verCode the insert returns null. With it, the returned uri ends in row 1, and
        // the first reporter event is init with verCode turned into the integer 42.
        assertNull(resolver.insert(AnalyticsProvider.initEventUri, values("pkgName", "p", "verName", "1")));
        Uri uri = resolver.insert(AnalyticsProvider.initEventUri, values("pkgName", "com.miui.weather2", "verCode", "42", "verName", "4.2"));
        assertEquals("content://com.miui.weather2.analytics_provider/init_event/1", uri.toString());
        OneTrack.Event event = AnalyticsReporter.getOneTrack().getEvents().get(0);
        assertEquals("init", event.name);
        assertEquals("com.miui.weather2", event.params.get("pkgName"));
        assertEquals(42, event.params.get("verCode"));
        // A single insert on the track uri returns null even after a successful init.
        assertNull(resolver.insert(AnalyticsProvider.trackEventUri, values("event", "x")));
    }

    @Test
    public void bulkTrackDropsReservedKeysAndRatesServiceCodes() {
        init();
        // Two rows give a count of 2. The event key becomes the event name and is removed from
        // params, and the ex key is removed as well.
        int count = resolver.bulkInsert(AnalyticsProvider.trackEventUri, new ContentValues[]{
                values("event", "click", "button", "refresh"), values("event", "open", "ex", "hidden")});
        assertEquals(2, count);
        List<OneTrack.Event> events = AnalyticsReporter.getOneTrack().getEvents();
        assertEquals("click", events.get(1).name);
        assertEquals("refresh", events.get(1).params.get("button"));
        assertFalse(events.get(1).params.containsKey("event"));
        assertFalse(events.get(2).params.containsKey("ex"));

        // requestCode 404 is rated SUCCESS and 500 is rated FAILED. Host, port and path are taken
        // apart from the url, and the duration string becomes a number.
        assertEquals(2, resolver.bulkInsert(AnalyticsProvider.serviceAvailableEventUri, new ContentValues[]{
                values("url", "https://weather.example:8443/api/aqi", "requestCode", 404, "duration", "120"),
                values("url", "https://weather.example/api", "requestCode", 500, "duration", "5")}));
        events = AnalyticsReporter.getOneTrack().getEvents();
        ServiceQualityEvent notFound = events.get(3).quality;
        assertEquals(ServiceQualityEvent.ResultType.SUCCESS, notFound.resultType);
        assertEquals("weather.example", notFound.host);
        assertEquals(8443, notFound.port);
        assertEquals("/api/aqi", notFound.path);
        assertEquals(120, notFound.duration);
        assertEquals(ServiceQualityEvent.ResultType.FAILED, events.get(4).quality.resultType);

        // In the ad row, the t string becomes a long and the adMonitor JSON array becomes a list
        // of strings.
        resolver.bulkInsert(AnalyticsProvider.adTrackEventUri, new ContentValues[]{
                values("adEvent", "VIEW", "adMonitor", "[\"https://m.example/1\"]", "t", "1700000000000", "ex", "e1")});
        OneTrack.Event ad = AnalyticsReporter.getOneTrack().getEvents().get(5);
        assertEquals(1700000000000L, ad.params.get("t"));
        assertEquals(List.of("https://m.example/1"), ad.params.get("adMonitor"));
    }

    @Test
    public void landingPageOpensTheUrlAndFinishes() {
        // Started from the app itself, the activity opens the URL with ACTION_VIEW and finishes.
        Intent intent = new Intent(app, LandPageActivity.class).putExtra("landingPageUrl", "https://ad.example/page");
        LandPageActivity activity = Robolectric.buildActivity(LandPageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ad.example/page", opened.getDataString());
    }

    @Test
    public void landingPageRefusesAnotherCaller() {
        Intent intent = new Intent(app, LandPageActivity.class).putExtra("landingPageUrl", "https://ad.example/page");
        ActivityController<LandPageActivity> controller = Robolectric.buildActivity(LandPageActivity.class, intent);
        // A calling package set before setup makes the activity finish without starting anything.
        shadowOf(controller.get()).setCallingPackage("com.other");
        controller.setup();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
