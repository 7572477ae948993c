/*
 * Set the location, city data and location-city flag before the task runs. loadAqiData then
 * fetches and parses the list, and onResult passes it, or null, to the fragment.
 */
package tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miui.weather2map.fragment.FragmentTyphoon;
import com.miui.weather2map.structures.CityData;
import com.miui.weather2map.structures.TyphoonBean;
import com.miui.weather2map.tools.BackgroundTaskRunner;
import com.miui.weather2map.tools.NetworkUtils;

import java.util.List;

/**
 * Loads the active typhoons near a point from the weather server
 * ("typhoons?latitude=..&longitude=..&cityId=..&locationCity=..", answered with the Gson form of a
 * list of {@link TyphoonBean}) and hands them to the fragment.
 */
public class TyphoonDataTask implements BackgroundTaskRunner.TaskCallback<List<TyphoonBean>> {

    private final FragmentTyphoon fragment;
    /**
     * If the setters are not called, the coordinates stay 0.0, cityData null and locationCity
     * false, and those values go into the request.
     */
    private double latitude;
    private double longitude;
    private CityData cityData;
    private boolean locationCity;

    /**
     * The context is not stored; loadAqiData receives its own.
     */
    public TyphoonDataTask(FragmentTyphoon fragment, Context context) {
        this.fragment = fragment;
    }

    public void setLocation(double latitude, double longitude) {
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
    public List<TyphoonBean> loadAqiData(Context context) {
        String json = NetworkUtils.fetchForCity(context, "typhoons", latitude, longitude, locationCity, cityData);
        try {
            // A new Gson is built on each call; the TypeToken keeps TyphoonBean as the element
            // type, so Gson builds beans rather than maps.
            return json == null ? null : new Gson().fromJson(json, new TypeToken<List<TyphoonBean>>() { }.getType());
        } catch (JsonSyntaxException e) {
            // A failed fetch or malformed JSON gives null, which reaches the fragment unchanged,
            // so onTyphoonDataRead must accept null.
            return null;
        }
    }

    @Override
    public void onResult(List<TyphoonBean> typhoons) {
        fragment.onTyphoonDataRead(typhoons);
    }
}
