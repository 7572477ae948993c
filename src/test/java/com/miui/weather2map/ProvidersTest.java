/*
 * Exercises the app's geocoding and location providers through the ContentResolver, along with the
 * coordinate conversion they use. The geocode provider converts the given point unless
 * needTranslateCoordinate=false, then reverse-geocodes it. Its cursor's columns run: latitude and
 * longitude as six-decimal strings, admin area, locality, sub-locality and thoroughfare. Addresses
 * come from the shadow of the platform geocoder that GeocodeSearch.platformGeocoder returns. The
 * location provider answers call() only for one package, and it returns a fix only once background
 * location permission is granted.
 */
package com.miui.weather2map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.miui.weather2map.tools.NetworkUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather app's geocoding and location providers, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void queryReverseGeocodesTheConvertedPoint() throws Exception {
        // A geocoder that cannot be built (no context) fails the query instead of leaving it waiting.
        Weather2mapProvider detached = new Weather2mapProvider();
        // The query runs on another thread with a 10 s limit. A query that blocked forever would
        // fail the test by timeout instead of hanging it. A provider that was never attached has
        // no context and must return null.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> detached.query(Uri.parse("content://com.miui.weather2map.geocode/address?latitude=1&longitude=2&needTranslateCoordinate=false"), null, null, null, null)).get(10, TimeUnit.SECONDS));

        // Registers the provider under the geocode authority so resolver queries reach it.
        Robolectric.setupContentProvider(Weather2mapProvider.class, "com.miui.weather2map.geocode");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("Jiangsu");
        address.setLocality("Nanjing");
        address.setSubLocality("Jianye");
        address.setThoroughfare("Xicheng Road");
        // From here on, every reverse lookup returns this single address.
        shadowOf(GeocodeSearch.platformGeocoder(app)).setFromLocation(Collections.singletonList(address));

        Cursor cursor = resolver.query(Uri.parse("content://com.miui.weather2map.geocode/address?latitude=31.98&longitude=118.73"), null, null, null, null);
        cursor.moveToFirst();
        // Conversion is on by default, so the latitude column differs from the raw input.
        assertNotEquals("31.980000", cursor.getString(0));
        Location converted = new Location("t");
        converted.setLatitude(31.98);
        converted.setLongitude(118.73);
        // Converting the same point directly gives the expected value, formatted with %.6f in ROOT
        // locale as in the column.
        NetworkUtils.convertCoordinate(app, converted);
        assertEquals(String.format(Locale.ROOT, "%.6f", converted.getLatitude()), cursor.getString(0));
        assertEquals("Jiangsu", cursor.getString(2));
        assertEquals("Nanjing", cursor.getString(3));
        assertEquals("Jianye", cursor.getString(4));
        assertEquals("Xicheng Road", cursor.getString(5));

        // With needTranslateCoordinate=false the point passes through unchanged: 31.98 becomes
        // "31.980000".
        cursor = resolver.query(Uri.parse("content://com.miui.weather2map.geocode/address?latitude=31.98&longitude=118.73&needTranslateCoordinate=false"), null, null, null, null);
        cursor.moveToFirst();
        assertEquals("31.980000", cursor.getString(0));
        assertEquals("118.730000", cursor.getString(1));

        shadowOf(GeocodeSearch.platformGeocoder(app)).setFromLocation(Collections.emptyList());
        // When no address is found the query returns null, not an empty cursor.
        assertNull(resolver.query(Uri.parse("content://com.miui.weather2map.geocode/address?latitude=1&longitude=2"), null, null, null, null));
    }

    @Test
    public void conversionOnlyInsideChina() {
        // Paris lies outside China, so conversion leaves both coordinates bit-for-bit unchanged
        // (delta 0).
        Location paris = new Location("t");
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        NetworkUtils.convertCoordinate(app, paris);
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);

        Location beijing = new Location("t");
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        // Inside China the point moves: 39.9, 116.4 becomes about 39.9014, 116.4062, a shift of
        // roughly 0.0014 degrees north and 0.0062 degrees east.
        NetworkUtils.convertCoordinate(app, beijing);
        assertEquals(39.9014, beijing.getLatitude(), 0.0005);
        assertEquals(116.4062, beijing.getLongitude(), 0.0005);
    }

    @Test
    public void callGivesTheFixToTheAllowedCallerOnly() throws Exception {
        // The returned provider's shadow lets the test choose which package the calls appear to
        // come from.
        Weather2LocationProvider provider = Robolectric.setupContentProvider(Weather2LocationProvider.class, "com.miui.weather2map.location");
        Uri uri = Uri.parse("content://com.miui.weather2map.location");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(32.0);
        fix.setLongitude(118.7);
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and fed a fix at 32.0, 118.7 with 25 m accuracy, which
        // is what the answers should report.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(provider).setCallingPackage("com.miui.weather2");

        // The allowed caller still gets a Bundle without background location permission, but its
        // location string is empty.
        assertEquals("", resolver.call(uri, "locationFromNlp", null, new Bundle()).getString("location"));

        shadowOf(app).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        // Once permission is granted, locationFromNlp returns the fix as JSON with its latitude,
        // accuracy and provider name. locationFromWifi also reports it.
        JSONObject json = new JSONObject(resolver.call(uri, "locationFromNlp", null, new Bundle()).getString("location"));
        assertEquals(32.0, json.getDouble("latitude"), 0);
        assertEquals(25.0, json.getDouble("accuracy"), 0);
        assertEquals("network", json.getString("provider"));
        assertTrue(resolver.call(uri, "locationFromWifi", null, new Bundle()).getString("location").contains("118.7"));
        // An unknown method name, or null extras with a known one, yields an empty location
        // string.
        assertEquals("", resolver.call(uri, "locationFromMoon", null, new Bundle()).getString("location"));
        assertEquals("", resolver.call(uri, "locationFromNlp", null, null).getString("location"));

        shadowOf(provider).setCallingPackage("com.other");
        // Any other calling package gets no Bundle at all.
        assertNull(resolver.call(uri, "locationFromNlp", null, new Bundle()));
    }
}
