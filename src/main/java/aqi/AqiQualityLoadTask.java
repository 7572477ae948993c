/*
 * Background task that builds a station query from a map region and its centre, fetches it through
 * NetworkUtils and parses the answer with Gson. Callers set the context, listener and region
 * before execute. doInBackground reads them on a worker thread, and onPostExecute passes the
 * result, or null, to the listener on the main thread.
 */
package aqi;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.NetworkUtils;

/**
 * Loads the air-quality stations of a map region from the weather server
 * ("stations?ltLat=..&ltLng=..&rbLat=..&rbLng=..&lat=..&lng=..", answered with the Gson form of
 * {@link AqiQualityStationColony}).
 */
public class AqiQualityLoadTask extends AsyncTask<Void, Void, AqiQualityStationColony> {

    /** Hears loaded air-quality data. */
    public interface AqiQualityListener {
        void onStationColonyLoaded(AqiQualityStationColony colony);

        /**
         * Empty default, so listeners that only want stations need not implement it. This task
         * never calls it.
         */
        default void onAqiDataLoaded(WeatherData weatherData, boolean fromUser) {
        }
    }

    private Context context;
    private AqiQualityListener listener;
    /**
     * Corners and centre of the queried region. All three must be set, or the task returns null
     * without making a request.
     */
    private LatLng leftTop;
    private LatLng rightBottom;
    private LatLng center;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(AqiQualityListener listener) {
        this.listener = listener;
    }

    public void setQueryRegion(LatLng leftTop, LatLng rightBottom, LatLng center) {
        this.leftTop = leftTop;
        this.rightBottom = rightBottom;
        this.center = center;
    }

    @Override
    protected AqiQualityStationColony doInBackground(Void... voids) {
        // A missing point yields null, which still reaches the listener as a failed load.
        if (leftTop == null || rightBottom == null || center == null) {
            return null;
        }
        // Each coordinate is sent as String.valueOf of its double, so 39.9 becomes "39.9".
        // Uri.Builder encodes every parameter.
        String path = Uri.parse("stations").buildUpon()
                .appendQueryParameter("ltLat", String.valueOf(leftTop.latitude))
                .appendQueryParameter("ltLng", String.valueOf(leftTop.longitude))
                .appendQueryParameter("rbLat", String.valueOf(rightBottom.latitude))
                .appendQueryParameter("rbLng", String.valueOf(rightBottom.longitude))
                .appendQueryParameter("lat", String.valueOf(center.latitude))
                .appendQueryParameter("lng", String.valueOf(center.longitude))
                .build().toString();
        String body = NetworkUtils.fetch(context, path);
        try {
            // A null body and malformed JSON both end as null, so the listener sees a single
            // failure value.
            return body == null ? null : new Gson().fromJson(body, AqiQualityStationColony.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AqiQualityStationColony colony) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onStationColonyLoaded(colony);
        }
    }
}
