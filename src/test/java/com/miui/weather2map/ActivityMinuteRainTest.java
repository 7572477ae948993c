/*
 * Runs the minute-rain radar screen under Robolectric against a MockWebServer. The server serves a
 * rain forecast, a list of two radar frames, and a tiny PNG for each frame. Before each test, the
 * weather server setting points at the mock and the platform geocoder is seeded with one address.
 * The activity starts visible with a located CityData. The tests check the chart and radar
 * overlay, the locate button moving the user's marker, and how an unnamed place and memory trims
 * change the title and the fragment.
 */
package com.miui.weather2map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlay;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.miui.weather2map.fragment.FragmentMinuteRain;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.RadarCloudImageData;
import com.miui.weather2map.testing.Screens;
import com.miui.weather2map.testing.Waits;
import com.miui.weather2map.view.BubbleLayout;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The minute-rain radar screen, against a loopback weather server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMinuteRainTest {

    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Encodes a 4×4 PNG filled with one colour, so any pixel read from the decoded frame tells
     * which frame it was.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void serve() throws Exception {
        // Frames 1 and 2 get different colours so the displayed frame can be identified by a
        // pixel.
        byte[] first = png(0xff0000ff);
        byte[] second = png(0xff00ff00);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/minuterain")) {
                    return new MockResponse().setBody("{\"mStatus\":0,\"mRainOrSnow\":1,\"mWeatherType\":\"7\","
                            + "\"mDescription\":\"Rain starts in 10 minutes\",\"mPrecipitationIntensity\":[0,0.2,0.6,0.4]}");
                }
                if (path.startsWith("/radar")) {
                    // Both frames cover the same bounds and use relative image paths under
                    // "frames/". The second frame's time is 600000 ms, ten minutes, after the
                    // first.
                    return new MockResponse().setBody("[{\"mImageUrl\":\"frames/1.png\",\"mPointOfTime\":1700000000000,"
                            + "\"mLeftBottomLatitude\":20,\"mLeftBottomLongitude\":100,\"mRightTopLatitude\":45,\"mRightTopLongitude\":130},"
                            + "{\"mImageUrl\":\"frames/2.png\",\"mPointOfTime\":1700000600000,"
                            + "\"mLeftBottomLatitude\":20,\"mLeftBottomLongitude\":100,\"mRightTopLatitude\":45,\"mRightTopLongitude\":130}]");
                }
                if (path.startsWith("/frames/")) {
                    // Any "/frames/" path not ending in "1.png" gets the second image.
                    return new MockResponse().setBody(new Buffer().write(path.endsWith("1.png") ? first : second));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("weather_server", server.url("/").toString()).commit();
        Address address = new Address(Locale.CHINA);
        address.setSubLocality("建邺区");
        // The geocoder answers any reverse lookup with this one address, whose sub-locality is the
        // city name used below.
        shadowOf(GeocodeSearch.platformGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ActivityController<ActivityMinuteRain> start() {
        CityData city = new CityData();
        city.setName("建邺区");
        city.setCityId("c1");
        // The locate flag is set, with the city's own coordinates.
        city.setLocateFlag(1);
        city.setLatitude("31.98");
        city.setLongitude("118.73");
        Intent intent = new Intent(app, ActivityMinuteRain.class).putExtra("city_data", city);
        // `visible` attaches the window so the map and overlays lay out as on screen.
        return Robolectric.buildActivity(ActivityMinuteRain.class, intent).setup().visible();
    }

    /**
     * Returns the fragment in the container, or null when none is attached.
     */
    private static FragmentMinuteRain fragment(ActivityMinuteRain activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (FragmentMinuteRain) fragment;
    }

    @Test
    public void showsRainChartAndRadarFrames() {
        ActivityMinuteRain activity = start().get();
        FragmentMinuteRain fragment = fragment(activity);
        assertNotNull(fragment);
        assertEquals("Minute rain", activity.getSupportActionBar().getTitle().toString());
        assertEquals("建邺区", activity.getSupportActionBar().getSubtitle().toString());
        assertTrue(Screens.isDarkText(activity.getWindow().getDecorView(), "Minute rain"));

        View root = fragment.getView();
        Waits.until(() -> "Rain starts in 10 minutes".equals(((android.widget.TextView) root.findViewById(R.id.MINUTE_RAIN_DESCRIPTION)).getText().toString()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.MINUTE_RAIN_ILLUSTRATION).getVisibility());
        BubbleLayout bubble = root.findViewById(R.id.bubble_layout);
        // The bubble uses the rain radius from the dimension resources.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.bubble_radius_rain), bubble.getBubbleRadius());

        // The test waits until a marker carrying a frame object appears, which means a frame image
        // was downloaded and placed.
        Waits.until(() -> cloudMarker(fragment) != null);
        Marker cloud = cloudMarker(fragment);
        RadarCloudImageData shown = (RadarCloudImageData) cloud.getObject();
        // Whichever frame is shown, its icon's pixel must match that frame's colour, so the icon
        // really comes from the downloaded image.
        assertEquals(shown.getImageUrl().endsWith("1.png") ? 0xff0000ff : 0xff00ff00, cloud.getIcon().getBitmap().getPixel(1, 1));
        // The icon bitmap is the same object the frame data holds, not a separate copy.
        assertSame(shown.getCloudImageBitmap(), cloud.getIcon().getBitmap());
        // The caption uses the later frame's time, 1700000600000, formatted by the app's own
        // formatter.
        assertEquals("Radar updated at " + com.miui.weather2map.tools.TimeFormatUtils.formatTime(1700000600000L),
                ((android.widget.TextView) root.findViewById(R.id.time_text)).getText().toString());
    }

    /**
     * The user's marker carries no object, so the first marker with an attached object is taken as
     * the cloud overlay.
     */
    private static Marker cloudMarker(FragmentMinuteRain fragment) {
        for (Overlay overlay : fragment.mapView.getMap().getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getObject() != null) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    @Test
    public void locateMeMovesTheUsersMarkerToTheFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = app.getSystemService(LocationManager.class);
        // The GPS provider is enabled and the location is simulated before the activity starts, so
        // the fix is already there when the button asks for it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        FragmentMinuteRain fragment = fragment(start().get());
        fragment.getView().findViewById(R.id.location_button).performClick();
        // A match within 0.01 degrees in both latitude and longitude counts as a marker moved to
        // the fix.
        Waits.until(() -> fragment.mapView.getMap().getOverlays().stream().anyMatch(o -> o instanceof Marker
                && Math.abs(((Marker) o).getPosition().latitude - 30.5) < 0.01 && Math.abs(((Marker) o).getPosition().longitude - 114.3) < 0.01));
    }

    @Test
    public void anUnnamedPlaceAndMemoryTrims() {
        ActivityController<ActivityMinuteRain> controller = start();
        ActivityMinuteRain activity = controller.get();
        // An empty place name is a valid input: the subtitle falls back to "Selected place" and
        // the Intent is marked as not the current location.
        fragment(activity).onGeographicalChanged("", 30.5, 114.3);
        assertEquals("Selected place", activity.getSupportActionBar().getSubtitle().toString());
        assertTrue(activity.getIntent().getBooleanExtra("not_current_location", false));

        // While the activity is still started, a UI-hidden trim keeps the fragment.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertNotNull(fragment(activity));
        controller.pause().stop();
        // Once stopped, the same trim removes the fragment, and the idle lets that transaction
        // run.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(fragment(activity));
        // Restarting the activity puts the fragment back.
        controller.start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(fragment(activity));
    }
}
