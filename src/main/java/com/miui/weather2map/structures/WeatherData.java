/*
 * Holds one city's parsed weather snapshot and carries it between components as a Parcelable. The
 * public constructor takes a raw payload string plus a separate minute-rain JSON string and fills
 * each section by handing them to DataParser. updateSelf later merges in a snapshot whose update
 * time is newer. Static helpers map a weather type, wind angle or wind speed string onto drawable
 * and string resources, sending out-of-range input to a fallback entry. The Parcel constructor and
 * writeToParcel must read and write fields in exactly the same order.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;

import parser.DataParser;

import utils.Logger;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.DeviceUtils;

import java.util.ArrayList;

public class WeatherData implements Parcelable {
    public static final int MAX_AQI_DELTA = 250;
    public static final int MAX_TEMPERATURE_DELTA = 10;
    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor, so any
     * field added there must also be written in writeToParcel.
     */
    public static final Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel parcel) {
            return new WeatherData(parcel);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };
    private static final String TAG = "Wth2:WeatherData";
    /**
     * Each icon table and WEATHER_SUGGESTION has 27 entries indexed directly by weather type. The
     * icon lookups all clamp with COLORFUL_WEATHER_ICON.length, so every icon table must keep that
     * same length or some lookups will index past the end.
     */
    private static final int[] WEATHER_ICON = {R.drawable.V, R.drawable.m, R.drawable.R, R.drawable.p, R.drawable.K, R.drawable.K, R.drawable.K, R.drawable.X, R.drawable.N, R.drawable.K, R.drawable.P, R.drawable.N, R.drawable.T, R.drawable.L, R.drawable.O, R.drawable.L, R.drawable.Q, R.drawable.O, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.M, R.drawable.o, R.drawable.S, R.drawable.T, R.drawable.V};
    private static final int[] WEATHER_ICON_NIGHT = {R.drawable.W, R.drawable.n, R.drawable.R, R.drawable.q, R.drawable.K, R.drawable.K, R.drawable.K, R.drawable.X, R.drawable.N, R.drawable.K, R.drawable.P, R.drawable.N, R.drawable.T, R.drawable.L, R.drawable.O, R.drawable.L, R.drawable.Q, R.drawable.O, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.M, R.drawable.o, R.drawable.S, R.drawable.T, R.drawable.W};
    private static final int[] COLORFUL_WEATHER_ICON_GRAY_BG = {R.drawable.H, R.drawable.r, R.drawable.D, R.drawable.u, R.drawable.w, R.drawable.w, R.drawable.w, R.drawable.J, R.drawable.z, R.drawable.w, R.drawable.B, R.drawable.z, R.drawable.F, R.drawable.x, R.drawable.A, R.drawable.x, R.drawable.C, R.drawable.A, R.drawable.G, R.drawable.G, R.drawable.G, R.drawable.G, R.drawable.y, R.drawable.t, R.drawable.E, R.drawable.F, R.drawable.H};
    private static final int[] COLORFUL_WEATHER_ICON_GRAY_BG_NIGHT = {R.drawable.I, R.drawable.s, R.drawable.D, R.drawable.v, R.drawable.w, R.drawable.w, R.drawable.w, R.drawable.J, R.drawable.z, R.drawable.w, R.drawable.B, R.drawable.z, R.drawable.F, R.drawable.x, R.drawable.A, R.drawable.x, R.drawable.C, R.drawable.A, R.drawable.G, R.drawable.G, R.drawable.G, R.drawable.G, R.drawable.y, R.drawable.t, R.drawable.E, R.drawable.F, R.drawable.I};
    private static final int[] COLORFUL_WEATHER_ICON = {R.drawable.V, R.drawable.m, R.drawable.R, R.drawable.p, R.drawable.K, R.drawable.K, R.drawable.K, R.drawable.X, R.drawable.N, R.drawable.K, R.drawable.P, R.drawable.N, R.drawable.T, R.drawable.L, R.drawable.O, R.drawable.L, R.drawable.Q, R.drawable.O, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.M, R.drawable.o, R.drawable.S, R.drawable.T, R.drawable.V};
    private static final int[] COLORFUL_WEATHER_ICON_NIGHT = {R.drawable.W, R.drawable.n, R.drawable.R, R.drawable.q, R.drawable.K, R.drawable.K, R.drawable.K, R.drawable.X, R.drawable.N, R.drawable.K, R.drawable.P, R.drawable.N, R.drawable.T, R.drawable.L, R.drawable.O, R.drawable.L, R.drawable.Q, R.drawable.O, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.U, R.drawable.M, R.drawable.o, R.drawable.S, R.drawable.T, R.drawable.W};
    /**
     * Indexed by weather type through convertWeatherTypeToSuggestionIndex; index 26, the last
     * entry, is also the result for any type outside 0..26.
     */
    private static final int[] WEATHER_SUGGESTION = {R.string.e0, R.string.M, R.string.i0, R.string.Q, R.string.V, R.string.V, R.string.c0, R.string.f0, R.string.Z, R.string.U, R.string.X, R.string.W, R.string.a0, R.string.L, R.string.b0, R.string.N, R.string.j0, R.string.g0, R.string.d0, R.string.Y, R.string.O, R.string.h0, R.string.S, R.string.P, R.string.T, R.string.R, R.string.v};
    /**
     * Section objects below are filled by DataParser in the raw-data constructor and copied field
     * by field through the Parcel; any of them may be null if parsing yields nothing or a
     * default-constructed instance is parcelled.
     */
    private ArrayList<Alert> mAlertArray;
    private AQIData mAQIData;
    private ArrayList<BrandInfo> mBrandInfo;
    private String mChs;
    private String mCityId;
    private String mCityName;
    private ForecastData mForecastData;
    /**
     * Set equal to mUpdateTime in the raw-data constructor; updateSelf advances only mUpdateTime
     * and leaves this value as it was.
     */
    private long mFgUpdateTime;
    private HourlyData mHourlyData;
    private IndicesData mIndicesData;
    private String mLocale;
    private String mLogoLink;
    private int mLogoType;
    private MinuteRainData mMinuteRainData;
    private String mMinuteRainJson;
    private ArrayList<PreHourData> mPreHourDataList;
    private RealTimeData mRealTimeData;
    private String mRawData;
    private String mSourceMap;
    private TodayData mTodayData;
    private long mUpdateTime;

    public WeatherData() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side shifts
     * every later value and corrupts the object. Lists come back as ArrayList using each element
     * class's loader so nested Parcelables can be rebuilt.
     */
    @RequiresApi(api = 33)
    private WeatherData(Parcel parcel) {
        this.mCityId = parcel.readString();
        this.mAlertArray = parcel.readArrayList(Alert.class.getClassLoader());
        this.mBrandInfo = parcel.readArrayList(BrandInfo.class.getClassLoader());
        this.mPreHourDataList = parcel.readArrayList(PreHourData.class.getClassLoader());
        this.mAQIData = parcel.readParcelable(AQIData.class.getClassLoader());
        this.mForecastData = parcel.readParcelable(ForecastData.class.getClassLoader());
        this.mRealTimeData = parcel.readParcelable(RealTimeData.class.getClassLoader());
        this.mTodayData = parcel.readParcelable(TodayData.class.getClassLoader());
        this.mHourlyData = parcel.readParcelable(HourlyData.class.getClassLoader());
        this.mIndicesData = parcel.readParcelable(IndicesData.class.getClassLoader());
        this.mMinuteRainData = parcel.readParcelable(MinuteRainData.class.getClassLoader());
        this.mLogoLink = parcel.readString();
        this.mLogoType = parcel.readInt();
        this.mLocale = parcel.readString();
        this.mUpdateTime = parcel.readLong();
        this.mFgUpdateTime = parcel.readLong();
        this.mCityName = parcel.readString();
        this.mRawData = parcel.readString();
        this.mSourceMap = parcel.readString();
        this.mChs = parcel.readString();
    }

    /**
     * Rounds to one decimal by adding 0.05, scaling by 10 and truncating through an int cast, e.g.
     * "12.34" gives 12.39, then 123.9, then 123, then "12.3". Unparseable input counts as 0 and
     * prints "0.0"; String.format uses the default locale, so the decimal separator can differ.
     */
    private static String convertSpeedToKilometresPerHour(String speed) {
        return String.format("%.1f", Double.valueOf(((int) ((CommonUtils.toDouble(speed, 0.0d) + 0.05d) * 10.0d)) / 10.0d));
    }

    /**
     * Same rounding as the km/h helper after multiplying by 0.54, e.g. "10" gives 5.4 plus 0.05,
     * i.e. 5.45, then 54.5, truncated to 54, printed "5.4".
     */
    private static String convertSpeedToKnot(String speed) {
        return String.format("%.1f", Double.valueOf(((int) (((CommonUtils.toDouble(speed, 0.0d) * 0.54d) + 0.05d) * 10.0d)) / 10.0d));
    }

    /**
     * Buckets a numeric speed string into levels 1 to 12 by the half-open ranges below and turns
     * the level into text via getWindPowerValue. Unparseable input defaults to -1, matches no
     * range and returns an empty string. Example: "25" falls in [20, 29) and yields level 4.
     */
    public static String convertSpeedToLevelDesc(String speed, Context context) {
        double d = CommonUtils.toDouble(speed, -1.0d);
        if (d < 1.0d && d >= 0.0d) {
            return getWindPowerValue(context, 1);
        }
        if (d >= 1.0d && d < 6.0d) {
            return getWindPowerValue(context, 1);
        }
        if (d >= 6.0d && d < 12.0d) {
            return getWindPowerValue(context, 2);
        }
        if (d >= 12.0d && d < 20.0d) {
            return getWindPowerValue(context, 3);
        }
        if (d >= 20.0d && d < 29.0d) {
            return getWindPowerValue(context, 4);
        }
        if (d >= 29.0d && d < 39.0d) {
            return getWindPowerValue(context, 5);
        }
        if (d >= 39.0d && d < 50.0d) {
            return getWindPowerValue(context, 6);
        }
        if (d >= 50.0d && d < 62.0d) {
            return getWindPowerValue(context, 7);
        }
        if (d >= 62.0d && d < 75.0d) {
            return getWindPowerValue(context, 8);
        }
        if (d >= 75.0d && d < 89.0d) {
            return getWindPowerValue(context, 9);
        }
        if (d >= 89.0d && d < 103.0d) {
            return getWindPowerValue(context, 10);
        }
        if (d >= 103.0d && d < 117.0d) {
            return getWindPowerValue(context, 11);
        }
        if (d >= 117.0d) {
            return getWindPowerValue(context, 12);
        }
        return "";
    }

    /**
     * Multiplies by 0.28 before the shared rounding, e.g. "36" gives 10.08 plus 0.05, i.e. 10.13,
     * then 101.3, truncated to 101, printed "10.1".
     */
    private static String convertSpeedToMetrePerSecond(String speed) {
        return String.format("%.1f", Double.valueOf(((int) (((CommonUtils.toDouble(speed, 0.0d) * 0.28d) + 0.05d) * 10.0d)) / 10.0d));
    }

    /**
     * Multiplies by 0.62 before rounding, e.g. "100" gives 62.0 plus 0.05, i.e. 62.05, then 620.5,
     * truncated to 620, printed "62.0".
     */
    private static String convertSpeedToMilesPerHour(String speed) {
        return String.format("%.1f", Double.valueOf(((int) (((CommonUtils.toDouble(speed, 0.0d) * 0.62d) + 0.05d) * 10.0d)) / 10.0d));
    }

    /**
     * Clamps any negative or too-large type to the last index, 26, so the icon getters never
     * throw; e.g. type 30 and type -1 both map to 26.
     */
    private static int convertWeatherTypeToIconIndex(int weatherType) {
        if (weatherType < 0 || weatherType >= COLORFUL_WEATHER_ICON.length) {
            return COLORFUL_WEATHER_ICON.length - 1;
        }
        return weatherType;
    }

    private static int convertWeatherTypeToSuggestionIndex(int weatherType) {
        if (weatherType < 0 || weatherType >= WEATHER_SUGGESTION.length) {
            return WEATHER_SUGGESTION.length - 1;
        }
        return weatherType;
    }

    /**
     * Maps degrees to one of eight sectors and returns that entry from one of two string arrays
     * chosen by useAlternateNames, so both arrays need at least eight entries. Sector 0 covers
     * (337.5, 360] and [0, 22.5); boundary values go to the odd sectors, e.g. 22.5 gives 1 and
     * 337.5 gives 7, while 90 gives 2. Negative, above-360 or unparseable input (which becomes -1)
     * falls through to the single fallback string.
     */
    public static String convertWindAngleToWindDirectionDesc(String angle, boolean useAlternateNames, Context context) {
        double d = CommonUtils.toDouble(angle, -1.0d);
        String[] stringArray = context.getResources().getStringArray(useAlternateNames ? R.array.n : R.array.m);
        // True when the angle is outside sector 0, so the checks below pick among sectors 1 to 7.
        if ((d <= 337.5d || d > 360.0d) && (d < 0.0d || d >= 22.5d)) {
            if (d >= 22.5d && d <= 67.5d) {
                return stringArray[1];
            }
            if (d > 67.5d && d < 112.5d) {
                return stringArray[2];
            }
            if (d >= 112.5d && d <= 157.5d) {
                return stringArray[3];
            }
            if (d > 157.5d && d < 202.5d) {
                return stringArray[4];
            }
            if (d >= 202.5d && d <= 247.5d) {
                return stringArray[5];
            }
            if (d > 247.5d && d < 292.5d) {
                return stringArray[6];
            }
            if (d >= 292.5d && d <= 337.5d) {
                return stringArray[7];
            }
            return context.getResources().getString(R.string.u0);
        }
        return stringArray[0];
    }

    /**
     * Returns a string resource id, never a string; out-of-range types get the last suggestion
     * entry.
     */
    public static int geSuggestionByWeatherType(int weatherType) {
        return WEATHER_SUGGESTION[convertWeatherTypeToSuggestionIndex(weatherType)];
    }

    /**
     * Returns a drawable resource id for the daytime colorful set, using the shared icon clamp.
     */
    public static int getColorfulIconByWeatherType(int weatherType) {
        return COLORFUL_WEATHER_ICON[convertWeatherTypeToIconIndex(weatherType)];
    }

    public static int getColorfulIconNightByWeatherType(int weatherType) {
        return COLORFUL_WEATHER_ICON_NIGHT[convertWeatherTypeToIconIndex(weatherType)];
    }

    public static int getIconSecondPage(int weatherType) {
        return COLORFUL_WEATHER_ICON_GRAY_BG[convertWeatherTypeToIconIndex(weatherType)];
    }

    /**
     * Matches case-insensitively against six codes and returns 0 to 5 in the order listed. Null,
     * empty and unrecognised codes also return 0, so they cannot be told apart from "TD" by the
     * result.
     */
    public static int getLevelType(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        if (level.equalsIgnoreCase("TD")) {
            return 0;
        }
        if (level.equalsIgnoreCase("TS")) {
            return 1;
        }
        if (level.equalsIgnoreCase("STS")) {
            return 2;
        }
        if (level.equalsIgnoreCase("TY")) {
            return 3;
        }
        if (level.equalsIgnoreCase("STY")) {
            return 4;
        }
        if (level.equalsIgnoreCase("SuperTY")) {
            return 5;
        }
        return 0;
    }

    public static int getNightIconSecondPage(int weatherType) {
        return COLORFUL_WEATHER_ICON_GRAY_BG_NIGHT[convertWeatherTypeToIconIndex(weatherType)];
    }

    public static int getTransparentIconByWeatherType(int weatherType) {
        return WEATHER_ICON[convertWeatherTypeToIconIndex(weatherType)];
    }

    public static int getTransparentIconNightByWeatherType(int weatherType) {
        return WEATHER_ICON_NIGHT[convertWeatherTypeToIconIndex(weatherType)];
    }

    /**
     * Uses the same sector boundaries as convertWindAngleToWindDirectionDesc but returns the
     * sector number 0 to 7. Out-of-range or unparseable input returns -1, e.g. "abc" becomes -1.0
     * and then -1.
     */
    public static int getWindDirectionLevel(String angle) {
        double d = CommonUtils.toDouble(angle, -1.0d);
        if ((d <= 337.5d || d > 360.0d) && (d < 0.0d || d >= 22.5d)) {
            if (d >= 22.5d && d <= 67.5d) {
                return 1;
            }
            if (d > 67.5d && d < 112.5d) {
                return 2;
            }
            if (d >= 112.5d && d <= 157.5d) {
                return 3;
            }
            if (d > 157.5d && d < 202.5d) {
                return 4;
            }
            if (d >= 202.5d && d <= 247.5d) {
                return 5;
            }
            if (d > 247.5d && d < 292.5d) {
                return 6;
            }
            if (d >= 292.5d && d <= 337.5d) {
                return 7;
            }
            return -1;
        }
        return 0;
    }

    /**
     * On devices that DeviceUtils reports as Chinese, the level is formatted into a single
     * template string. Otherwise the level indexes a string array directly, so that array needs an
     * entry at index 12 for the top level.
     */
    private static String getWindPowerValue(Context context, int level) {
        return DeviceUtils.isChineseDevice() ? String.format(context.getResources().getString(R.string.v0), level) : context.getResources().getStringArray(R.array.o)[level];
    }

    /**
     * Type 0 alone uses a plurals resource, with quantity 2 when plural is set and 1 otherwise;
     * every other type indexes a name array. Types outside that array's bounds get its last entry,
     * e.g. -5 returns the final name.
     */
    public static String getWeatherName(int weatherType, Context context, boolean plural) {
        if (weatherType == 0) {
            Resources resources = context.getResources();
            int pluralsId = R.plurals.b;
            int quantity = 1;
            if (plural) {
                quantity = 2;
            }
            return resources.getQuantityString(pluralsId, quantity);
        }
        String[] stringArray = context.getResources().getStringArray(R.array.l);
        String fallback = stringArray[stringArray.length - 1];
        return (weatherType < 0 || weatherType >= stringArray.length) ? fallback : stringArray[weatherType];
    }

    public static String getWeatherName(int weatherType, Context context) {
        return getWeatherName(weatherType, context, false);
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public AQIData getAQIData() {
        return this.mAQIData;
    }

    public ArrayList<Alert> getAlertArray() {
        return this.mAlertArray;
    }

    public ArrayList<BrandInfo> getBrandInfo() {
        return this.mBrandInfo;
    }

    public String getChs() {
        return this.mChs;
    }

    public String getCityId() {
        return this.mCityId;
    }

    public String getCityName() {
        return this.mCityName;
    }

    public long getFgUpdateTime() {
        return this.mFgUpdateTime;
    }

    public ForecastData getForecastData() {
        return this.mForecastData;
    }

    public HourlyData getHourlyData() {
        return this.mHourlyData;
    }

    public IndicesData getIndicesData() {
        return this.mIndicesData;
    }

    public String getLocale() {
        return this.mLocale;
    }

    public String getLogoLink() {
        return this.mLogoLink;
    }

    public int getLogoType() {
        return this.mLogoType;
    }

    public MinuteRainData getMinuteRainData() {
        return this.mMinuteRainData;
    }

    public String getMinuteRainJson() {
        return this.mMinuteRainJson;
    }

    /**
     * Returns only the first element of the list, or null when the list is null or empty.
     */
    public PreHourData getPreHourData() {
        ArrayList<PreHourData> arrayList = this.mPreHourDataList;
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        return this.mPreHourDataList.get(0);
    }

    public ArrayList<PreHourData> getPreHourDataList() {
        return this.mPreHourDataList;
    }

    public String getRawData() {
        return this.mRawData;
    }

    public RealTimeData getRealtimeData() {
        return this.mRealTimeData;
    }

    public String getSourceMap() {
        return this.mSourceMap;
    }

    public TodayData getTodayData() {
        return this.mTodayData;
    }

    public long getUpdateTime() {
        return this.mUpdateTime;
    }

    public void setAlerArray(ArrayList<Alert> arrayList) {
        this.mAlertArray = arrayList;
    }

    public void setAqiData(AQIData aqiData) {
        this.mAQIData = aqiData;
    }

    public void setBrandInfo(ArrayList<BrandInfo> arrayList) {
        this.mBrandInfo = arrayList;
    }

    public void setChs(String chs) {
        this.mChs = chs;
    }

    public void setForecast(ForecastData forecastData) {
        this.mForecastData = forecastData;
    }

    public void setLogoLink(String logoLink) {
        this.mLogoLink = logoLink;
    }

    public void setLogoType(int logoType) {
        this.mLogoType = logoType;
    }

    public void setMinuteRainData(MinuteRainData minuteRainData) {
        this.mMinuteRainData = minuteRainData;
    }

    public void setPreHourDataList(ArrayList<PreHourData> arrayList) {
        this.mPreHourDataList = arrayList;
    }

    public void setRealTime(RealTimeData realTimeData) {
        this.mRealTimeData = realTimeData;
    }

    public void setSourceMap(String sourceMap) {
        this.mSourceMap = sourceMap;
    }

    public void setTodayData(TodayData todayData) {
        this.mTodayData = todayData;
    }

    @Override
    public String toString() {
        // Includes the full raw payload, so the output can be very long. Brand info, the pre-hour
        // list and minute-rain data are not printed.
        return "WeatherData{mCityId='" + this.mCityId + "', mAlertArray=" + this.mAlertArray + ", mAQIData=" + this.mAQIData + ", mForecastData=" + this.mForecastData + ", mRealTimeData=" + this.mRealTimeData + ", mTodayData=" + this.mTodayData + ", mHourlyData=" + this.mHourlyData + ", mIndicesData=" + this.mIndicesData + ", mLogoLink='" + this.mLogoLink + "', mLogoType=" + this.mLogoType + ", mLocale='" + this.mLocale + "', mUpdateTime=" + this.mUpdateTime + ", mFgUpdateTime=" + this.mFgUpdateTime + ", mCityName='" + this.mCityName + "', mRawData='" + this.mRawData + "', mSourceMap='" + this.mSourceMap + "', mChs='" + this.mChs + "'}";
    }

    /**
     * Merges a fresher snapshot into this one and does nothing when the argument is null or its
     * update time is not strictly later, e.g. equal times are ignored.
     */
    public void updateSelf(WeatherData weatherData) {
        if (weatherData == null || weatherData.mUpdateTime <= this.mUpdateTime) {
            return;
        }
        // The realtime, forecast and AQI sections are created empty when missing so each can
        // delegate to its own updateSelf instead of being replaced outright.
        if (this.mRealTimeData == null) {
            this.mRealTimeData = new RealTimeData();
        }
        if (this.mForecastData == null) {
            this.mForecastData = new ForecastData();
        }
        if (this.mAQIData == null) {
            this.mAQIData = new AQIData();
        }
        Logger.info("Wth2:WeatherData", "updateSelf() the background weather data is newer, update now, cityId=", weatherData.getCityId() + ",cityName=" + weatherData.getCityName());
        this.mUpdateTime = weatherData.mUpdateTime;
        this.mRealTimeData.updateSelf(weatherData.mRealTimeData);
        this.mForecastData.updateSelf(weatherData.mForecastData);
        this.mAQIData.updateSelf(weatherData.mAQIData);
        // Alerts are replaced wholesale: a null incoming list clears ours, otherwise we take a new
        // list holding the same elements, so later changes to the other object's list do not
        // affect this one.
        if (weatherData.mAlertArray == null) {
            this.mAlertArray = null;
            return;
        }
        this.mAlertArray = new ArrayList<>();
        this.mAlertArray.addAll(weatherData.mAlertArray);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mCityId);
        parcel.writeList(this.mAlertArray);
        parcel.writeList(this.mBrandInfo);
        parcel.writeList(this.mPreHourDataList);
        parcel.writeParcelable(this.mAQIData, 0);
        parcel.writeParcelable(this.mForecastData, 0);
        parcel.writeParcelable(this.mRealTimeData, 0);
        parcel.writeParcelable(this.mTodayData, 0);
        parcel.writeParcelable(this.mHourlyData, 0);
        parcel.writeParcelable(this.mIndicesData, 0);
        parcel.writeParcelable(this.mMinuteRainData, 0);
        parcel.writeString(this.mLogoLink);
        parcel.writeInt(this.mLogoType);
        parcel.writeString(this.mLocale);
        parcel.writeLong(this.mUpdateTime);
        parcel.writeLong(this.mFgUpdateTime);
        parcel.writeString(this.mCityName);
        parcel.writeString(this.mRawData);
        parcel.writeString(this.mSourceMap);
        parcel.writeString(this.mChs);
    }

    /**
     * Builds the snapshot from a fetched payload: each section is parsed from the same rawData,
     * and minute rain is parsed from its own JSON using updateTime. The foreground and background
     * update times both start at updateTime.
     */
    public WeatherData(String cityId, String locale, String rawData, String minuteRainJson, long updateTime, String cityName, Context context) {
        this.mCityId = cityId;
        this.mLocale = locale;
        this.mUpdateTime = updateTime;
        this.mFgUpdateTime = updateTime;
        this.mCityName = cityName;
        this.mRawData = rawData;
        this.mMinuteRainJson = minuteRainJson;
        this.mRealTimeData = DataParser.parseRealTimeData(rawData, context);
        this.mForecastData = DataParser.parseForecastData(rawData, context);
        this.mAQIData = DataParser.parseAqiData(rawData, context);
        // The logo parser is handed this object instead of returning a value.
        DataParser.parseLogo(rawData, this);
        this.mTodayData = DataParser.parseTodayData(rawData, context);
        this.mAlertArray = DataParser.parseAlerts(rawData, context);
        this.mHourlyData = DataParser.parseHourlyData(rawData, context);
        this.mIndicesData = DataParser.parseIndicesData(rawData);
        this.mBrandInfo = DataParser.parseBrandInfo(rawData);
        this.mPreHourDataList = DataParser.parsePreHourData(rawData, context);
        this.mMinuteRainData = DataParser.parseMinuteRain(minuteRainJson, updateTime, context);
        this.mSourceMap = DataParser.parseSourceMap(rawData, context);
        this.mChs = DataParser.parseChs(rawData, context);
    }
}
