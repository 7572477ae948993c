/*
 * Holds one minute-level precipitation forecast: text descriptions, display flags, a status, a
 * weather type code, a publish time and two lists of per-step precipitation intensity and
 * probability. Callers fill it through setters and the two add methods, then read derived values.
 * The weather type string is parsed and converted to a V6 code that drives both the
 * gray-background icon table and the rough type. The list contents drive the peak-probability
 * index and the particle-fall check, and mPubTime, assigned only by setLocalDate and the Parcel
 * constructor, drives the freshness check in isShow. The object is passed between components as a
 * Parcelable, with writeToParcel and the private Parcel constructor sharing one field order.
 */
package com.miui.weather2map.structures;

import com.miui.weather2map.R;

import utils.Logger;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miui.weather2map.tools.CommonUtils;
import com.miui.weather2map.tools.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MinuteRainData implements Parcelable {
    private static final String TAG = "Wth2:MinuteRainData";
    private String mDescription;
    private boolean mIsModify;
    private boolean mIsShow;
    private boolean mIsRadarHideToast;
    private String mLocalDate;
    private String mPubTime;
    private String mShortDescription;
    private int mStatus;
    private String mWeatherType;
    // 前台的刷新时间
    private long mFgUpdateTime;
    private String mHeadDescription;
    private String mHeadIconType;
    private int mRainOrSnow;
    /**
     * Both lists start empty rather than null, so the add methods and writeToParcel work on a
     * freshly constructed object; the Parcel constructor replaces them with new mutable lists.
     */
    private ArrayList<Double> mPrecipitationIntensity = new ArrayList<>();
    private ArrayList<Double> mPrecipitationProbability = new ArrayList<>();
    private String mProbabilityDesc;
    private String mMaxProbability;
    private String mSubAdvise;
    // 按V6天气类型索引的灰底彩色图标
    private static final int[] COLORFUL_WEATHER_ICON_GRAY_BG = new int[]{
            R.drawable.weather_icon_gray_bg_0,
            R.drawable.weather_icon_gray_bg_1,
            R.drawable.weather_icon_gray_bg_2,
            R.drawable.weather_icon_gray_bg_3,
            R.drawable.weather_icon_gray_bg_4,
            R.drawable.weather_icon_gray_bg_4,
            R.drawable.weather_icon_gray_bg_4,
            R.drawable.weather_icon_gray_bg_7,
            R.drawable.weather_icon_gray_bg_8,
            R.drawable.weather_icon_gray_bg_4,
            R.drawable.weather_icon_gray_bg_10,
            R.drawable.weather_icon_gray_bg_8,
            R.drawable.weather_icon_gray_bg_12,
            R.drawable.weather_icon_gray_bg_13,
            R.drawable.weather_icon_gray_bg_14,
            R.drawable.weather_icon_gray_bg_13,
            R.drawable.weather_icon_gray_bg_16,
            R.drawable.weather_icon_gray_bg_14,
            R.drawable.weather_icon_gray_bg_18,
            R.drawable.weather_icon_gray_bg_18,
            R.drawable.weather_icon_gray_bg_18,
            R.drawable.weather_icon_gray_bg_18,
            R.drawable.weather_icon_gray_bg_22,
            R.drawable.weather_icon_gray_bg_18,
            R.drawable.weather_icon_gray_bg_24,
            R.drawable.weather_icon_gray_bg_12,
            R.drawable.weather_icon_gray_bg_0,
    };
    /**
     * isDataValid compares mStatus with this value; an int field defaults to 0, so an object whose
     * setStatus was never called also counts as valid.
     */
    private static final int STATUS_SUCCESS = 0;

    /**
     * Appends to the end of the intensity list with no range check, so the list keeps the order of
     * the calls.
     */
    public void addPrecipitationData(double cloudDensity) {
        mPrecipitationIntensity.add(cloudDensity);
    }

    public void addPrecipitationProb(double isRain) {
        mPrecipitationProbability.add(isRain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the converted V6 type directly as an index into the 27-entry table; any value below 0
     * or at or above the table length falls back to entry 0, and several indices share one
     * drawable (4, 5, 6 and 9 all give weather_icon_gray_bg_4).
     */
    public int getColorfulIconByWeatherType() {
        int v6Type = getWeatherTypeNum();
        if (0 <= v6Type && v6Type < COLORFUL_WEATHER_ICON_GRAY_BG.length) {
            return COLORFUL_WEATHER_ICON_GRAY_BG[v6Type];
        }
        return COLORFUL_WEATHER_ICON_GRAY_BG[0];
    }

    public String getDescription() {
        return mDescription;
    }

    public long getFgUpdateTime() {
        return mFgUpdateTime;
    }

    public String getHeadDescription() {
        return mHeadDescription;
    }

    public String getHeadIconType() {
        return mHeadIconType;
    }

    public boolean getIsRadarHideToast() {
        return mIsRadarHideToast;
    }

    public boolean getIsShow() {
        return mIsShow;
    }

    public String getLocalDate() {
        return mLocalDate;
    }

    public String getMaxProbability() {
        return mMaxProbability;
    }

    /**
     * Returns the position of the first occurrence of the highest probability, or -1 for an empty
     * list; for [0.2, 0.8, 0.8] Collections.max gives 0.8 and indexOf returns 1.
     */
    public int getMaxProbabilityIndex() {
        if (mPrecipitationProbability == null || mPrecipitationProbability.isEmpty()) {
            return -1;
        }
        return mPrecipitationProbability.indexOf(Collections.max(mPrecipitationProbability));
    }

    public ArrayList<Double> getPrecipitationIntensity() {
        return mPrecipitationIntensity;
    }

    public ArrayList<Double> getPrecipitationProbability() {
        return mPrecipitationProbability;
    }

    public String getProbabilityDesc() {
        return mProbabilityDesc;
    }

    public String getPubTime() {
        return mPubTime;
    }

    /**
     * Long.valueOf throws NumberFormatException for both null and non-numeric text, and either
     * case is mapped to 0 here, whereas PreHourData returns -1 for the same case.
     */
    public long getPubTimeNum() {
        long pubTimeMillis;
        try {
            pubTimeMillis = Long.valueOf(mPubTime);
        } catch (NumberFormatException e) {
            pubTimeMillis = 0;
        }
        return pubTimeMillis;
    }

    public int getRainOrSnow() {
        return mRainOrSnow;
    }

    /**
     * Takes the same V6 code as getWeatherTypeNum and passes it to WeatherType for a coarser
     * classification.
     */
    public int getRoughWeatherType() {
        return WeatherType.transformMinuteRainWeatherType(getWeatherTypeNum());
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getSubAdvise() {
        return mSubAdvise;
    }

    public String getWeatherType() {
        return mWeatherType;
    }

    /**
     * The type is stored as a string; CommonUtils.parseInt is given 99 as its fallback argument
     * before the V7 code is converted to V6, and the result feeds both the icon lookup and
     * getRoughWeatherType.
     */
    public int getWeatherTypeNum() {
        return WeatherType.convertV7WeatherTypeToV6WetherType(CommonUtils.parseInt(mWeatherType, 99));
    }

    public boolean isDataValid() {
        Logger.log(TAG, "status is " + mStatus);
        return mStatus == STATUS_SUCCESS;
    }

    public boolean isModify() {
        Logger.log(TAG, "isModify is " + mIsModify);
        return mIsModify;
    }

    /**
     * Returns true at the first intensity that differs from 0; each Double is unboxed and compared
     * numerically, so 0.0 counts as no fall, and an empty list gives false.
     */
    public boolean isParticleFall() {
        if (mPrecipitationIntensity != null && mPrecipitationIntensity.size() != 0) {
            for (int i = 0; i < mPrecipitationIntensity.size(); i++) {
                if (0 != mPrecipitationIntensity.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Combines a freshness check with the stored flag: mPubTime is read as epoch milliseconds and
     * compared with the current clock, so a stale forecast is hidden even when mIsShow is true.
     */
    public boolean isShow() {
        Logger.log(TAG, "isShow() System.currentTimeMillis()=" + System.currentTimeMillis());
        Logger.log(TAG, "isShow() mPubTime=                  " + mPubTime);
        // 0 serves as unknown: an empty or unparseable publish time skips the age check, and the
        // result is just mIsShow.
        long localPubTime = 0;
        if (!TextUtils.isEmpty(mPubTime)) {
            try {
                localPubTime = Long.valueOf(mPubTime).longValue();
            } catch (Exception e) {
                localPubTime = 0;
            }
        }
        // 发布时间超过15分钟则不显示
        if (localPubTime != 0 && System.currentTimeMillis() - localPubTime > 15 * 60 * 1000) {
            Logger.log(TAG, "isShow false, pubtime over 10 minutes");
            return false;
        }
        Logger.log(TAG, "isShow() mIsShow=" + mIsShow);
        return mIsShow;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setFgUpdateTime(long mFgUpdateTime) {
        this.mFgUpdateTime = mFgUpdateTime;
    }

    public void setHeadDescription(String mHeadDescription) {
        this.mHeadDescription = mHeadDescription;
    }

    public void setHeadIconType(String mHeadIconType) {
        this.mHeadIconType = mHeadIconType;
    }

    public void setIsModify(boolean isModify) {
        mIsModify = isModify;
    }

    public void setIsRadarHideToast(boolean mIsRadarHideToast) {
        this.mIsRadarHideToast = mIsRadarHideToast;
    }

    public void setIsShow(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }

    /**
     * The only setter that changes mPubTime: it derives the publish time from the local date
     * through TimeFormatUtils, so the two fields are updated together and a Context is required.
     */
    public void setLocalDate(String mLocalDate, Context context) {
        this.mLocalDate = mLocalDate;
        mPubTime = TimeFormatUtils.localDateToPubTime(context, mLocalDate);
    }

    public void setMaxProbability(String mMaxProbability) {
        this.mMaxProbability = mMaxProbability;
    }

    public void setProbabilityDesc(String mProbabilityDesc) {
        this.mProbabilityDesc = mProbabilityDesc;
    }

    public void setRainOrSnow(int mRainOrSnow) {
        this.mRainOrSnow = mRainOrSnow;
    }

    public void setShortDescription(String mShortDescription) {
        this.mShortDescription = mShortDescription;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setSubAdvise(String mSubAdvise) {
        this.mSubAdvise = mSubAdvise;
    }

    public void setWeatherType(String mWeatherType) {
        this.mWeatherType = mWeatherType;
    }

    @Override
    public String toString() {
        return "MinuteRainData{" +
                "mDescription='" + mDescription + '\'' +
                ", mIsModify=" + mIsModify +
                ", mIsShow=" + mIsShow +
                ", mIsRadarHideToast=" + mIsRadarHideToast +
                ", mLocalDate='" + mLocalDate + '\'' +
                ", mPubTime='" + mPubTime + '\'' +
                ", mShortDescription='" + mShortDescription + '\'' +
                ", mStatus=" + mStatus +
                ", mWeatherType='" + mWeatherType + '\'' +
                ", mFgUpdateTime=" + mFgUpdateTime +
                ", mHeadDescription='" + mHeadDescription + '\'' +
                ", mHeadIconType='" + mHeadIconType + '\'' +
                ", mPrecipitationIntensity=" + mPrecipitationIntensity +
                ", mPrecipitationProbability=" + mPrecipitationProbability +
                ", mProbabilityDesc='" + mProbabilityDesc + '\'' +
                ", mMaxProbability='" + mMaxProbability + '\'' +
                ", mRainOrSnow=" + mRainOrSnow +
                ", mSubAdvise='" + mSubAdvise + '\'' +
                '}';
    }

    /**
     * Writes fields in a fixed order that the private Parcel constructor reads back one for one;
     * adding, removing or reordering a write without the matching read shifts every later value.
     * Booleans are written as 1 or 0 and read back as true only for 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
        dest.writeInt(mIsModify ? 1 : 0);
        dest.writeInt(mIsShow ? 1 : 0);
        dest.writeInt(mIsRadarHideToast ? 1 : 0);
        dest.writeString(mLocalDate);
        dest.writeString(mPubTime);
        dest.writeString(mShortDescription);
        dest.writeInt(mStatus);
        dest.writeString(mWeatherType);
        dest.writeLong(mFgUpdateTime);
        // 与构造函数中的createDoubleArray对应
        dest.writeDoubleArray(mPrecipitationIntensity.stream().mapToDouble(Double::doubleValue).toArray());
        dest.writeDoubleArray(mPrecipitationProbability.stream().mapToDouble(Double::doubleValue).toArray());
        dest.writeString(mProbabilityDesc);
        dest.writeString(mMaxProbability);
        dest.writeInt(mRainOrSnow);
    }

    private static String HEAD_ICON_TYPE_NO_RAIN = "rain_0";
    private static String HEAD_ICON_TYPE_SMALL_RAIN = "rain_1";
    private static String HEAD_ICON_TYPE_MIDDLE_RAIN = "rain_2";
    private static String HEAD_ICON_TYPE_HEAVY_RAIN = "rain_3";
    private static String HEAD_ICON_TYPE_NO_SNOW = "snow_0";
    private static String HEAD_ICON_TYPE_SMALL_SNOW = "snow_1";
    private static String HEAD_ICON_TYPE_MIDDLE_SNOW = "snow_2";
    private static String HEAD_ICON_TYPE_HEAVY_SNOW = "snow_3";

    /**
     * Rebuilds an instance in the order writeToParcel used; each double[] is boxed and copied into
     * a new ArrayList, so the lists stay growable for later add calls, which the fixed-size
     * Arrays.asList view alone would not allow.
     */
    private MinuteRainData(Parcel source) {
        mDescription = source.readString();
        mIsModify = source.readInt() == 1;
        mIsShow = source.readInt() == 1;
        mIsRadarHideToast = source.readInt() == 1;
        mLocalDate = source.readString();
        mPubTime = source.readString();
        mShortDescription = source.readString();
        mStatus = source.readInt();
        mWeatherType = source.readString();
        mFgUpdateTime = source.readLong();
        mPrecipitationIntensity = new ArrayList<>(Arrays.asList(Arrays.stream(source.createDoubleArray()).boxed().toArray(Double[]::new)));
        mPrecipitationProbability = new ArrayList<>(Arrays.asList(Arrays.stream(source.createDoubleArray()).boxed().toArray(Double[]::new)));
        mProbabilityDesc = source.readString();
        mMaxProbability = source.readString();
        mRainOrSnow = source.readInt();
    }

    public MinuteRainData() {
    }

    /**
     * The Parcelable contract requires this public static CREATOR; createFromParcel delegates to
     * the private constructor, which is the one place where the parcel order is decoded.
     */
    public static final Creator<MinuteRainData> CREATOR = new Creator<MinuteRainData>() {
        @Override
        public MinuteRainData createFromParcel(Parcel source) {
            return new MinuteRainData(source);
        }

        @Override
        public MinuteRainData[] newArray(int size) {
            return new MinuteRainData[size];
        }
    };
}
