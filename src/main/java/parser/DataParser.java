/*
 * Each public parser hands its whole raw string to section, which parses it afresh as a JSON tree,
 * picks one top-level member by name and converts only that member into the requested type with
 * one shared Gson. Every failure path, whether a null string, malformed JSON, a root that is not
 * an object, an absent member or a member of the wrong shape, ends as null rather than an
 * exception, so callers must check for null. Minute rain differs: it is a separate JSON document
 * that parse converts whole.
 */
package parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.miui.weather2map.structures.AQIData;
import com.miui.weather2map.structures.Alert;
import com.miui.weather2map.structures.BrandInfo;
import com.miui.weather2map.structures.ForecastData;
import com.miui.weather2map.structures.HourlyData;
import com.miui.weather2map.structures.IndicesData;
import com.miui.weather2map.structures.MinuteRainData;
import com.miui.weather2map.structures.PreHourData;
import com.miui.weather2map.structures.RealTimeData;
import com.miui.weather2map.structures.TodayData;
import com.miui.weather2map.structures.WeatherData;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads the weather server's data, which is the Gson form of {@link WeatherData}: each parser
 * takes its section, and a missing section or bad JSON gives null.
 */
public final class DataParser {

    /**
     * One Gson instance serves all parsers; Gson is thread-safe, so parsers running at the same
     * time can share it.
     */
    private static final Gson GSON = new Gson();

    private DataParser() {
    }

    public static RealTimeData parseRealTimeData(String raw, Context context) {
        return section(raw, "mRealTimeData", RealTimeData.class);
    }

    public static ForecastData parseForecastData(String raw, Context context) {
        return section(raw, "mForecastData", ForecastData.class);
    }

    public static AQIData parseAqiData(String raw, Context context) {
        return section(raw, "mAQIData", AQIData.class);
    }

    /** Sets the data's logo link and type. */
    public static void parseLogo(String raw, WeatherData weatherData) {
        String link = section(raw, "mLogoLink", String.class);
        // Reading the two members calls section twice, so the raw string is parsed twice.
        Integer type = section(raw, "mLogoType", Integer.class);
        weatherData.setLogoLink(link);
        // A missing, unparsable or null logo type becomes 0; for example, raw {"mLogoLink":"x"}
        // sets link "x" and type 0, while raw {} sets a null link and type 0.
        weatherData.setLogoType(type == null ? 0 : type);
    }

    public static TodayData parseTodayData(String raw, Context context) {
        return section(raw, "mTodayData", TodayData.class);
    }

    public static ArrayList<Alert> parseAlerts(String raw, Context context) {
        // The anonymous TypeToken subclass keeps the element type Alert at run time, so Gson
        // builds Alert objects rather than generic maps; the other list parsers rely on the same
        // pattern.
        return section(raw, "mAlertArray", new TypeToken<ArrayList<Alert>>() { }.getType());
    }

    public static HourlyData parseHourlyData(String raw, Context context) {
        return section(raw, "mHourlyData", HourlyData.class);
    }

    public static IndicesData parseIndicesData(String raw) {
        return section(raw, "mIndicesData", IndicesData.class);
    }

    public static ArrayList<BrandInfo> parseBrandInfo(String raw) {
        return section(raw, "mBrandInfo", new TypeToken<ArrayList<BrandInfo>>() { }.getType());
    }

    public static ArrayList<PreHourData> parsePreHourData(String raw, Context context) {
        return section(raw, "mPreHourDataList", new TypeToken<ArrayList<PreHourData>>() { }.getType());
    }

    /** Minute rain comes as its own JSON; it takes the update time of the data it belongs to. */
    public static MinuteRainData parseMinuteRain(String json, long updateTime, Context context) {
        MinuteRainData data = parse(json, MinuteRainData.class);
        if (data != null) {
            // The update time is set only on an object that parsed; on failure null is returned
            // and the time is dropped.
            data.setFgUpdateTime(updateTime);
        }
        return data;
    }

    public static String parseSourceMap(String raw, Context context) {
        return section(raw, "mSourceMap", String.class);
    }

    public static String parseChs(String raw, Context context) {
        return section(raw, "mChs", String.class);
    }

    /**
     * T is not checked against type: the caller's declared return type must match the Type passed
     * in, or the mismatch surfaces as a ClassCastException at the call site.
     */
    private static <T> T section(String raw, String name, Type type) {
        try {
            // JsonParser.parseString throws JsonSyntaxException, a RuntimeException, on malformed
            // text; a JSON null literal gives a JsonNull, which is not an object and so yields
            // null.
            JsonElement root = raw == null ? null : JsonParser.parseString(raw);
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            // A member present as JSON null converts to null; a member of the wrong shape, such as
            // a string where an object is expected, makes Gson throw, and the catch below turns
            // that into null.
            return object.has(name) ? GSON.fromJson(object.get(name), type) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            // Unlike section, this converts the whole string; Gson's exceptions are runtime ones,
            // so they end as null here too.
            return json == null ? null : GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
