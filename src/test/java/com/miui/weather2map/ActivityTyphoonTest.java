/*
 * Drives the typhoon screen against a local MockWebServer and checks the map rules beneath it.
 * Before each test, serve() queues the TYPHOONS reply, starts the server and commits its root URL
 * as the "weather_server" setting. Only after that does start() build the activity, so the
 * screen's first load reaches this server. Loading runs on a real background thread, so each test
 * waits with Waits.until, which turns the main looper until the fragment knows NEAR. All map
 * checks read the overlays that the view's AMap instance holds.
 */
package com.miui.weather2map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.miui.weather2map.fragment.FragmentTyphoon;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.TyphoonBean;
import com.miui.weather2map.structures.TyphoonData;
import com.miui.weather2map.testing.Waits;
import com.miui.weather2map.view.MultiTyphoonMapView;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.TyphoonUtils;

/** The typhoon map screen against a loopback weather server, and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTyphoonTest {

    /**
     * Two typhoons. FAR has one track point. NEAR has two track points, wind radii on the first
     * and one forecast point 24 hours ahead. The tests rest on NEAR's latest track point (22.0,
     * 123.0, type STY, 970 hPa, speed 40) and on its forecast drawing a dotted line.
     */
    private static final String TYPHOONS = "["
            + "{\"info\":{\"typhoonCode\":\"FAR\",\"typhoonCname\":\"远方\",\"typhoonEname\":\"Far\"},"
            + "\"tracks\":[{\"lat\":10.0,\"lon\":140.0,\"mslp\":990,\"centSpeed\":\"20\",\"typhoonType\":\"TS\",\"updateTime\":\"2024-07-20T08:00:00+08:00\"}]},"
            + "{\"info\":{\"typhoonCode\":\"NEAR\",\"typhoonCname\":\"格美\",\"typhoonEname\":\"Gaemi\"},"
            + "\"tracks\":[{\"lat\":20.0,\"lon\":125.0,\"mslp\":985,\"centSpeed\":\"33\",\"typhoonType\":\"TY\",\"updateTime\":\"2024-07-20T08:00:00+08:00\",\"kts\":[{\"ktsNE\":200,\"ktsNW\":150,\"ktsSE\":180,\"ktsSW\":120}]},"
            + "{\"lat\":22.0,\"lon\":123.0,\"mslp\":970,\"centSpeed\":\"40\",\"typhoonType\":\"STY\",\"updateTime\":\"2024-07-20T14:00:00+08:00\"}],"
            + "\"forecast\":[{\"updateTime\":\"2024-07-20T14:00:00+08:00\",\"xh\":[{\"hour\":24,\"lat\":24.0,\"lon\":121.0,\"mslp\":975,\"speed\":\"35\",\"typhoonType\":\"TY\"}]}]}]";

    /**
     * JUnit builds a new instance for every test, so each test gets its own server and its own
     * single queued reply.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        // The reply is queued before start() so it is waiting when the screen's request arrives.
        server.enqueue(new MockResponse().setBody(TYPHOONS));
        server.start();
        // commit() writes synchronously, so the URL is stored before start() builds the activity.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather_server", server.url("/").toString()).commit();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the activity through create, start, resume and visible, with a Shanghai city at
     * 31.23, 121.47 as the "city_data" extra. mapRules reuses these coordinates for its sort
     * check.
     */
    private ActivityTyphoon start() {
        CityData city = new CityData();
        city.setName("上海");
        city.setCityId("sh");
        city.setLatitude("31.23");
        city.setLongitude("121.47");
        Intent intent = new Intent(app, ActivityTyphoon.class).putExtra("city_data", city);
        return Robolectric.buildActivity(ActivityTyphoon.class, intent).setup().visible().get();
    }

    /**
     * Sends one touch with down time and event time both set to now, through dispatchTouchEvent as
     * a finger would. A DOWN then an UP at the same pixel forms a tap.
     */
    private static void touch(MultiTyphoonMapView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawsTheTyphoonsAndDescribesATappedPoint() {
        ActivityTyphoon activity = start();
        FragmentTyphoon fragment = (FragmentTyphoon) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertFalse(activity.getSupportActionBar().isShowing());
        // The fetch and parse happen off the main thread, so the looper is spun until the fragment
        // reports NEAR.
        Waits.until(() -> fragment.findTyphoonByCode("NEAR") != null);
        MultiTyphoonMapView map = fragment.typhoonMapView;
        // Waiting on the latitude lets any camera animation finish before the longitude is
        // compared.
        Waits.until(() -> map.getMap().getCameraPosition().target.latitude == 22.0);
        assertEquals(123.0, map.getMap().getCameraPosition().target.longitude, 1e-9);
        long lines = map.getMap().getOverlays().stream().filter(o -> o instanceof Polyline).count();
        // At least three polylines while drawing may still be going on. mapRules later waits for
        // the settled count of four.
        assertTrue(lines >= 3);
        // A dotted polyline is expected for the forecast part of a path.
        assertTrue(map.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline && ((Polyline) o).isDottedLine()));

        // Projects NEAR's latest point to pixels and taps 5 px right and 3 px down, about 5.8 px
        // away (the square root of 25 + 9).
        Point dot = map.getMap().getProjection().toScreenLocation(new LatLng(22.0, 123.0));
        touch(map, MotionEvent.ACTION_DOWN, dot.x + 5, dot.y + 3);
        touch(map, MotionEvent.ACTION_UP, dot.x + 5, dot.y + 3);
        // Runs the UI work posted by the tap, so the info panel is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("格美(Gaemi)", ((TextView) fragment.getView().findViewById(R.id.name_text)).getText().toString());
        // Type STY is shown as "Severe typhoon", and the point's mslp and centSpeed appear with
        // their units.
        assertEquals("Severe typhoon", ((TextView) fragment.getView().findViewById(R.id.level_text)).getText().toString());
        assertEquals("970 hPa", ((TextView) fragment.getView().findViewById(R.id.pressure_text)).getText().toString());
        assertEquals("Wind 40 m/s", ((TextView) fragment.getView().findViewById(R.id.speed_text)).getText().toString());
        // The city marker moves to the tapped point.
        List<Overlay> overlays = map.getMap().getOverlays();
        // After the tap, the last overlay in the list is read as the city marker.
        assertEquals(123.0, ((Marker) overlays.get(overlays.size() - 1)).getPosition().longitude, 1e-6);
    }

    @Test
    public void locatingOfflineSaysSo() {
        ActivityTyphoon activity = start();
        // With no active network and the default network inactive, pressing locate should toast
        // the offline message instead of locating.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        activity.findViewById(R.id.locate_button).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapRules() {
        // The pure rules parse the same JSON directly with Gson, without the screen.
        List<TyphoonBean> typhoons = Arrays.asList(new Gson().fromJson(TYPHOONS, TyphoonBean[].class));
        // Seen from Shanghai, NEAR's track (20-22 N, 123-125 E) is much closer than FAR at 10 N,
        // 140 E, so NEAR sorts first. Seen from 5 N, 145 E the order flips.
        assertEquals("NEAR", TyphoonUtils.sortByDistance(31.23, 121.47, typhoons).get(0).getInfo().getTyphoonCode());
        assertEquals("FAR", TyphoonUtils.sortByDistance(5.0, 145.0, typhoons).get(0).getInfo().getTyphoonCode());

        // The offsets are given in metres, east first and then north. At about 111.3 km per degree
        // of latitude, 1000 m north is 0.00898 degrees.
        LatLng north = MultiTyphoonMapView.offsetLatLng(new LatLng(0, 0), 0, 1000);
        assertEquals(0.00898, north.latitude, 1e-5);
        // At latitude 60 a degree of longitude is cos 60 = 0.5 times as long, so 1000 m east is
        // twice 0.00898, which is 0.01797 degrees.
        LatLng east = MultiTyphoonMapView.offsetLatLng(new LatLng(60, 0), 1000, 0);
        assertEquals(0.01797, east.longitude, 1e-5);

        ActivityTyphoon activity = start();
        FragmentTyphoon fragment = (FragmentTyphoon) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Waits.until(() -> fragment.findTyphoonByCode("NEAR") != null);
        MultiTyphoonMapView map = fragment.typhoonMapView;
        Point dot = map.getMap().getProjection().toScreenLocation(new LatLng(22.0, 123.0));
        // A point 3 px right and 4 px down hits NEAR's latest point at exactly 5 px, as in a 3-4-5
        // triangle. The hit's extend message starts with the typhoon code.
        assertEquals("NEAR,1,1", map.checkHitPathPoint(new Point(dot.x + 3, dot.y + 4)).getExtendMsg());
        assertEquals(5f, map.checkHitPathPoint(new Point(dot.x + 3, dot.y + 4)).getDistance(), 0.01f);
        // Half a screen away on both axes nothing is in reach, and the check returns null rather
        // than a far hit.
        assertNull(map.checkHitPathPoint(new Point(dot.x - 500, dot.y - 500)));

        // Waits until drawing has settled at four polylines and at least eight markers.
        Waits.until(() -> overlays(map.getMap(), Polyline.class) == 4 && overlays(map.getMap(), Marker.class) >= 8);
        int markers = overlays(map.getMap(), Marker.class);
        // clearTracks removes exactly two markers and two polylines and leaves the rest.
        // clearTyphoons then removes every polyline.
        map.clearTracks();
        assertEquals(markers - 2, overlays(map.getMap(), Marker.class));
        assertEquals(2, overlays(map.getMap(), Polyline.class));
        map.clearTyphoons();
        assertEquals(0, overlays(map.getMap(), Polyline.class));

        // Drawing a typhoon again replaces each path segment and wind sector, and clearing removes them.
        TyphoonData storm = new TyphoonData();
        storm.setId("S");
        storm.setKtsNE(100);
        // Three level-2 points along one meridian give two path segments. With ktsNE nonzero, the
        // draw also adds wind polygons.
        for (int i = 0; i < 3; i++) {
            storm.getPathPoints().add(new LatLng(20 + i, 125));
            storm.getPathPointLevels().add(2);
        }
        map.addTyphoon(storm);
        map.addTyphoon(storm);
        assertEquals(2, overlays(map.getMap(), Polyline.class));
        assertEquals(2, overlays(map.getMap(), Polygon.class));
        map.clearTyphoons();
        assertEquals(0, overlays(map.getMap(), Polyline.class) + overlays(map.getMap(), Polygon.class));
    }

    /**
     * Counts the overlays of a type that are on the map now, with subclasses included through
     * isInstance.
     */
    private static int overlays(AMap map, Class<? extends Overlay> type) {
        return (int) map.getOverlays().stream().filter(type::isInstance).count();
    }
}
