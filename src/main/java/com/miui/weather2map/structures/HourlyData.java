/*
 * Holds one hourly forecast as parallel string lists, one entry per hour, filled in hour order by
 * the add methods and read back by position. Each indexed getter checks the index against its own
 * list and returns a fallback ("", 99 or -1) rather than throwing, because the lists can end up
 * with different lengths. getHourNum gives the count of hours that have both a weather type and a
 * temperature. The publish time and two free-text descriptions travel with the lists, and the
 * whole object is passed around as a Parcelable whose write and read orders must match.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.TimeFormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HourlyData implements Parcelable {
    /**
     * Rebuilds instances from a parcel through the private parcel constructor, which is how
     * Android restores this type from an Intent or Bundle.
     */
    public static final Creator<HourlyData> CREATOR =
            new Creator<HourlyData>() {
                @Override
                public HourlyData createFromParcel(Parcel source) {
                    return new HourlyData(source);
                }

                @Override
                public HourlyData[] newArray(int size) {
                    return new HourlyData[size];
                }
            };
    private String mDescription;
    private String mPubTimeLocal;
    private String mRainProbabilityDesc;
    /**
     * Position i in every list refers to the same hour only if each adder is called once per hour
     * in the same order.
     */
    private ArrayList<String> mWeatherTypeArray = new ArrayList<>();
    private ArrayList<String> mTemperatureArray = new ArrayList<>();
    private ArrayList<String> mAqiArray = new ArrayList<>();
    private ArrayList<String> mWindArray = new ArrayList<>();
    private ArrayList<String> mWindDirectionArray = new ArrayList<>();
    private ArrayList<String> mRainProbabilityArray = new ArrayList<>();

    public HourlyData() {
    }

    /**
     * Reads the six lists, then publish time, description and rain-probability description, in
     * exactly the order writeToParcel writes them; reordering one side alone shifts every later
     * field. readStringList fills the lists already created by the field initialisers.
     */
    private HourlyData(Parcel in) {
        in.readStringList(this.mWeatherTypeArray);
        in.readStringList(this.mTemperatureArray);
        in.readStringList(this.mAqiArray);
        in.readStringList(this.mWindArray);
        in.readStringList(this.mWindDirectionArray);
        in.readStringList(this.mRainProbabilityArray);
        this.mPubTimeLocal = in.readString();
        this.mDescription = in.readString();
        this.mRainProbabilityDesc = in.readString();
    }

    public void addWeatherType(String weatherType) {
        this.mWeatherTypeArray.add(weatherType);
    }

    public void addTemperature(String temperature) {
        this.mTemperatureArray.add(temperature);
    }

    public void addAqi(String aqi) {
        this.mAqiArray.add(aqi);
    }

    public void addWind(String wind) {
        this.mWindArray.add(wind);
    }

    public void addWindDirection(String windDirection) {
        this.mWindDirectionArray.add(windDirection);
    }

    public void addRainProbability(String rainProbability) {
        this.mRainProbabilityArray.add(rainProbability);
    }

    /**
     * Returns 99 for an out-of-range index, and passes 99 as the fallback to CommonUtils.parseInt
     * for an unreadable entry; the parsed code then goes through
     * WeatherType.convertV7WeatherTypeToV6WetherType before being returned.
     */
    public int getWeatherTypeNum(int index) {
        if (index < 0 || index >= this.mWeatherTypeArray.size()) {
            return 99;
        }
        return WeatherType.convertV7WeatherTypeToV6WetherType(CommonUtils.parseInt(this.mWeatherTypeArray.get(index), 99));
    }

    public String getWeatherType(int index) {
        if (index < 0 || index >= this.mWeatherTypeArray.size()) {
            return "";
        }
        return this.mWeatherTypeArray.get(index);
    }

    public String getTemperature(int index) {
        if (index < 0 || index >= this.mTemperatureArray.size()) {
            return "";
        }
        return this.mTemperatureArray.get(index);
    }

    public String getAqi(int index) {
        if (index < 0 || index >= this.mAqiArray.size()) {
            return "";
        }
        return this.mAqiArray.get(index);
    }

    public String getWind(int index) {
        if (index < 0 || index >= this.mWindArray.size()) {
            return "";
        }
        return this.mWindArray.get(index);
    }

    public String getWindDirection(int index) {
        if (index < 0 || index >= this.mWindDirectionArray.size()) {
            return "";
        }
        return this.mWindDirectionArray.get(index);
    }

    public String getRainProbability(int index) {
        if (index < 0 || index >= this.mRainProbabilityArray.size()) {
            return "";
        }
        return this.mRainProbabilityArray.get(index);
    }

    /**
     * Uses -1 both for an out-of-range index and as the parse fallback, so -1 means no usable AQI
     * number for that hour.
     */
    public int getAqiNum(int index) {
        if (index < 0 || index >= this.mAqiArray.size()) {
            return -1;
        }
        return CommonUtils.parseInt(this.mAqiArray.get(index), -1);
    }

    /**
     * getAqiSize and getAqiArraySize both return the length of the AQI list.
     */
    public int getAqiSize() {
        return this.mAqiArray.size();
    }

    public int getWindArraySize() {
        return this.mWindArray.size();
    }

    public int getAqiArraySize() {
        return this.mAqiArray.size();
    }

    /**
     * Takes the shorter of the weather-type and temperature lists so callers never index past
     * either one; for example, 24 weather types and 23 temperatures give 23 hours. The AQI, wind
     * and rain lists are not counted.
     */
    public int getHourNum() {
        return Math.min(this.mWeatherTypeArray.size(), this.mTemperatureArray.size());
    }

    public void setPubTime(String pubTime) {
        this.mPubTimeLocal = pubTime;
    }

    /**
     * Converts the result of TimeFormatUtils.parsePubTime with Long.valueOf; any
     * NumberFormatException is caught and 0 is returned, so callers get 0 rather than an exception
     * for a time that cannot be read.
     */
    public long getPubTimeNum(Context context) {
        try {
            return Long.valueOf(TimeFormatUtils.parsePubTime(context, this.mPubTimeLocal));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPubTime() {
        return this.mPubTimeLocal;
    }

    /**
     * When isTodayJudge is true, returns the "today" label without formatting the date. Otherwise
     * formats dateTimeUTC with the hour_format pattern in the JVM default time zone. If that gives
     * exactly "00:00", the day_format pattern is returned instead, so midnight shows a day rather
     * than an hour; "13:00" is returned as is. This check only matches if the hour pattern renders
     * midnight as "00:00".
     */
    public String getHoursDesc(Context context, boolean isTodayJudge, Date dateTimeUTC) {
        DateFormat hourFormat = new SimpleDateFormat(context.getString(R.string.hour_format));
        if (isTodayJudge) {
            return context.getString(R.string.today_description);
        }
        String hoursDesc = hourFormat.format(dateTimeUTC);
        if ("00:00".equals(hoursDesc)) {
            return new SimpleDateFormat(context.getResources().getString(R.string.day_format)).format(dateTimeUTC);
        }
        return hoursDesc;
    }

    @Override
    public String toString() {
        return "HourlyData{mPubTimeLocal='" + this.mPubTimeLocal + '\'' + ", mWeatherTypeArray=" + this.mWeatherTypeArray + ", mTemperatureArray=" + this.mTemperatureArray + ", mAqiArray=" + this.mAqiArray + ", mWindArray=" + this.mWindArray + ", mWindDirectionArray=" + this.mWindDirectionArray + ", mRainProbabilityArray=" + this.mRainProbabilityArray + ", mDescription='" + this.mDescription + '\'' + ", mRainProbabilityDesc='" + this.mRainProbabilityDesc + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the parcel constructor reads back; keep both in step
     * when adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.mWeatherTypeArray);
        dest.writeStringList(this.mTemperatureArray);
        dest.writeStringList(this.mAqiArray);
        dest.writeStringList(this.mWindArray);
        dest.writeStringList(this.mWindDirectionArray);
        dest.writeStringList(this.mRainProbabilityArray);
        dest.writeString(this.mPubTimeLocal);
        dest.writeString(this.mDescription);
        dest.writeString(this.mRainProbabilityDesc);
    }

    public String getDescription() {
        return this.mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getRainProbabilityDesc() {
        return this.mRainProbabilityDesc;
    }

    public void setRainProbabilityDesc(String mRainProbabilityDesc) {
        this.mRainProbabilityDesc = mRainProbabilityDesc;
    }
}
