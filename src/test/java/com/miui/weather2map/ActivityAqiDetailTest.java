/*
 * Runs the air-quality detail screen under Robolectric against a MockWebServer that stands in for
 * the weather server. Each test first points the "weather_server" setting at the mock server, then
 * starts the activity with a CityData extra, as the screen expects. The Intent carries an AQI of
 * 72 and the server answers 160, so seeing 160 proves a load came from the server. The tests then
 * drive taps, pulls and popups with synthetic touch events. Each step idles the main looper, or
 * waits, until the UI settles.
 */
package com.miui.weather2map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlay;
import com.google.gson.Gson;
import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.structures.AqiQualityStation;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.testing.Screens;
import com.miui.weather2map.testing.Waits;
import com.miui.weather2map.tools.AqiQualityTablePointFactory;
import com.miui.weather2map.view.AMapAqiQualityMarkerView;
import com.miui.weather2map.view.AqiQualityFirstPart;
import com.miui.weather2map.view.AqiQualityForecastTable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;



/** The air-quality screen, started as MainActivity starts it, against a loopback weather server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAqiDetailTest {

    /**
     * A fresh server per test instance, started in `serve` and shut down in `stop`.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Volatile because the dispatcher reads it on the mock server's thread, not on the test
     * thread.
     */
    private volatile String serverAqi = "160";
    private volatile int stationRequests;

    @Before
    public void serve() throws Exception {
        // Routes by path prefix, and any other path gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/weather")) {
                    WeatherData data = new WeatherData();
                    data.setAqiData(aqi(serverAqi));
                    // Gson output begins with "{", so replacing that first brace splices an hourly
                    // AQI array of 90, 120 and 140 in as the object's first field.
                    return new MockResponse().setBody(new Gson().toJson(data).replaceFirst("\\{",
                            "{\"mHourlyData\":{\"mAqiArray\":[\"90\",\"120\",\"140\"]},"));
                }
                if (path.startsWith("/stations")) {
                    stationRequests++;
                    AqiQualityStationColony colony = new AqiQualityStationColony();
                    // The best list and the full list hold the same two stations in opposite
                    // orders, each added once per list.
                    colony.addBestStationItem(station("Olympic Park", "40"));
                    colony.addBestStationItem(station("Xuanwu Lake", "65"));
                    colony.addStationItem(station("Xuanwu Lake", "65"));
                    colony.addStationItem(station("Olympic Park", "40"));
                    return new MockResponse().setBody(new Gson().toJson(colony));
                }
                // A 404 for any other path makes an unexpected request fail visibly rather than
                // return plausible data.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // `commit` writes synchronously, so the address is stored before any activity in the test
        // reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather_server", server.url("/").toString()).commit();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds one AQI record: the AQI value varies, and PM2.5, CO and the advice string are fixed.
     */
    private static AQIData aqi(String value) {
        AQIData data = new AQIData();
        data.setAqi(value);
        data.setPm25("100");
        data.setCo("0.8");
        data.setAqiSuggest("Sensitive people should stay inside");
        return data;
    }

    private static AqiQualityStation station(String name, String aqi) {
        // Built from JSON rather than setters, using the field names as serialized. The name
        // doubles as the station code, and every station sits at the same coordinates.
        return new Gson().fromJson("{\"mStationCode\":\"" + name + "\",\"mPositionName\":\"" + name + "\",\"mAqiValue\":\"" + aqi
                + "\",\"mLatitude\":\"32.0\",\"mLongitude\":\"118.7\"}", AqiQualityStation.class);
    }

    private ActivityController<ActivityAqiDetail> start() {
        WeatherData weather = new WeatherData();
        // The 72 in the Intent differs from the server's 160, so tests can tell stale Intent data
        // from a completed load.
        weather.setAqiData(aqi("72"));
        return start(weather);
    }

    private ActivityController<ActivityAqiDetail> start(WeatherData weather) {
        CityData city = new CityData();
        // The locale "en_us" and the city id "c1" match the cache keys that the freshness test
        // below builds its own WeatherData with.
        city.setName("建邺区");
        city.setCityId("c1");
        city.setLocale("en_us");
        city.setLatitude("31.98");
        city.setLongitude("118.73");
        city.setWeatherData(weather);
        Intent intent = new Intent(app, ActivityAqiDetail.class).putExtra("city_data", city);
        // `setup` runs create, start, resume and the first layout; it does not make the window
        // visible.
        return Robolectric.buildActivity(ActivityAqiDetail.class, intent).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCityItsAirAndItsStations() {
        ActivityAqiDetail activity = start().get();
        // The subtitle begins with the city name and a space, with more text after it.
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().startsWith("建邺区 "));
        assertEquals("Air quality", activity.getSupportActionBar().getTitle().toString());
        assertTrue(Screens.isDarkText(activity.getWindow().getDecorView(), "Air quality"));

        // The test polls until the first part shows the server's 160 in place of the Intent's 72.
        Waits.until(() -> "160".equals(text(activity.findViewById(R.id.aqi_quality_first_part), R.id.aqi_num)));
        // The level line embeds the loaded value: for 160 it reads "Air is unhealthy (160), wear a
        // mask".
        assertEquals("Air is unhealthy (160), wear a mask", text(activity.getWindow().getDecorView(), R.id.aqi_level));
        assertEquals("100", text(activity.getWindow().getDecorView(), R.id.pm25_value));

        View tab = activity.findViewById(R.id.aqi_forecast_indicator);
        assertEquals("Hourly forecast", text(activity.getWindow().getDecorView(), R.id.aqi_forecast_tab_show));
        // The tap lands at three quarters of the indicator's width, in its right half, and flips
        // the label from "Hourly forecast" to "Forecast".
        tap(tab, tab.getWidth() * 3 / 4f, tab.getHeight() / 2f);
        assertEquals("Forecast", text(activity.getWindow().getDecorView(), R.id.aqi_forecast_tab_show));

        Waits.until(() -> activity.findViewById(R.id.station_nearest).getVisibility() == View.VISIBLE);
        View nearest = activity.findViewById(R.id.station_nearest);
        assertEquals("Olympic Park", text(nearest, R.id.station_name));
        assertEquals("Xuanwu Lake", text(activity.findViewById(R.id.station_best), R.id.station_name));
        // Only two distinct stations exist, so the third row stays GONE rather than showing an
        // empty entry.
        assertEquals(View.GONE, activity.findViewById(R.id.station_third).getVisibility());

        // Choosing a row raises its station's marker, a separate object from the parsed answer.
        nearest.performClick();
        // The loop keeps the marker with the highest z-index; the first marker found seeds it, so
        // a map with no markers leaves this null.
        Marker raised = null;
        for (Overlay overlay : ((TextureMapView) activity.findViewById(R.id.weather_map_view)).getMap().getOverlays()) {
            if (overlay instanceof Marker && (raised == null || ((Marker) overlay).getZIndex() > raised.getZIndex())) {
                raised = (Marker) overlay;
            }
        }
        assertEquals("Olympic Park", ((AqiQualityStation) raised.getObject()).getPositionName());
        // A z-index above 1 is what marks this marker as raised over the others.
        assertTrue(raised.getZIndex() > 1f);

        // A marker bubble given new data shows only the new label.
        AMapAqiQualityMarkerView bubble = new AMapAqiQualityMarkerView(activity);
        bubble.setAqiData("40", "40");
        bubble.setAqiData("65", "65");
        // The second call leaves one child, showing the old label is replaced rather than stacked.
        assertEquals(1, bubble.getChildCount());
        assertEquals("65", ((TextView) bubble.getChildAt(0)).getText().toString());
    }

    @Test
    public void theForecastChartFollowsTheLoadedDataInsideItsGrid() {
        // The Intent's data is fresh, so nothing loads before a pull: the chart shows its current
        // AQI alone, then the server's with three hours after it.
        WeatherData fresh = new WeatherData("c1", "en_us", "{\"mAQIData\":{\"mAqi\":\"72\"}}", null,
                System.currentTimeMillis(), "建邺区", app);
        ActivityAqiDetail activity = start(fresh).get();
        AqiQualityForecastTable table = activity.findViewById(R.id.aqi_forecast_table);
        // The chart exposes one virtual accessibility child per plotted point, so 1 means only the
        // current AQI.
        Waits.until(() -> table.getAccessibilityNodeProvider().createAccessibilityNodeInfo(View.NO_ID).getChildCount() == 1);
        assertTrue(table.getHeight() > 0);
        pull(activity);
        // After the pull there are 4 points: the server's current value plus its three hourly
        // values.
        Waits.until(() -> table.getAccessibilityNodeProvider().createAccessibilityNodeInfo(View.NO_ID).getChildCount() == 4);
        // The grid is five rows tall, so any point's y must lie between 0 and five row heights.
        int gridBottom = app.getResources().getDimensionPixelSize(R.dimen.aqiRowHeight) * 5;
        // 0 and 500 are the two ends of the 0 to 500 range passed in, so they test both edges of
        // the grid.
        for (String aqi : new String[] {"0", "500"}) {
            int y = AqiQualityTablePointFactory.createPointFromAqiString(app, aqi, 0, 500).getPositionY();
            assertTrue(aqi + " at " + y, y >= 0 && y <= gridBottom);
        }
    }

    @Test
    public void theFirstAndLastPollutantPopupsOpenInsideTheScreen() {
        // `visible` attaches the window, so on-screen locations and popup windows exist.
        ActivityAqiDetail activity = start().visible().get();
        AqiQualityFirstPart part = activity.findViewById(R.id.aqi_quality_first_part);
        int[] item = new int[2];
        for (int id : new int[] {R.id.pm25_layout, R.id.co_layout}) {
            // Closes any popup left from the previous item so the window list holds one popup at a
            // time.
            part.dismissPopup();
            View layout = activity.findViewById(id);
            layout.performClick();
            // Idling runs the posted work that shows the popup and lays it out.
            shadowOf(Looper.getMainLooper()).idle();
            layout.getLocationOnScreen(item);
            View popup = null;
            // The test keeps the last window that is not the activity's own decor view, which is
            // the popup just opened.
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
                popup = window == activity.getWindow().getDecorView() ? popup : window;
            }
            int x = ((WindowManager.LayoutParams) popup.getLayoutParams()).x;
            // The first popup starts at its item's start, the last ends at its item's end.
            assertEquals(id == R.id.pm25_layout ? item[0] : item[0] + layout.getWidth(),
                    id == R.id.pm25_layout ? x : x + popup.getWidth());
        }
    }

    @Test
    public void pullToRefreshOfflineSaysSo() {
        ActivityAqiDetail activity = start().get();
        // The test marks the default network inactive and clears the active network info, so the
        // screen sees no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull(activity);
        // The offline pull ends in a toast rather than a request.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the content down from its top, where a pull starts. */
    private static void pull(ActivityAqiDetail activity) {
        ViewGroup layout = activity.findViewById(R.id.main_springBackLayout);
        // The content is scrolled to the top so the downward drag is read as a pull rather than a
        // scroll.
        layout.getChildAt(0).scrollTo(0, 0);
        long now = SystemClock.uptimeMillis();
        // Every event shares one timestamp, and the drag goes from y 100 down to 600 in 40-pixel
        // steps, which is thirteen moves.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        // Idling lets the release animation and any load it starts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
