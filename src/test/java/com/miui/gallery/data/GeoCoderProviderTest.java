/*
 * Drives the reverse-geocoding content provider, and the library download layer behind it, against
 * a MockWebServer. Set-up points the library_server preference at the loopback server. Every
 * reply, whatever the path, carries the status in fileCode, so a test flips that field to make
 * downloads fail or succeed. The first test walks library statuses and download results for
 * failure, no network and success. The second checks that geocoding answers null until the map
 * library is downloaded, then serves single, list and Messenger-based async calls to the gallery
 * package only.
 */
package com.miui.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Pair;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.miui.gallery.assistant.library.Library;
import com.miui.gallery.assistant.library.LibraryManager;
import com.miui.gallery.assistant.library.LibraryManagerWrapper;
import com.miui.gallery.map.location.GalleryGeoClientImpl;
import com.miui.gallery.net.library.LibraryDownloadManager;
import com.miui.weather2map.testing.Waits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import library.MapLibrary;
import mapsdk.SdkLibraryManager;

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

/** The reverse-geocoding provider and the library layer it starts, against a loopback library server. */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderProviderTest {

    private static final Uri URI = Uri.parse("content://com.miui.gallery.geocoder");
    /**
     * LibraryManager id of the map library; both tests wait on its status or on MapLibrary
     * reporting it.
     */
    private static final long MAP = 104706L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final MockWebServer server = new MockWebServer();
    /**
     * Read on the server's dispatcher thread, hence volatile.
     */
    private volatile int fileCode = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(fileCode).setBody("library file " + request.getPath());
            }
        });
        server.start();
        // commit writes synchronously, so the URL is stored before any library code reads the
        // preference.
        app.getSharedPreferences("settings", 0).edit().putString("library_server", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Starts one download of the map library and blocks until the listener reports a status, for
     * at most ten seconds. A missing result throws TimeoutException, and progress callbacks are
     * ignored.
     */
    private int download() throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        LibraryManager.getInstance().downloadLibrary(LibraryManager.getInstance().getLibrary(MAP), false, new LibraryManager.DownloadListener() {
            @Override
            public void onDownloadProgress(long libraryId, int progress) {
            }

            @Override
            public void onDownloadResult(long libraryId, int status, LibraryDownloadManager.DownloadInfo info) {
                result.complete(status);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void libraryStatusesAndDownloads() throws Exception {
        // The set-up fetches the missing map library at once; here the server fails it.
        fileCode = 404;
        LibraryManagerWrapper.getInstance().init(app);
        // Polls until the server has seen a request and the status has left STATE_DOWNLOADING, so
        // the asserts below read a settled state.
        Waits.until(() -> server.getRequestCount() > 0
                && LibraryManager.getInstance().getLibraryStatus(MAP) != Library.LibraryStatus.STATE_DOWNLOADING);
        // After the 404 the map library counts as not downloaded, while id 1, which has no library
        // info, reports STATE_NO_LIBRARY_INFO.
        assertEquals(Library.LibraryStatus.STATE_NOT_DOWNLOADED, LibraryManager.getInstance().getLibraryIsDownload(MAP));
        assertEquals(Library.LibraryStatus.STATE_NO_LIBRARY_INFO, LibraryManager.getInstance().getLibraryIsDownload(1L));
        assertEquals(LibraryManager.RESULT_FAILED, download());
        // MapLibrary still reports -1 after the failed download.
        assertEquals(-1L, MapLibrary.getDownloadedLibraryId());
        fileCode = 200;
        // Kept so the network can be restored after simulating none.
        android.net.NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the download ends with RESULT_CONDITION, even though the server
        // would now succeed.
        assertEquals(LibraryManager.RESULT_CONDITION, download());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        // With the network back the download succeeds: the library becomes available, MapLibrary
        // records its id and the SDK manager reports load status 3.
        assertEquals(LibraryManager.RESULT_SUCCESS, download());
        assertEquals(Library.LibraryStatus.STATE_AVAILABLE, LibraryManager.getInstance().getLibraryStatus(MAP));
        assertEquals(MAP, MapLibrary.getDownloadedLibraryId());
        assertEquals(3, SdkLibraryManager.getInstance().getLoadStatus());
    }

    @Test
    public void reverseGeocodesForTheGalleryOnly() throws Exception {
        GeoCoderProvider provider = Robolectric.setupContentProvider(GeoCoderProvider.class, URI.getAuthority());
        shadowOf(provider).setCallingPackage("com.miui.gallery");
        Bundle extras = new Bundle();
        extras.putDoubleArray("latitude", new double[]{32.0});
        extras.putDoubleArray("longitude", new double[]{118.7});
        extras.putString("uuid", "u1");
        // Before the map library is there the list call answers null.
        LibraryManager.getInstance().getLibraryIsDownload(MAP);
        assertNull(resolver.call(URI.getAuthority(), "reverseGeoCodeList", null, extras));
        // Ensuring the SDK fetches the map library from the server.
        assertNull(resolver.call(URI.getAuthority(), "ensureLocationGeoSdkStatus", null, null));
        // Waits for the file fetch, and for MapLibrary to record the map id, before any geocode
        // call expects an answer.
        Waits.until(() -> server.getRequestCount() > 0 && MapLibrary.getDownloadedLibraryId() == MAP);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("China");
        address.setAdminArea("Jiangsu");
        address.setLocality("Jianye");
        address.setFeatureName("Olympic Center");
        address.setAddressLine(0, "Near Olympic Center");
        // Every fromLocation lookup on the shadowed platform Geocoder now returns this one
        // address.
        shadowOf(GeocodeSearch.platformGeocoder(app)).setFromLocation(Collections.singletonList(address));

        // The reply echoes the request's uuid and lists addresses under bd_reverseGeoCodeList; the
        // feature name reaches the poiInfo extra.
        Bundle one = resolver.call(URI.getAuthority(), "reverseGeoCode", null, extras);
        assertEquals("u1", one.getString("uuid"));
        ArrayList<Address> found = one.getParcelableArrayList("bd_reverseGeoCodeList", Address.class);
        assertEquals("Jiangsu", found.get(0).getAdminArea());
        assertEquals("Jianye", found.get(0).getLocality());
        assertEquals("Near Olympic Center", found.get(0).getAddressLine(0));
        assertTrue(found.get(0).getExtras().getString("poiInfo").contains("Olympic Center"));
        // A point with no latitude is asked for at 0.0, as the request builder does.
        assertEquals(1, new GalleryGeoClientImpl().batchParseFromLatLngList(
                Collections.singletonList(new Pair<Double, Double>(null, 118.7))).size());

        // 21 latitudes against 22 longitudes, all zero: the answer holds 21 addresses, so the
        // unpaired longitude adds no point.
        double[] lats = new double[21];
        double[] lngs = new double[22];
        Bundle many = new Bundle();
        many.putDoubleArray("latitude", lats);
        many.putDoubleArray("longitude", lngs);
        assertEquals(21, resolver.call(URI.getAuthority(), "reverseGeoCodeList", null, many).getParcelableArrayList("bd_reverseGeoCodeList", Address.class).size());

        CompletableFuture<Bundle> reply = new CompletableFuture<>();
        // The async call answers null at once and sends its result to this Messenger as a message
        // with what 1001, handled on the main looper.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1001) {
                    reply.complete(message.getData());
                }
            }
        });
        extras.putBinder("binder", messenger.getBinder());
        assertNull(resolver.call(URI.getAuthority(), "reverseGeoCodeListAsync", null, extras));
        // Waits until the handler has completed the future with the message data.
        Waits.until(reply::isDone);
        assertEquals("u1", reply.get().getString("uuid"));

        Bundle empty = new Bundle();
        empty.putDoubleArray("latitude", new double[0]);
        empty.putDoubleArray("longitude", new double[0]);
        // Empty coordinate arrays give a null reply, and so does any call once the calling package
        // is another one.
        assertNull(resolver.call(URI.getAuthority(), "reverseGeoCode", null, empty));
        shadowOf(provider).setCallingPackage("com.other");
        assertNull(resolver.call(URI.getAuthority(), "reverseGeoCode", null, extras));
    }
}
