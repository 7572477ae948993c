/*
 * Holds one forecast entry as text fields (temperature, AQI, humidity, wind, pressure, UV,
 * visibility, weather type, feel temperature) together with its local date and the publish time
 * derived from it. Values are stored as strings exactly as set; only getAqiNum and getPubTimeNum
 * convert, and each returns -1 when the text is missing or not a number. Instances are passed
 * between components as a Parcelable, with writeToParcel and the private Parcel constructor using
 * one shared field order.
 */
package com.miui.weather2map.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.miui.weather2map.tools.TimeFormatUtils;

public class PreHourData implements Parcelable {
    /**
     * The Parcelable contract requires this public static CREATOR; it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<PreHourData> CREATOR
            = new Creator<PreHourData>() {
        public PreHourData createFromParcel(Parcel in) {
            return new PreHourData(in);
        }

        public PreHourData[] newArray(int size) {
            return new PreHourData[size];
        }
    };
    private String mAqi;
    private String mFeelTemp;

    private String mHumidity;

    private String mLocalDate;

    private String mPressure;
    private String mPubTime;

    private String mTemperature;

    private String mUV;

    private String mVisibility;

    private String mWeatherType;

    private String mWindDirection;

    private String mWindPower;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAqi() {
        return mAqi;
    }

    /**
     * Catches any exception, so a null, empty or non-integer mAqi such as "12.5" leaves the result
     * at -1.
     */
    public int getAqiNum() {
        int aqi = -1;
        try {
            aqi = Integer.valueOf(mAqi);
        } catch (Exception e) {
        }
        return aqi;
    }

    public String getFeelTemp() {
        return mFeelTemp;
    }

    public String getHumidity() {
        return mHumidity;
    }

    public String getLocalDate() {
        return mLocalDate;
    }

    public String getPressure() {
        return mPressure;
    }

    public String getPubTime() {
        return mPubTime;
    }

    /**
     * Long.valueOf throws NumberFormatException for both null and non-numeric text, so either case
     * returns -1, whereas MinuteRainData returns 0 here.
     */
    public long getPubTimeNum() {
        long pubTimeMillis = -1;
        try {
            pubTimeMillis = Long.valueOf(mPubTime);
        } catch (NumberFormatException e) {
        }
        return pubTimeMillis;
    }

    public String getTermerature() {
        return mTemperature;
    }

    public String getUv() {
        return mUV;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public String getWindPower() {
        return mWindPower;
    }

    public void setAqi(String aqi) {
        mAqi = aqi;
    }

    public void setFeelTemp(String feelTemp) {
        mFeelTemp = feelTemp;
    }

    public void setHumidity(String humidity) {
        mHumidity = humidity;
    }

    /**
     * Sets mPubTime as a side effect, derived from the local date through TimeFormatUtils; there
     * is no separate setter for the publish time.
     */
    public void setLocalDate(String localDate, Context context) {
        mLocalDate = localDate;
        mPubTime = TimeFormatUtils.localDateToPubTime(context, this.mLocalDate);
    }

    public void setPressure(String pressure) {
        mPressure = pressure;
    }

    public void setTemperature(String temPerature) {
        mTemperature = temPerature;
    }

    public void setUv(String uv) {
        mUV = uv;
    }

    public void setVisibility(String visibility) {
        mVisibility = visibility;
    }

    public void setWeatherType(String weatherType) {
        mWeatherType = weatherType;
    }

    public void setWindDirection(String windDirection) {
        mWindDirection = windDirection;
    }

    public void setWindPower(String windPower) {
        mWindPower = windPower;
    }

    @Override
    public String toString() {
        return "PreHourData{" +
                "mTemperature='" + mTemperature + '\'' +
                ", mPubTime='" + mPubTime + '\'' +
                ", mWeatherType='" + mWeatherType + '\'' +
                ", mWindDirection='" + mWindDirection + '\'' +
                ", mWindPower='" + mWindPower + '\'' +
                ", mHumidity='" + mHumidity + '\'' +
                ", mUV='" + mUV + '\'' +
                ", mFeelTemp='" + mFeelTemp + '\'' +
                ", mPressure='" + mPressure + '\'' +
                ", mVisibility='" + mVisibility + '\'' +
                ", mLocalDate='" + mLocalDate + '\'' +
                '}';
    }

    /**
     * The write order (temperature first, AQI last) differs from the field declaration order and
     * must match the Parcel constructor read for read; writeString accepts null, so unset fields
     * come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTemperature);
        dest.writeString(mPubTime);
        dest.writeString(mWeatherType);
        dest.writeString(mWindPower);
        dest.writeString(mWindDirection);
        dest.writeString(mHumidity);
        dest.writeString(mUV);
        dest.writeString(mFeelTemp);
        dest.writeString(mPressure);
        dest.writeString(mVisibility);
        dest.writeString(mLocalDate);
        dest.writeString(mAqi);
    }

    /**
     * Reads in the same sequence that writeToParcel wrote; moving one line here without the
     * matching write would shift every later string into the wrong field.
     */
    private PreHourData(Parcel in) {
        mTemperature = in.readString();
        mPubTime = in.readString();
        mWeatherType = in.readString();
        mWindPower = in.readString();
        mWindDirection = in.readString();
        mHumidity = in.readString();
        mUV = in.readString();
        mFeelTemp = in.readString();
        mPressure = in.readString();
        mVisibility = in.readString();
        mLocalDate = in.readString();
        mAqi = in.readString();
    }

    public PreHourData() {
    }
}
