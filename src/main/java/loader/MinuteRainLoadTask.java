/*
 * Used as a BackgroundTaskRunner callback that fetches minute-by-minute rain for one point and
 * passes the parsed data to FragmentMinuteRain. The setters must be called before loadAqiData
 * runs, because it reads the fields directly. The value it returns is what onResult forwards to
 * the fragment.
 */
package loader;

import android.content.Context;

import com.miui.weather2map.fragment.FragmentMinuteRain;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.MinuteRainData;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.NetworkUtils;

import parser.DataParser;

/**
 * Loads the minute-rain series of a point from the weather server
 * ("minuterain?latitude=..&longitude=..&cityId=..&locationCity=..", answered with the Gson form of
 * {@link MinuteRainData}) and hands it to the fragment.
 */
public class MinuteRainLoadTask implements BackgroundTaskRunner.TaskCallback<MinuteRainData> {

    private final FragmentMinuteRain fragment;
    private double latitude;
    private double longitude;
    private CityData cityData;
    private boolean locationCity;

    public MinuteRainLoadTask(FragmentMinuteRain fragment) {
        this.fragment = fragment;
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setCityData(CityData cityData) {
        this.cityData = cityData;
    }

    public void setLocationCity(boolean locationCity) {
        this.locationCity = locationCity;
    }

    @Override
    public MinuteRainData loadAqiData(Context context) {
        // Coordinates that were never set stay 0.0 and are sent as they are, along with the city
        // and the location flag.
        String json = NetworkUtils.fetchForCity(context, "minuterain", latitude, longitude, locationCity, cityData);
        // The current time is taken after the fetch returns and is passed to the parser together
        // with the JSON.
        return DataParser.parseMinuteRain(json, System.currentTimeMillis(), context);
    }

    @Override
    public void onResult(MinuteRainData result) {
        fragment.onMinuteRainDataRead(result);
    }
}
