// Stand-in for Baidu's batch reverse-geocoding service (a server): it hands each point on to the
// platform's android.location.Geocoder (the one GeocodeSearch.platformGeocoder shares) and answers
// on a worker thread, never through the main looper.
package com.baidu.mapapi.search.batch.common;

import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.baidu.mapapi.search.batch.geocode.ReverseGeoCodeResponse;
import com.baidu.mapapi.search.batch.geocode.ReverseGeoParams;
import com.miui.gallery.GalleryApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchApiManager {

    private static final BatchApiManager INSTANCE = new BatchApiManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static BatchApiManager getInstance() {
        return INSTANCE;
    }

    public void reverseGeoCode(List<ReverseGeoParams> params, BatchResultCallback callback) {
        worker.execute(() -> {
            Geocoder geocoder = GeocodeSearch.platformGeocoder(GalleryApp.getAppContext());
            List<ReverseGeoCodeResponse> responses = new ArrayList<>();
            try {
                for (ReverseGeoParams point : params) {
                    // Only the point goes to the platform Geocoder, so the language and radius set
                    // on each ReverseGeoParams are ignored here, unlike Baidu's service, which
                    // uses them.
                    List<Address> found = geocoder.getFromLocation(point.getLocation().latitude, point.getLocation().longitude, 1);
                    responses.add(ReverseGeoCodeResponse.of(found == null || found.isEmpty() ? null : found.get(0)));
                }
            } catch (IOException | IllegalArgumentException e) {
                callback.onFailed(-1, e.getMessage());
                return;
            }
            callback.onSuccess(responses);
        });
    }
}
