/*
 * Models one air-quality monitoring point: its AQI value and quality text, location, position
 * name, station code and description, plus a flag for whether its name is shown. Stations sort by
 * numeric AQI through compareTo, while equals and hashCode identify them by station code. The
 * display getters build label text from these fields. They consult CommonUtils.isAqiDescShown for
 * the description, and for the name the flag toggled by changeState or set by setState.
 */
package com.miui.weather2map.structures;

import android.content.Context;
import android.text.TextUtils;

import com.miui.weather2map.tools.CommonUtils;

public class AqiQualityStation implements Comparable<AqiQualityStation> {

    public static final String AREA = "area";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String POSITION_NAME = "positionName";
    public static final String STATION_SIZE = "stationSize";
    public static final String MIN_DIS_STATION = "minDisStation";
    public static final String AVERAGE_STATION = "averageStation";
    public static final String BEST_STATION = "bestStation";
    public static final String STATIONS_DATA = "stationsData";
    public static final String QUALITY = "quality";
    public static final String LATITUDE_LT = "latitudeLT";
    public static final String LONGITUDE_LT = "longitudeLT";
    public static final String LATITUDE_RB = "latitudeRB";
    public static final String LONGITUDE_RB = "longitudeRB";
    public static final String STATION_CODE = "stationCode";
    public static final String AQI_VALUE = "aqiValue";

    private String mAqiQuality;

    private String mAqiValue;

    private String mArea;

    /**
     * Read by getDisplayName. It is false by default, so labels show only the AQI value until
     * changeState or setState turns it on.
     */
    private boolean mIsShowStationName;

    private String mLatitude;

    private String mLongitude;

    private String mPositionName;

    private String mStationCode;

    private String mStationDesc;

    private int mStationSize;

    public void changeState() {
        mIsShowStationName = !mIsShowStationName;
    }

    @Override
    public int compareTo(AqiQualityStation o) {
        // A null argument sorts before this station.
        if (o == null) {
            return 1;
        }

        // Both values are parsed with 0 as the default, so a missing or non-numeric AQI sorts like
        // 0. For example, "85" against "120" gives -1. Stations with equal AQI compare as 0 even
        // when their codes differ.
        int thisAqi = CommonUtils.parseInt(this.getAqiValue(), 0);
        int oAqi = CommonUtils.parseInt(o.getAqiValue(), 0);
        if (thisAqi > oAqi) {
            return 1;
        } else if (thisAqi < oAqi) {
            return -1;
        }

        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AqiQualityStation that = (AqiQualityStation) o;
        // Equality needs a non-empty station code on both sides. Two distinct objects without
        // codes are never equal, though each still equals itself through the identity check above.
        if (!TextUtils.isEmpty(mStationCode) && !TextUtils.isEmpty(that.getStationCode())) {
            return mStationCode.equals(that.getStationCode());
        } else {
            return false;
        }

    }

    public String getAqiDesc(Context context) {
        if (CommonUtils.isAqiDescShown(context) && !TextUtils.isEmpty(mAqiQuality)) {
            // Value and quality are joined with no separator, so value 85 and quality text Q give
            // 85Q. An empty quality leaves the bare value.
            return mAqiValue + mAqiQuality;
        } else {
            return mAqiValue;
        }
    }

    public int getAqiDescColor(Context context) {
        // The AQI string is parsed with 0 as the default, and AQIData.getAqiColor picks the color
        // from that number.
        return AQIData.getAqiColor(context, CommonUtils.parseInt(mAqiValue, 0));
    }

    public String getAqiQuality() {
        return mAqiQuality;
    }

    public String getAqiValue() {
        return mAqiValue;
    }

    public String getArea() {
        return mArea;
    }

    public String getDisplayName() {
        if (mIsShowStationName) {
            // With the flag on, value 85 and position name P give "85 P".
            return mAqiValue + " " + mPositionName;
        } else {
            return mAqiValue;
        }
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getPositionName() {
        return mPositionName;
    }

    public String getStationCode() {
        return mStationCode;
    }

    public String getStationDesc() {
        return mStationDesc;
    }

    public int getStationSize() {
        return mStationSize;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal stations share a non-empty code and so share a hash. A null
        // code hashes to 0.
        return mStationCode != null ? mStationCode.hashCode() : 0;
    }

    public void setAqiQuality(String aqiQuality) {
        this.mAqiQuality = aqiQuality;
    }

    public void setAqiValue(String aqiValue) {
        this.mAqiValue = aqiValue;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public void setPositionName(String positionName) {
        this.mPositionName = positionName;
    }

    public void setState(boolean isShowStationName) {
        this.mIsShowStationName = isShowStationName;
    }

    public void setStationCode(String stationCode) {
        this.mStationCode = stationCode;
    }

    public void setStationDesc(String stationDesc) {
        this.mStationDesc = stationDesc;
    }

    public void setStationSize(int stationSize) {
        this.mStationSize = stationSize;
    }

}
