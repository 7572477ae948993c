/*
 * Holds a multi-day forecast as parallel per-day lists (sunrise, sunset, high and low temperature,
 * day and night weather type, wind power and direction, AQI, precipitation probability), where
 * index 0 is yesterday and index 1 is today. Callers fill the lists through the add or set methods
 * and then call calculateDayNum. Getters check the index and return the placeholder "--", "99" or
 * Integer.MIN_VALUE when a day is missing. Relative and absolute day labels come from mLocalDate
 * and mPubTime, which setLocalDate sets together. writeToParcel and the private constructor must
 * keep the same field order; precipitation probability and the real-time temperature are not
 * written to the parcel.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;

import utils.DeviceUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.tools.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ForecastData implements Parcelable {
    /**
     * Rebuilds an instance through the private Parcel constructor, so it reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<ForecastData> CREATOR = new Creator<ForecastData>() {

        @Override
        public ForecastData createFromParcel(Parcel parcel) {
            return new ForecastData(parcel);
        }

        @Override
        public ForecastData[] newArray(int size) {
            return new ForecastData[size];
        }
    };
    public static final int DAYNUM = 6;
    private static final String NO_DATA = "--";
    /**
     * Same value the numeric getters return when a day is out of range or its text does not parse.
     */
    public static final int TEMPINVALIDATE = Integer.MIN_VALUE;
    /**
     * Index 1 is today because getDate and getDateDesc shift by (i - 1) days.
     */
    public static final int TODAY_INDEX = 1;
    public static final int YESTERDAY_INDEX = 0;

    private List<Integer> mPrecipitationProbability = new ArrayList<>();
    private List<String> mSunRise = new ArrayList<>();
    private List<String> mSunSet = new ArrayList<>();
    private List<String> mTemperatureHighs = new ArrayList<>();
    private List<String> mTemperatureLows = new ArrayList<>();
    private List<String> mWeatherDayTypes = new ArrayList<>();
    private List<String> mWeatherNightTypes = new ArrayList<>();
    private List<String> mWindPowers = new ArrayList<>();
    private List<String> mWindDirections = new ArrayList<>();
    private List<String> mAqis = new ArrayList<>();
    private String mLocalDate;
    private String mPubTime;
    private String mRealTimeTemperature;
    /**
     * Holds the count set by calculateDayNum or read from a parcel; the add and set methods leave
     * it unchanged, so it can fall behind the lists.
     */
    private int mDayNum;

    /**
     * Returns the stored text unformatted, or "--" when the index is outside the list.
     */
    public String getTemperatureHigh(int i) {
        return (i < 0 || i >= this.mTemperatureHighs.size()) ? NO_DATA : this.mTemperatureHighs.get(i);
    }

    public String getTemperatureLow(int i) {
        return (i < 0 || i >= this.mTemperatureLows.size()) ? NO_DATA : this.mTemperatureLows.get(i);
    }

    public ForecastData() {
    }

    /**
     * With withDefault set, formatting uses "--" as its fallback; otherwise the plain CommonUtils
     * formatter is used.
     */
    public String getTemperatureHigh(int i, boolean withDefault) {
        if (i < 0 || i >= this.mTemperatureHighs.size()) {
            return NO_DATA;
        }
        return withDefault ? CommonUtils.formatTemperatureWithDefault(this.mTemperatureHighs.get(i), NO_DATA) : CommonUtils.formatTemperature(this.mTemperatureHighs.get(i));
    }

    public String getTemperatureLow(int i, boolean withDefault) {
        if (i < 0 || i >= this.mTemperatureLows.size()) {
            return NO_DATA;
        }
        return withDefault ? CommonUtils.formatTemperatureWithDefault(this.mTemperatureLows.get(i), NO_DATA) : CommonUtils.formatTemperature(this.mTemperatureLows.get(i));
    }

    /**
     * Fills the lists created at declaration in the same order writeToParcel wrote them, so
     * precipitation probability stays empty and the real-time temperature stays null.
     */
    private ForecastData(Parcel parcel) {
        parcel.readStringList(this.mSunRise);
        parcel.readStringList(this.mSunSet);
        parcel.readStringList(this.mTemperatureHighs);
        parcel.readStringList(this.mTemperatureLows);
        parcel.readStringList(this.mWeatherDayTypes);
        parcel.readStringList(this.mWeatherNightTypes);
        parcel.readStringList(this.mWindPowers);
        parcel.readStringList(this.mWindDirections);
        parcel.readStringList(this.mAqis);
        this.mPubTime = parcel.readString();
        this.mLocalDate = parcel.readString();
        this.mDayNum = parcel.readInt();
    }

    /**
     * Passes AQIData's level through unchanged, -1 included.
     */
    public static int getAqiLevel(int i) {
        int aQILevel = AQIData.getAQILevel(i);
        if (aQILevel == -1) {
            return -1;
        }
        return aQILevel;
    }

    private String getWindPower(int i) {
        return (i < 0 || i >= this.mWindPowers.size()) ? NO_DATA : this.mWindPowers.get(i);
    }

    private String getWindWindDirection(int i) {
        return (i < 0 || i >= this.mWindDirections.size()) ? NO_DATA : this.mWindDirections.get(i);
    }

    /**
     * A day counts as usable only when both its day weather type and its high temperature exist
     * and are non-empty; low temperature is not checked.
     */
    private boolean isTheDayCanBeUsed(int i) {
        return i >= 0 && i < Math.min(this.mWeatherDayTypes.size(), this.mTemperatureHighs.size()) && !TextUtils.isEmpty(this.mWeatherDayTypes.get(i)) && !TextUtils.isEmpty(this.mTemperatureHighs.get(i));
    }

    /**
     * Upper-cases only the first character, using the default locale, and leaves the rest as is;
     * null or empty text gives "". For example "monday 3" becomes "Monday 3".
     */
    private String upperFirstChar(String text) {
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            result = text.substring(0, 1).toUpperCase();
            if (text.length() > 1) {
                result = result + text.substring(1);
            }
        }
        return result;
    }

    public void addAqi(String aqi) {
        this.mAqis.add(aqi);
    }

    public void addPrecipitationProbability(int probability) {
        this.mPrecipitationProbability.add(probability);
    }

    public void addSunRise(String sunRise) {
        this.mSunRise.add(sunRise);
    }

    public void addSunSet(String sunSet) {
        this.mSunSet.add(sunSet);
    }

    public void addTemperatureHigh(String temperatureHigh) {
        this.mTemperatureHighs.add(temperatureHigh);
    }

    public void addTemperatureLow(String temperatureLow) {
        this.mTemperatureLows.add(temperatureLow);
    }

    public void addWeatherDayType(String weatherDayType) {
        this.mWeatherDayTypes.add(weatherDayType);
    }

    public void addWeatherNightType(String weatherNightType) {
        this.mWeatherNightTypes.add(weatherNightType);
    }

    public void addWindDirection(String windDirection) {
        this.mWindDirections.add(windDirection);
    }

    public void addWindPower(String windPower) {
        this.mWindPowers.add(windPower);
    }

    /**
     * Call after the lists are filled. The result equals the smaller of the day-type and
     * high-temperature list sizes: 7 day types and 6 highs give 6.
     */
    public void calculateDayNum() {
        this.mDayNum = 0;
        int min = Math.min(this.mWeatherDayTypes.size(), this.mTemperatureHighs.size());
        for (int i = 0; i < min; i++) {
            this.mDayNum++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAqi(int i) {
        return (i < 0 || i >= this.mAqis.size()) ? NO_DATA : this.mAqis.get(i);
    }

    public String getAqiDesc(int i, Context context) {
        return CommonUtils.showPlainAqiTitle(context) ? AQIData.getTitle(getAqiNum(i), context) : AQIData.getTitleWithPrefixAndAppend(getAqiNum(i), context);
    }

    public String getAqiDescByIndex(int i, Context context) {
        return CommonUtils.showAqiTitle(context) ? AQIData.getTitle(getAqiNum(i), context) : String.valueOf(getAqiNum(i));
    }

    /**
     * Out-of-range indexes and text that CommonUtils.parseInt cannot read both give
     * Integer.MIN_VALUE.
     */
    public int getAqiNum(int i) {
        return (i < 0 || i >= this.mAqis.size()) ? Integer.MIN_VALUE : CommonUtils.parseInt(this.mAqis.get(i), Integer.MIN_VALUE);
    }

    public int getAqiSize() {
        return this.mAqis.size();
    }

    public List<String> getAqis() {
        // Returns the live list, so changes made by the caller change this forecast.
        return this.mAqis;
    }

    /**
     * Offsets from the device clock, not from the publish time: index 1 is now, 0 is 24 hours
     * earlier, and 3 is 48 hours later.
     */
    public Date getDate(int i) {
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + (i - 1) * 86400000L);
        return date;
    }

    /**
     * Gives "yesterday", "today" or "tomorrow" when the zones match and the shifted index is 0 to
     * 2. Otherwise it formats an absolute date in the location's zone, falling back to the device
     * zone when none is found.
     */
    public String getDateDesc(int i, Context context, boolean alternatePattern) {
        Date date;
        TimeZone timeZone = TimeZone.getDefault();
        TimeZone localZone = TimeFormatUtils.getTimeZone(context, getLocalDate());
        if (localZone == null) {
            localZone = TimeZone.getDefault();
        }
        Date now = new Date();
        Date localDate = TimeFormatUtils.parseDate(context, getLocalDate());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(alternatePattern ? R.string.datePatternAlternate : R.string.datePattern));
        simpleDateFormat.setTimeZone(localZone);
        // Relative day names are only used when the location shares the device's time zone offset
        if (timeZone.getRawOffset() == localZone.getRawOffset()) {
            // Shifts the index by the number of days since publishing. If the data was published
            // yesterday, the day difference is 1, so index 2 gives 1, which is "today".
            int dayDiffValue = i - getDayDiffValue(context);
            if (dayDiffValue == 0) {
                return context.getString(R.string.yesterday);
            }
            if (dayDiffValue == 1) {
                return context.getString(R.string.today);
            }
            if (dayDiffValue == 2) {
                return context.getString(R.string.tomorrow);
            }
        }
        // When the local date does not parse, the date is counted from the device clock instead,
        // still (i - 1) days from now.
        if (localDate != null) {
            date = new Date(localDate.getTime() + (i - 1) * 86400000L);
        } else {
            now.setTime(System.currentTimeMillis() + (i - 1) * 86400000L);
            date = now;
        }
        return upperFirstChar(simpleDateFormat.format(date));
    }

    // Number of days between the publish day (in the location's zone) and today (in the device's zone)
    public int getDayDiffValue(Context context) {
        // Subtracts the start of the publish day from the start of the current day and truncates
        // the result to whole days. Starts 86400000 ms apart give 1. Each zone is passed to
        // getDayStart by its short standard-time display name.
        return (int) ((TimeFormatUtils.getDayStart(System.currentTimeMillis(), TimeZone.getDefault().getDisplayName(false, 0)) - TimeFormatUtils.getDayStart(getPubTimeNum(), TimeFormatUtils.getTimeZone(context, getLocalDate()).getDisplayName(false, 0))) / 86400000);
    }

    public int getDayNum() {
        return this.mDayNum;
    }

    /**
     * Only the first recorded probability is read; -1 means none was added.
     */
    public int getFirstPrecipitationProbability() {
        List<Integer> list = this.mPrecipitationProbability;
        if (list == null || list.size() == 0) {
            return -1;
        }
        return this.mPrecipitationProbability.get(0).intValue();
    }

    public String getLocalDate() {
        return this.mLocalDate;
    }

    /**
     * Caps mDayNum by the current list sizes, so a stale count never exceeds the data that is
     * actually present.
     */
    public int getMinNum() {
        return Math.min(this.mDayNum, Math.min(this.mWeatherDayTypes.size(), this.mTemperatureHighs.size()));
    }

    /**
     * Null or non-numeric publish time gives 0, because Long.parseLong throws
     * NumberFormatException for both.
     */
    public long getPubTimeNum() {
        long pubTime = 0;
        try {
            pubTime = Long.parseLong(this.mPubTime);
            return pubTime;
        } catch (NumberFormatException ignored) {
            return pubTime;
        }
    }

    /**
     * In right-to-left layouts the low temperature is passed first, so the same temperatureRange
     * format reads correctly in either direction.
     */
    public String getRealTemperatureDescConnection(boolean withDefault, int i, Context context) {
        int formatRes = R.string.temperatureRange;
        String temperatureHigh = getTemperatureHigh(i, withDefault);
        String temperatureLow = getTemperatureLow(i, withDefault);
        return DeviceUtils.isRtl(context) ? context.getString(formatRes, temperatureLow, temperatureHigh) : context.getString(formatRes, temperatureHigh, temperatureLow);
    }

    public String getRealTimeTemperature() {
        return this.mRealTimeTemperature;
    }

    /**
     * An empty entry is treated like a missing one and shows "--" instead of being formatted.
     */
    public String getSunRise(Context context, int i) {
        return (i < 0 || i >= this.mSunRise.size() || TextUtils.isEmpty(this.mSunRise.get(i))) ? NO_DATA : TimeFormatUtils.formatTime(context, this.mSunRise.get(i));
    }

    public String getSunSet(Context context, int i) {
        return (i < 0 || i >= this.mSunSet.size() || TextUtils.isEmpty(this.mSunSet.get(i))) ? NO_DATA : TimeFormatUtils.formatTime(context, this.mSunSet.get(i));
    }

    /**
     * The bound is the shorter of the two temperature lists, so a day whose high exists but whose
     * low is missing gives "--" for both.
     */
    public String getTemperature(int i, boolean high) {
        return (i < 0 || i >= Math.min(this.mTemperatureHighs.size(), this.mTemperatureLows.size())) ? NO_DATA : (high ? this.mTemperatureHighs : this.mTemperatureLows).get(i);
    }

    public int getTemperatureHighNum(int i) {
        return (i < 0 || i >= this.mTemperatureHighs.size()) ? Integer.MIN_VALUE : CommonUtils.parseInt(this.mTemperatureHighs.get(i), Integer.MIN_VALUE);
    }

    public List<String> getTemperatureHighs() {
        return this.mTemperatureHighs;
    }

    public int getTemperatureLowNum(int i) {
        return (i < 0 || i >= this.mTemperatureLows.size()) ? Integer.MIN_VALUE : CommonUtils.parseInt(this.mTemperatureLows.get(i), Integer.MIN_VALUE);
    }

    public List<String> getTemperatureLows() {
        return this.mTemperatureLows;
    }

    /**
     * Returns {max, min}. Both are Integer.MIN_VALUE when either list is null or empty.
     */
    public int[] getTemperatureMaxMin() {
        int[] maxMin = {Integer.MIN_VALUE, Integer.MIN_VALUE};
        List<String> temperatureHighs = getTemperatureHighs();
        List<String> temperatureLows = getTemperatureLows();
        if (temperatureHighs == null || temperatureHighs.size() == 0 || temperatureLows == null || temperatureLows.size() == 0) {
            return maxMin;
        }
        // Both bounds start from today's high, or the only high there is. Lower lows and higher
        // highs then replace them. For example, highs {28, 30, 27} and lows {19, 21, 18} give
        // {30, 18}. Days past the end of the shorter list are not read.
        int today = Math.min(1, temperatureHighs.size() - 1);
        maxMin[1] = CommonUtils.parseInt(temperatureHighs.get(today), Integer.MIN_VALUE);
        maxMin[0] = CommonUtils.parseInt(temperatureHighs.get(today), Integer.MIN_VALUE);
        for (int i = 0; i < Math.min(temperatureHighs.size(), temperatureLows.size()); i++) {
            // Days with an empty high or low are skipped entirely, so one missing value does not
            // count in either bound.
            if (!TextUtils.isEmpty(temperatureHighs.get(i)) && !TextUtils.isEmpty(temperatureLows.get(i))) {
                int high = CommonUtils.parseInt(temperatureHighs.get(i), Integer.MIN_VALUE);
                int low = CommonUtils.parseInt(temperatureLows.get(i), Integer.MIN_VALUE);
                if (high > maxMin[0]) {
                    maxMin[0] = high;
                }
                if (low < maxMin[1]) {
                    maxMin[1] = low;
                }
            }
        }
        return maxMin;
    }

    public String getTodayTemperatureRange(Context context, boolean withDefault) {
        // Converts the day difference to a list index: a difference of 0 uses index 1, today. An
        // unusable day gives an empty string.
        int dayDiffValue = getDayDiffValue(context) + 1;
        return isTheDayCanBeUsed(dayDiffValue) ? getRealTemperatureDescConnection(withDefault, dayDiffValue, context) : "";
    }

    public String getWeatherDayType(int i) {
        // "99" is the placeholder type for a missing day, matching the numeric fallback below.
        return (i < 0 || i >= this.mWeatherDayTypes.size()) ? "99" : this.mWeatherDayTypes.get(i);
    }

    public List<String> getWeatherDayTypes() {
        return this.mWeatherDayTypes;
    }

    public int getWeatherDayTypesNum(int i) {
        // Stored types are parsed and mapped through WeatherType; an out-of-range index returns 99
        // without that mapping.
        return (i < 0 || i >= this.mWeatherDayTypes.size()) ? 99 : WeatherType.convertV7WeatherTypeToV6WetherType(CommonUtils.parseInt(this.mWeatherDayTypes.get(i), 99));
    }

    public String getWeatherNightType(int i) {
        return (i < 0 || i >= this.mWeatherNightTypes.size()) ? "99" : this.mWeatherNightTypes.get(i);
    }

    public List<String> getWeatherNightTypes() {
        return this.mWeatherNightTypes;
    }

    public int getWeatherNightTypesNum(int i) {
        return (i < 0 || i >= this.mWeatherNightTypes.size()) ? 99 : WeatherType.convertV7WeatherTypeToV6WetherType(CommonUtils.parseInt(this.mWeatherNightTypes.get(i), 99));
    }

    public int getWeatherTypes(int i) {
        return getWeatherDayTypesNum(i);
    }

    public boolean haveYesterday() {
        return isTheDayCanBeUsed(0);
    }

    public boolean isAqiGlobal() {
        // True only when the list holds exactly one entry and that entry is empty.
        return this.mAqis.size() == 1 && TextUtils.isEmpty(this.mAqis.get(0));
    }

    /**
     * Null clears the current list; any other list is kept by reference, so later edits by either
     * side are shared. The other list setters below follow the same rule.
     */
    public void setAqis(List<String> list) {
        if (list == null) {
            this.mAqis.clear();
        } else {
            this.mAqis = list;
        }
    }

    public void setLocalDate(String localDate, Context context) {
        this.mLocalDate = localDate;
        // Keeps mPubTime derived from the new local date so that getPubTimeNum and getDayDiffValue
        // stay consistent with it.
        this.mPubTime = TimeFormatUtils.toPubTime(context, localDate);
    }

    public void setRealTimeTemperature(String realTimeTemperature) {
        this.mRealTimeTemperature = realTimeTemperature;
    }

    public void setTemperatureHighs(List<String> list) {
        if (list == null) {
            this.mTemperatureHighs.clear();
        } else {
            this.mTemperatureHighs = list;
        }
    }

    public void setTemperatureLows(List<String> list) {
        if (list == null) {
            this.mTemperatureLows.clear();
        } else {
            this.mTemperatureLows = list;
        }
    }

    public void setWeatherDayTypes(List<String> list) {
        if (list == null) {
            this.mWeatherDayTypes.clear();
        } else {
            this.mWeatherDayTypes = list;
        }
    }

    public void setWeatherNightTypes(List<String> list) {
        if (list == null) {
            this.mWeatherNightTypes.clear();
        } else {
            this.mWeatherNightTypes = list;
        }
    }

    @Override
    public String toString() {
        return "ForecastData{mSunRise=" + this.mSunRise + ", mSunSet=" + this.mSunSet + ", mTemperatureHighs=" + this.mTemperatureHighs + ", mTemperatureLows=" + this.mTemperatureLows + ", mWeatherDayTypes=" + this.mWeatherDayTypes + ", mWeatherNightTypes=" + this.mWeatherNightTypes + ", mWindPowers=" + this.mWindPowers + ", mWindDirections=" + this.mWindDirections + ", mAqis=" + this.mAqis + ", mLocalDate='" + this.mLocalDate + '\'' + ", mPubTime='" + this.mPubTime + '\'' + ", mDayNum=" + this.mDayNum + '}';
    }

    public void updateSelf(ForecastData forecastData) {
        // Applies only data with a strictly later publish time; unparsable times count as 0. Empty
        // publish time or local date in the newer data keeps the current values.
        if (forecastData != null && forecastData.getPubTimeNum() > getPubTimeNum()) {
            this.mPubTime = TextUtils.isEmpty(forecastData.mPubTime) ? this.mPubTime : forecastData.mPubTime;
            this.mLocalDate = TextUtils.isEmpty(forecastData.mLocalDate) ? this.mLocalDate : forecastData.mLocalDate;
            // Only these six lists are replaced, by clearing them and copying into them. Wind,
            // AQI, precipitation and mDayNum keep their current values.
            this.mSunRise.clear();
            this.mSunSet.clear();
            this.mTemperatureHighs.clear();
            this.mTemperatureLows.clear();
            this.mWeatherDayTypes.clear();
            this.mWeatherNightTypes.clear();
            this.mSunRise.addAll(forecastData.mSunRise);
            this.mSunSet.addAll(forecastData.mSunSet);
            this.mTemperatureHighs.addAll(forecastData.mTemperatureHighs);
            this.mTemperatureLows.addAll(forecastData.mTemperatureLows);
            this.mWeatherDayTypes.addAll(forecastData.mWeatherDayTypes);
            this.mWeatherNightTypes.addAll(forecastData.mWeatherNightTypes);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor exactly; adding a field means changing both
        // places.
        parcel.writeStringList(this.mSunRise);
        parcel.writeStringList(this.mSunSet);
        parcel.writeStringList(this.mTemperatureHighs);
        parcel.writeStringList(this.mTemperatureLows);
        parcel.writeStringList(this.mWeatherDayTypes);
        parcel.writeStringList(this.mWeatherNightTypes);
        parcel.writeStringList(this.mWindPowers);
        parcel.writeStringList(this.mWindDirections);
        parcel.writeStringList(this.mAqis);
        parcel.writeString(this.mPubTime);
        parcel.writeString(this.mLocalDate);
        parcel.writeInt(this.mDayNum);
    }
}
