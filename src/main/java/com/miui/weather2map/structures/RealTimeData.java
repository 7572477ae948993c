/*
 * Holds one current-weather observation as raw strings and carries it between Android components
 * through a Parcel. Each call to getTemperatureNum, getPubTimeNum or getWeatherTypeNum parses the
 * stored text again, and nothing is cached. setLocalDate keeps the publication time in step by
 * deriving mPubTime from the local date. updateSelf uses that time to decide whether another
 * observation is newer and should overwrite some fields. The Parcel constructor and writeToParcel
 * must list the fields in the same order.
 */
package com.miui.weather2map.structures;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.TimeFormatUtils;

public class RealTimeData implements Parcelable {
    private String mTemperature;
    /**
     * Publication time as a numeric string: set from the local date in setLocalDate, copied in
     * updateSelf and parsed by getPubTimeNum.
     */
    private String mPubTime;
    private String mWeatherType;
    private String mWindDirection;
    private String mWindPower;
    private String mHumidity;
    private String mUV;
    private String mFeelTemp;
    private String mPressure;
    private String mPressureUnit;
    private String mVisibility;
    private String mLocalDate;
    /**
     * Starts true for a default-constructed object; toString leaves it out and updateSelf never
     * copies it.
     */
    private boolean mIsUseModified = true;

    public RealTimeData() {
    }

    /**
     * Parcel.readBoolean exists only from API 29, which matches this annotation. The read order,
     * including wind power before wind direction, must match writeToParcel exactly, or every later
     * field is shifted.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private RealTimeData(Parcel in) {
        mTemperature = in.readString();
        mPubTime = in.readString();
        mWeatherType = in.readString();
        mWindPower = in.readString();
        mWindDirection = in.readString();
        mHumidity = in.readString();
        mUV = in.readString();
        mFeelTemp = in.readString();
        mPressure = in.readString();
        mPressureUnit = in.readString();
        mVisibility = in.readString();
        mLocalDate = in.readString();
        // Reads the int that writeToParcel stores as 1 or 0; any nonzero value gives true.
        mIsUseModified = in.readBoolean();
    }

    /**
     * createFromParcel carries the API 29 requirement because it calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RealTimeData> CREATOR = new Parcelable.Creator<RealTimeData>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public RealTimeData createFromParcel(Parcel in) {
            return new RealTimeData(in);
        }

        @Override
        public RealTimeData[] newArray(int size) {
            return new RealTimeData[size];
        }
    };


    public String getTemperature() {
        return mTemperature;
    }

    public String getPubTime() {
        return mPubTime;
    }

    public String getWeatherType() {
        return mWeatherType;
    }

    public String getWindDirection() {
        return mWindDirection;
    }

    public String getWindPower() {
        return mWindPower;
    }

    public String getHumidity() {
        return mHumidity;
    }

    public String getUv() {
        return mUV;
    }

    public String getFeelTemp() {
        return mFeelTemp;
    }

    public String getPressure() {
        return mPressure;
    }

    public String getPressureUnit() {
        return mPressureUnit;
    }

    public String getVisibility() {
        return mVisibility;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    public void setWeatherType(String weatherType) {
        this.mWeatherType = weatherType;
    }

    public void setWindDirection(String windDirection) {
        this.mWindDirection = windDirection;
    }

    public void setWindPower(String windPower) {
        this.mWindPower = windPower;
    }

    public void setHumidity(String humidity) {
        this.mHumidity = humidity;
    }

    public void setUv(String uv) {
        this.mUV = uv;
    }

    public void setFeelTemp(String feelTemp) {
        this.mFeelTemp = feelTemp;
    }

    public void setPressure(String pressure) {
        this.mPressure = pressure;
    }

    public void setPressureUnit(String pressureUnit) {
        this.mPressureUnit = pressureUnit;
    }

    public void setVisibility(String visibility) {
        this.mVisibility = visibility;
    }

    /**
     * There is no separate pub-time setter, so the timestamp string is rebuilt here from the given
     * date on each call.
     */
    public void setLocalDate(String data, Context context) {
        this.mLocalDate = data;
        mPubTime = TimeFormatUtils.toTimestampString(context, mLocalDate);
    }

    /**
     * The Boolean is unboxed on assignment, so a null argument throws NullPointerException.
     */
    public void setIsUseModified(Boolean isUseDirect) {
        this.mIsUseModified = isUseDirect;
    }


    public int getTemperatureNum() {
        // Integer.MIN_VALUE is handed to parseIntOrDefault as the fallback, and the parse runs on
        // every call.
        return CommonUtils.parseIntOrDefault(mTemperature, Integer.MIN_VALUE);
    }

    public long getPubTimeNum() {
        // -1 means no usable time: Long.valueOf throws NumberFormatException for both null and
        // non-numeric text. For example, "12345" yields 12345, while "abc" or null yields -1.
        long num = -1;
        try {
            num = Long.valueOf(mPubTime);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    public String getLocalDate() {
        return mLocalDate;
    }

    public int getWeatherTypeNum() {
        // 99 is passed as the fallback when mWeatherType does not parse, and the parsed code is
        // then mapped through WeatherType.convertV7WeatherTypeToV6WetherType.
        int weatherTypeInt = CommonUtils.parseIntOrDefault(mWeatherType, 99);
        return WeatherType.convertV7WeatherTypeToV6WetherType(weatherTypeInt);
    }

    public Boolean getIsUseModified() {
        return mIsUseModified;
    }

    public void updateSelf(RealTimeData data) {
        if (data == null) {
            return;
        }
        long selfTime = getPubTimeNum();
        long otherTime = data.getPubTimeNum();
        // Only a strictly newer timestamp is accepted. With self 100 and other 200 the merge runs,
        // while equal times, or both unparsable (-1 and -1), return without change.
        if (otherTime <= selfTime) {
            return;
        }
        // Each of these seven fields is taken from data only when its value there is non-empty, so
        // a sparse update keeps existing values. Wind, UV, feels-like, visibility and
        // mIsUseModified are never touched here.
        mTemperature = TextUtils.isEmpty(data.mTemperature) ? mTemperature : data.mTemperature;
        mWeatherType = TextUtils.isEmpty(data.mWeatherType) ? mWeatherType : data.mWeatherType;
        mLocalDate = TextUtils.isEmpty(data.mLocalDate) ? mLocalDate : data.mLocalDate;
        mPubTime = TextUtils.isEmpty(data.mPubTime) ? mPubTime : data.mPubTime;
        mPressure = TextUtils.isEmpty(data.mPressure) ? mPressure : data.mPressure;
        mPressureUnit = TextUtils.isEmpty(data.mPressureUnit) ? mPressureUnit : data.mPressureUnit;
        mHumidity = TextUtils.isEmpty(data.mHumidity) ? mHumidity : data.mHumidity;
    }


    @Override
    public String toString() {
        return "RealtimeData{" +
                "mTemperature='" + mTemperature + '\'' +
                ", mPubTime='" + mPubTime + '\'' +
                ", mWeatherType='" + mWeatherType + '\'' +
                ", mWindDirection='" + mWindDirection + '\'' +
                ", mWindPower='" + mWindPower + '\'' +
                ", mHumidity='" + mHumidity + '\'' +
                ", mUV='" + mUV + '\'' +
                ", mFeelTemp='" + mFeelTemp + '\'' +
                ", mPressure='" + mPressure + '\'' +
                ", mPressureUnit='" + mPressureUnit + '\'' +
                ", mVisibility='" + mVisibility + '\'' +
                ", mLocalDate='" + mLocalDate + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order mirrors the Parcel constructor, and the flag goes out as an int so that
     * readBoolean can read it back.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mTemperature);
        dest.writeString(mPubTime);
        dest.writeString(mWeatherType);
        dest.writeString(mWindPower);
        dest.writeString(mWindDirection);
        dest.writeString(mHumidity);
        dest.writeString(mUV);
        dest.writeString(mFeelTemp);
        dest.writeString(mPressure);
        dest.writeString(mPressureUnit);
        dest.writeString(mVisibility);
        dest.writeString(mLocalDate);
        dest.writeInt(mIsUseModified ? 1 : 0);
    }
}
