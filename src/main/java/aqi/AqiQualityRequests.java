/*
 * Two city requests. refresh runs the weather fetch on CommonUtils.executor and posts the outcome
 * to the main thread. TranslateTask is an AsyncTask that fetches and parses the localized city
 * record. Both keep only the application context. Both turn a missing body into null, and
 * TranslateTask also turns malformed JSON into null.
 */
package aqi;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miui.weather2map.structures.AqiQualityStationColony;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.WeatherData;
import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.NetworkUtils;

/**
 * Requests to the weather server for a city: its weather and air quality ("weather?cityId=..",
 * answered with the Gson form of {@link WeatherData}) and its name in the current locale
 * ("translate?cityId=..", answered with the Gson form of {@link CityData}).
 */
public final class AqiQualityRequests {

    /**
     * Created when the class loads. Posting through it puts listener calls on the main thread,
     * whatever thread ran the fetch.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AqiQualityRequests() {
    }

    public interface TranslationListener {
        void onTranslated(CityData city);
    }

    public interface StationColonyListener {
        void onStationColonyLoaded(AqiQualityStationColony colony);
    }

    /**
     * Same as refresh with fromUser false, marking the load as not started by the user.
     */
    public static void load(Context context, AqiQualityLoadTask.AqiQualityListener listener, CityData city) {
        refresh(context, listener, city, false);
    }

    /** Loads the city's data and answers on the main thread; null when it could not be had. */
    public static void refresh(Context context, AqiQualityLoadTask.AqiQualityListener listener, CityData city, boolean fromUser) {
        // The application context outlives the caller, so the background job does not hold an
        // Activity.
        Context app = context.getApplicationContext();
        CommonUtils.executor.execute(() -> {
            WeatherData data = null;
            // A null city skips the request, but the listener still gets a null result.
            if (city != null) {
                String locale = CommonUtils.getLocaleString(app);
                String raw = NetworkUtils.fetch(app, Uri.parse("weather").buildUpon()
                        .appendQueryParameter("cityId", city.getCityId())
                        .appendQueryParameter("latitude", city.getLatitude())
                        .appendQueryParameter("longitude", city.getLongitude())
                        .appendQueryParameter("locale", locale).build().toString());
                if (raw != null) {
                    // The fetch time is taken here, after the body has arrived. It is stored with
                    // the city id, locale, raw body and city name.
                    data = new WeatherData(city.getCityId(), locale, raw, null, System.currentTimeMillis(), city.getName(), app);
                }
            }
            // Copied into an effectively final local, because the lambda below cannot capture the
            // reassigned data.
            WeatherData result = data;
            // fromUser is passed through unchanged, so the listener can tell a user refresh from a
            // plain load.
            MAIN.post(() -> listener.onAqiDataLoaded(result, fromUser));
        });
    }

    /** Fetches the city's name in the current locale. */
    public static class TranslateTask extends AsyncTask<Void, Void, CityData> {

        private final Context context;
        private final TranslationListener listener;
        private final CityData city;

        public TranslateTask(Context context, TranslationListener listener, CityData city) {
            // Keeps the application context rather than the caller's.
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.city = city;
        }

        @Override
        protected CityData doInBackground(Void... voids) {
            // city must not be null. Its id and name and the current locale go into the query.
            String body = NetworkUtils.fetch(context, Uri.parse("translate").buildUpon()
                    .appendQueryParameter("cityId", city.getCityId())
                    .appendQueryParameter("name", city.getName())
                    .appendQueryParameter("locale", CommonUtils.getLocaleString(context)).build().toString());
            try {
                // A missing body and JSON that Gson rejects both give null.
                return body == null ? null : new Gson().fromJson(body, CityData.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CityData translated) {
            // Runs on the main thread, and the listener must accept a null city.
            listener.onTranslated(translated);
        }
    }
}
