// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeSearch. Reverse geocoding hands on
// to the platform's android.location.Geocoder and answers on a worker thread, never through the
// main looper, so a caller may block its own thread until the answer.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static Geocoder sGeocoder;
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("no context");
        }
        this.context = context.getApplicationContext();
    }

    /** The one platform geocoder that every search asks. */
    public static synchronized Geocoder platformGeocoder(Context context) {
        if (sGeocoder == null) {
            sGeocoder = new Geocoder(context.getApplicationContext());
        }
        return sGeocoder;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        WORKER.execute(() -> {
            // Only the query's point is read; a failed or empty platform answer gives the single
            // unknown-error code, whereas the SDK reports distinct codes, such as for network
            // errors.
            LatLonPoint point = query.getPoint();
            List<Address> found = null;
            try {
                found = platformGeocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            } catch (IOException | IllegalArgumentException e) {
                found = null;
            }
            OnGeocodeSearchListener target = listener;
            if (target == null) {
                return;
            }
            if (found == null || found.isEmpty()) {
                target.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
            } else {
                target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(found.get(0))), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
