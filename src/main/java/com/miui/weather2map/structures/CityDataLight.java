/*
 * Core identity of a city: id, name, belongings, locate flag and coordinates, all kept as strings
 * and shared with the CityData subclass. cityEqual decides whether two cities are the same, and
 * judges a located city by id alone. setLatitudeLongitudeAndGenerateCityId derives an id from the
 * coordinates. Parcel order is fixed by writeToParcel and the Parcel constructor, and the subclass
 * appends its own fields after these.
 */
package com.miui.weather2map.structures;

import common.Codec;
import utils.Logger;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.miui.weather2map.tools.NetworkUtils;

// 简单的城市信息
// 由于CityData继承于CityDataLight，所以下次修改字段时要检查此类是否需要同步
public class CityDataLight implements Parcelable {
    private static final String TAG = "Wth2:CityDataLight";

    protected String mCityId;
    protected String mName;
    protected String mBelongings;

    // 定位城市标志位，1为定位城市
    protected int mLocateFlag;

    protected String mLatitude;
    protected String mLongitude;

    public CityDataLight() {
    }

    protected CityDataLight(Parcel in) {
        mCityId = in.readString();
        mName = in.readString();
        mBelongings = in.readString();
        mLocateFlag = in.readInt();
        mLatitude = in.readString();
        mLongitude = in.readString();
    }

    /**
     * Replaces the id only when both coordinates are non-empty; otherwise the previous id stays.
     * For example, latitude 39.9 and longitude 116.4 give 39.9_116.4.
     */
    private void generateCityId() {
        if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude)) {
            return;
        }
        mCityId = mLatitude + "_" + mLongitude;
    }

    // 定位城市按cityId判重，其他城市按名称和归属地或cityId判重
    public boolean cityEqual(CityDataLight city) {
        // A missing name on either side means not equal, even if the ids match.
        if (TextUtils.isEmpty(city.getName()) || TextUtils.isEmpty(getName())) {
            return false;
        }
        // A located city compares by id alone when the other city has one. Both ids are logged
        // through Codec.encode rather than as plain text.
        if (isLocationCity() && !TextUtils.isEmpty(city.getCityId())) {
            Logger.d(TAG, "src: " + Codec.encode(city.getCityId() + city.getName()));
            Logger.d(TAG, "dst: " + Codec.encode(getCityId() + getName()));
            return city.getCityId().equals(getCityId());
        }
        // Otherwise name and belongings must both match, or the ids must match. TextUtils.equals
        // treats two nulls as equal, so two cities that both lack an id match here.
        return (TextUtils.equals(city.getName(), getName()) &&
                TextUtils.equals(city.getBelongings(), getBelongings())) ||
                TextUtils.equals(city.getCityId(), getCityId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBelongings() {
        return mBelongings;
    }

    public String getCityId() {
        return mCityId;
    }

    public LatLng getLatLng() {
        // Conversion of the string coordinates is left to NetworkUtils.toLatLng.
        return NetworkUtils.toLatLng(mLatitude, mLongitude);
    }

    public String getLatitude() {
        return mLatitude;
    }

    public int getLocateFlag() {
        return mLocateFlag;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getName() {
        return mName;
    }

    public boolean isLocationCity() {
        return (mLocateFlag == 1);
    }

    public void setBelongings(String belongings) {
        mBelongings = belongings;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * Unlike setLatitude and setLongitude, this also recomputes the id from the new pair.
     */
    public void setLatitudeLongitudeAndGenerateCityId(String latitude, String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        generateCityId();
    }

    public void setLocateFlag(int locateFlag) {
        mLocateFlag = locateFlag;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; CityData writes its own fields after
        // these.
        dest.writeString(mCityId);
        dest.writeString(mName);
        dest.writeString(mBelongings);
        dest.writeInt(mLocateFlag);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
    }

    public static final Creator<CityDataLight> CREATOR = new Creator<CityDataLight>() {
        public CityDataLight createFromParcel(Parcel in) {
            return new CityDataLight(in);
        }

        public CityDataLight[] newArray(int size) {
            return new CityDataLight[size];
        }
    };
}
