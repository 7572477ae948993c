/*
 * Persists a flattened snapshot of one city and its weather to the disk cache and rebuilds a
 * CityData from it. cacheData copies selected fields into a new instance, serializes it with Gson
 * and saves it. It then reloads the snapshot on a pool thread through preload, which fills the
 * shared static sCityData. getCache hands that static copy to a callback, loading it synchronously
 * first while it is still null, and clearCacheData removes both the disk entry and the static
 * copy. loadFromCache reverses the trip through Gson and generateCityData.
 */
package com.miui.weather2map.structures;

import utils.Logger;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.weather2map.tools.DiskCache;

import java.util.ArrayList;
import java.util.List;

public class CacheCityData {

    private static final String TAG = "Wth2:CacheCityData";

    /**
     * Every method here reads, writes or removes this one key.
     */
    private static final String DISK_CACHE_CITY_DATA = "city_data";

    public String cityId;
    public String longitude;
    public String latitude;
    public int locateFlag;
    public String cityName;
    public String streetName;
    public String belongings;

    public String weatherType;
    public String temperature;
    public String aqi;

    public String headIconType;
    public String headDescription;

    public String sunRiseTodayLocal;
    public String sunSetTodayLocal;

    public String forecastPubTime;
    /**
     * Lists start empty, so a snapshot taken without forecast data keeps empty lists rather than
     * null ones.
     */
    public List<String> forecastDaytimeWeatherTypes = new ArrayList<>();
    public List<String> forecastNightWeatherTypes = new ArrayList<>();
    public List<String> forecastTemperatureHighs = new ArrayList<>();
    public List<String> forecastTemperatureLows = new ArrayList<>();
    public List<String> forecastAqis = new ArrayList<>();

    /**
     * Last snapshot rebuilt by preload. It is shared between the pool-thread reload scheduled in
     * cacheData and callers of getCache, and is reset by clearCacheData.
     */
    private static CityData sCityData;

    /**
     * Used when Gson rebuilds an instance in loadFromCache; the field initializers above give
     * lists that are absent from the JSON their empty defaults.
     */
    public CacheCityData() {
    }

    public static void cacheData(Context context, CityData cityData) {
        // Uses the city's own attached weather; a null city is passed through so the overload
        // below logs and returns.
        cacheData(context, cityData, (cityData == null) ? null : cityData.getWeatherData());
    }

    public static void cacheData(Context context, CityData cityData, WeatherData weatherData) {
        if (cityData == null) {
            Logger.w(TAG, "cacheData() no cityData, return");
            return;
        }

        Logger.i(TAG, "cacheData() name=", cityData.getDisplayName());

        // Any exception from Gson or DiskCache is logged, not thrown, so callers cannot tell
        // whether the save happened.
        try {
            Gson gson = new Gson();
            CacheCityData cacheCityData = new CacheCityData(cityData, weatherData);
            String jsonData = gson.toJson(cacheCityData);
            DiskCache.save(context, DISK_CACHE_CITY_DATA, jsonData);
            // The reload runs after the save, so sCityData ends up holding data read back from
            // disk rather than the live objects. Until it finishes, getCache may still return the
            // previous copy or load synchronously.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->
                preload(context));
        } catch (Exception e) {
            Logger.e(TAG, "cacheData()", e);
        }
    }

    /**
     * A null cityData leaves every field at its default, and a null weatherData keeps only the
     * location fields. Minute rain overrides the realtime type: with realtime type A and valid,
     * modified rain of type B, weatherType ends as B and the head icon and description are filled;
     * otherwise those two stay null.
     */
    public CacheCityData(CityData cityData, WeatherData weatherData) {
        if (cityData == null) {
            Logger.w(TAG, "CacheCityData() no cityData, return");
            return;
        }
        cityId = cityData.getCityId();
        longitude = cityData.getLongitude();
        latitude = cityData.getLatitude();
        locateFlag = cityData.getLocateFlag();
        cityName = cityData.getName();
        streetName = cityData.getStreetName();
        belongings = cityData.getBelongings();

        if (weatherData == null) {
            Logger.w(TAG, "CacheCityData() no weatherData, return");
            return;
        }
        RealTimeData realTimeData = weatherData.getRealtimeData();
        if (realTimeData != null) {
            weatherType = realTimeData.getWeatherType();
            temperature = realTimeData.getTemperature();
        }
        AQIData aqiData = weatherData.getAQIData();
        if (aqiData != null) {
            aqi = aqiData.getAqi();
        }

        MinuteRainData rain = weatherData.getMinuteRainData();
        if (rain != null && rain.isDataValid() && rain.isModify()) {
            weatherType = rain.getWeatherType();
            headIconType = rain.getHeadIconType();
            headDescription = rain.getHeadDescription();
        }

        TodayData todayData = weatherData.getTodayData();
        if (todayData != null) {
            sunRiseTodayLocal = todayData.getSunRiseTodayLocal();
            sunSetTodayLocal = todayData.getSunSetTodayLocal();
        }

        ForecastData forecastData = weatherData.getForecastData();
        if (forecastData != null) {
            // The forecast lists are stored as returned, replacing the empty defaults.
            forecastPubTime = forecastData.getLocalDate();
            forecastDaytimeWeatherTypes = forecastData.getWeatherDayTypes();
            forecastNightWeatherTypes = forecastData.getWeatherNightTypes();
            forecastTemperatureHighs = forecastData.getTemperatureHighs();
            forecastTemperatureLows = forecastData.getTemperatureLows();
            forecastAqis = forecastData.getAqis();
        }
    }

    /**
     * sCityData is cleared only if the remove call does not throw.
     */
    public static void clearCacheData(Context context) {
        try {
            DiskCache.remove(context, DISK_CACHE_CITY_DATA);
            sCityData = null;
        } catch (Exception e) {
            Logger.e(TAG, "cacheData()", e);
        }
    }

    /**
     * Calls back synchronously on the caller's thread in both branches. On a miss it reads disk
     * first, and the callback receives null when nothing is cached, parsing fails or context is
     * null.
     */
    public static void getCache(ICachePreload callback, Context context) {
        if (sCityData != null) {
            Logger.d(TAG, "cache preload");
            callback.didLoadFinished(sCityData);
            return;
        }
        preload(context);
        callback.didLoadFinished(sCityData);
    }

    /**
     * Returns null for an empty or missing entry, a null Gson result, or any exception while
     * reading or parsing; otherwise returns a freshly built CityData.
     */
    public static CityData loadFromCache(Context context) {
        try {
            String cache = DiskCache.load(context, DISK_CACHE_CITY_DATA);
            if (!TextUtils.isEmpty(cache)) {
                CacheCityData cachedata = new Gson().fromJson(cache, CacheCityData.class);
                if (cachedata != null) {
                    return cachedata.generateCityData(context);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadFromCache()", e);
        }
        return null;
    }

    public static void preload(Context context) {
        // A null context leaves any existing sCityData untouched.
        if (context == null) return;
        sCityData = loadFromCache(context);
    }

    /**
     * Every sub-object is created even when its source fields are null, so the result has
     * realtime, AQI, minute rain, today and forecast objects. The minute rain type reuses
     * weatherType, which may already hold the rain override. calculateDayNum runs only after all
     * forecast lists are set.
     */
    public CityData generateCityData(Context context) {
        CityData cityData = new CityData();

        cityData.setCityId(cityId);
        cityData.setLongitude(longitude);
        cityData.setLatitude(latitude);
        cityData.setLocateFlag(locateFlag);
        cityData.setName(cityName);
        cityData.setStreetName(streetName);
        cityData.setBelongings(belongings);

        WeatherData weatherData = new WeatherData();
        cityData.setWeatherData(weatherData);

        RealTimeData realTimeData = new RealTimeData();
        realTimeData.setWeatherType(weatherType);
        realTimeData.setTemperature(temperature);
        weatherData.setRealTime(realTimeData);

        AQIData aqiData = new AQIData();
        aqiData.setAqi(aqi);
        weatherData.setAqiData(aqiData);

        MinuteRainData rainData = new MinuteRainData();
        rainData.setWeatherType(weatherType);
        rainData.setHeadIconType(headIconType);
        rainData.setHeadDescription(headDescription);
        weatherData.setMinuteRainData(rainData);

        TodayData todayData = new TodayData();
        todayData.setSunRiseTodayLocal(sunRiseTodayLocal);
        todayData.setSunSetTodayLocal(sunSetTodayLocal);
        weatherData.setTodayData(todayData);

        ForecastData forecastData = new ForecastData();
        forecastData.setLocalDate(forecastPubTime, context);
        forecastData.setWeatherDayTypes(forecastDaytimeWeatherTypes);
        forecastData.setWeatherNightTypes(forecastNightWeatherTypes);
        forecastData.setTemperatureHighs(forecastTemperatureHighs);
        forecastData.setTemperatureLows(forecastTemperatureLows);
        forecastData.setAqis(forecastAqis);
        forecastData.calculateDayNum();
        weatherData.setForecast(forecastData);

        return cityData;
    }

    /**
     * Receives the cached city, or null when none could be loaded.
     */
    public interface ICachePreload {
        void didLoadFinished(CityData cityData);
    }
}
