/*
 * Checks the data classes on their own, using the application as context for strings and colours.
 * Two tests change process-wide state, the default time zone and the international-build flag.
 * restore() resets both after every test so that test order cannot leak a zone or flag into
 * another test.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the weather data that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StructuresTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before any test changes the default, so restore() can
     * put it back.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(defaultZone);
        miui.os.Build.IS_INTERNATIONAL_BUILD = false;
    }

    @Test
    public void aqiLevelsAndPollutants() {
        // AQI 160 falls in level 3, labelled "Unhealthy". AQI 0 gives level -1, and the colour for
        // level -1 is still the good colour.
        assertEquals(3, AQIData.getAQILevel(160));
        assertEquals(-1, AQIData.getAQILevel(0));
        assertEquals("Unhealthy", AQIData.getAqiValue(aqi("160"), context));
        // A negative value gives an empty title. A valid value joins the label and the number, as
        // in "Unhealthy 160".
        assertEquals("", AQIData.getTitle(-5, context));
        assertEquals("Unhealthy 160", AQIData.getTitle(160, context));
        assertEquals(context.getColor(R.color.aqi_good), AQIData.getAqiColor(context, -1));

        AQIData data = aqi("300");
        // Item 0 follows pm25: its description flips between above the standard at 100 and within
        // it at 30.
        data.setPm25("100");
        assertEquals("Above the standard", data.getPollutionItemParticleStandardDesc(context.getResources(), 0));
        data.setPm25("30");
        assertEquals("Within the standard", data.getPollutionItemParticleStandardDesc(context.getResources(), 0));
        assertEquals(context.getColor(R.color.particle_standard_not_exceeded),
                data.getPollutionItemParticleStandardDescColor(context.getResources(), 0));
    }

    @Test
    public void forecastTemperaturesAndDates() {
        // Date labels depend on the default zone, so it is pinned here.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        ForecastData forecast = new ForecastData();
        forecast.setTemperatureHighs(new ArrayList<>(Arrays.asList("28", "30", "27")));
        forecast.setTemperatureLows(new ArrayList<>(Arrays.asList("19", "21", "18")));
        // The range is the highest high and the lowest low over the days both lists cover. Three
        // days each give 30 and 18. Lows cut to two days give 30 and 19. Highs cut to one day give
        // 25 and 19. No lows at all give Integer.MIN_VALUE for both.
        assertArrayEquals(new int[]{30, 18}, forecast.getTemperatureMaxMin());
        forecast.setTemperatureLows(new ArrayList<>(Arrays.asList("19", "21")));
        assertArrayEquals(new int[]{30, 19}, forecast.getTemperatureMaxMin());
        forecast.setTemperatureHighs(new ArrayList<>(Arrays.asList("25")));
        assertArrayEquals(new int[]{25, 19}, forecast.getTemperatureMaxMin());
        forecast.setTemperatureLows(new ArrayList<>());
        assertArrayEquals(new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE}, forecast.getTemperatureMaxMin());

        // A local date of now at +08:00 makes index 1 today, so index 0 is yesterday, index 2 is
        // tomorrow, and the day difference is 0.
        String now = OffsetDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.SECONDS).toString();
        forecast.setLocalDate(now, context);
        assertEquals(0, forecast.getDayDiffValue(context));
        assertEquals("Yesterday", forecast.getDateDesc(0, context, false));
        assertEquals("Today", forecast.getDateDesc(1, context, false));
        assertEquals("Tomorrow", forecast.getDateDesc(2, context, false));

        forecast.setLocalDate("2024-04-01T09:00:00-05:00", context);
        // With the compact flag, index 3 is two days after the local day and is printed as
        // month/day.
        assertEquals("4/3", forecast.getDateDesc(3, context, true));
    }

    @Test
    public void minuteRainPeakAndStaleness() {
        MinuteRainData rain = new MinuteRainData();
        // With no probabilities the peak index is -1. With 0.1, 0.7 and 0.3 it is 1.
        assertEquals(-1, rain.getMaxProbabilityIndex());
        rain.addPrecipitationProb(0.1);
        rain.addPrecipitationProb(0.7);
        rain.addPrecipitationProb(0.3);
        assertEquals(1, rain.getMaxProbabilityIndex());

        rain.setIsShow(true);
        assertTrue(rain.isShow());
        // isShow also checks freshness: data from 20 minutes ago hides the panel and data from 5
        // minutes ago shows it, so the cut-off lies between the two.
        rain.setLocalDate(OffsetDateTime.now().minusMinutes(20).toString(), context);
        assertFalse(rain.isShow());
        rain.setLocalDate(OffsetDateTime.now().minusMinutes(5).toString(), context);
        assertTrue(rain.isShow());
    }

    @Test
    public void windAndTyphoonConversions() {
        // The international flag switches wind text from a named description to a level: speed 8
        // reads "Light breeze" with the flag on and "Level 2" with it off.
        miui.os.Build.IS_INTERNATIONAL_BUILD = true;
        assertEquals("Light air", WeatherData.convertSpeedToLevelDesc("3", context));
        assertEquals("Light breeze", WeatherData.convertSpeedToLevelDesc("8", context));
        miui.os.Build.IS_INTERNATIONAL_BUILD = false;
        assertEquals("Level 2", WeatherData.convertSpeedToLevelDesc("8", context));

        // 360 and 22.5 degrees map to N and NE, true asks for the long wording, and a negative
        // angle gives "Variable".
        assertEquals("N", WeatherData.convertWindAngleToWindDirectionDesc("360", false, context));
        assertEquals("NE", WeatherData.convertWindAngleToWindDirectionDesc("22.5", false, context));
        assertEquals("West wind", WeatherData.convertWindAngleToWindDirectionDesc("270", true, context));
        assertEquals("Variable", WeatherData.convertWindAngleToWindDirectionDesc("-3", false, context));

        // Level matching ignores case, so "supertY" gives 5, and null gives 0.
        assertEquals(5, WeatherData.getLevelType("supertY"));
        assertEquals(0, WeatherData.getLevelType(null));
        // Code 99 is unknown, and the extra true argument picks another wording for code 0.
        assertEquals("Unknown", WeatherData.getWeatherName(99, context));
        assertEquals("Clear skies", WeatherData.getWeatherName(0, context, true));
    }

    @Test
    public void citiesCompareAndSurviveAParcel() {
        // A located city matches any city with the same id, whatever the name. Otherwise name and
        // belongings decide, the id is ignored, and an empty name never matches.
        CityData located = city("32.0_118.7", "Jianye", "Nanjing");
        located.setLocateFlag(1);
        assertTrue(located.cityEqual(city("32.0_118.7", "Other name", null)));
        assertFalse(located.cityEqual(city("31.0_118.0", "Jianye", "Nanjing")));
        assertTrue(city("a", "Lyon", "France").cityEqual(city("b", "Lyon", "France")));
        assertFalse(city("a", "", "France").cityEqual(city("a", "", "France")));

        // Names that repeat, ignoring case, are flagged on every copy: both Paris entries are
        // flagged and Lyon is not.
        ArrayList<CityData> cities = new ArrayList<>(Arrays.asList(city("1", "Paris", null), city("2", "paris", null), city("3", "Lyon", null)));
        CityData.markDuplicate(cities);
        assertTrue(cities.get(0).isDuplicated());
        assertTrue(cities.get(1).isDuplicated());
        assertFalse(cities.get(2).isDuplicated());

        WeatherData weather = new WeatherData();
        weather.setAqiData(aqi("72"));
        ArrayList<Alert> alerts = new ArrayList<>();
        alerts.add(alert("storm", "红色"));
        weather.setAlerArray(alerts);
        MinuteRainData rain = new MinuteRainData();
        rain.addPrecipitationProb(0.4);
        weather.setMinuteRainData(rain);
        located.setWeatherData(weather);
        located.setStreetName("Xicheng Road");

        // setDataPosition(0) rewinds before the read. The nested AQI, alert and minute-rain data
        // must all come back, and the alert level "红色" reads as id 3.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(located, 0);
        parcel.setDataPosition(0);
        CityData copy = parcel.readParcelable(CityData.class.getClassLoader(), CityData.class);
        parcel.recycle();
        assertEquals("Jianye", copy.getName());
        assertEquals("Xicheng Road", copy.getStreetName());
        assertEquals("72", copy.getWeatherData().getAQIData().getAqi());
        assertEquals(3, copy.getWeatherData().getAlertArray().get(0).getLevelId());
        assertEquals(0, copy.getWeatherData().getMinuteRainData().getMaxProbabilityIndex());
    }

    @Test
    public void cacheKeepsTheCityAndItsWeather() {
        CityData city = city("c1", "Jianye", "Nanjing");
        WeatherData weather = new WeatherData();
        weather.setAqiData(aqi("88"));
        city.setWeatherData(weather);
        CacheCityData.cacheData(context, city);

        // The cache round trip keeps the name, id and AQI, and lists that were never set come back
        // empty rather than null.
        CityData loaded = CacheCityData.loadFromCache(context);
        assertEquals("Jianye", loaded.getName());
        assertEquals("c1", loaded.getCityId());
        assertEquals("88", loaded.getWeatherData().getAQIData().getAqi());
        assertTrue(loaded.getWeatherData().getForecastData().getTemperatureHighs().isEmpty());
    }

    @Test
    public void alertsLevelAndEquality() {
        // Alerts compare and hash by type alone, and a null type equals an empty one. Level "黄色"
        // gives id 0 and a null level gives -1.
        assertEquals(0, alert("a", "黄色").getLevelId());
        assertEquals(-1, alert("a", null).getLevelId());
        assertEquals(alert("rain", "黄色"), alert("rain", "红色"));
        assertNotEquals(alert("rain", "黄色"), alert("wind", "黄色"));
        assertEquals(alert(null, "x"), alert("", "y"));
        assertEquals(alert("rain", "a").hashCode(), alert("rain", "b").hashCode());
    }

    @Test
    public void serverDataBuildsEverySection() {
        WeatherData source = new WeatherData();
        source.setAqiData(aqi("55"));
        source.setLogoLink("https://logo");
        // The raw argument is a Gson dump of a WeatherData, and the minute-rain argument is JSON
        // with mIsShow set. Sections that were never set, such as realtime, stay null.
        String raw = new com.google.gson.Gson().toJson(source);
        WeatherData parsed = new WeatherData("c1", "en_us", raw, "{\"mIsShow\":true}", 1000L, "Jianye", context);
        assertEquals("55", parsed.getAQIData().getAqi());
        assertEquals("https://logo", parsed.getLogoLink());
        assertNull(parsed.getRealtimeData());
        assertTrue(parsed.getMinuteRainData().isShow());
    }

    /**
     * These builders set only the fields the assertions read, and everything else keeps its
     * default.
     */
    private static AQIData aqi(String value) {
        AQIData data = new AQIData();
        data.setAqi(value);
        return data;
    }

    private static CityData city(String id, String name, String belongings) {
        CityData city = new CityData();
        city.setCityId(id);
        city.setName(name);
        city.setBelongings(belongings);
        return city;
    }

    private static Alert alert(String type, String level) {
        Alert alert = new Alert();
        alert.setType(type);
        alert.setLevel(level);
        return alert;
    }
}
