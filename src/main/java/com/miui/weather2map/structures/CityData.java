/*
 * Full city record used for display and for passing between components. It extends the light city
 * fields with street name, list position, duplicate flag, locale, extra text, country code and
 * attached WeatherData. Display names depend on a locate flag of 1, a non-empty street and the
 * locale zh_cn, and also on the duplicate flag set by markDuplicate. The Parcel constructor must
 * read fields in the same order that writeToParcel writes them, after the superclass fields.
 */
package com.miui.weather2map.structures;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class CityData extends CityDataLight {
    private boolean mDuplicated = false;
    /**
     * Index in the city list; it defaults to 0, so isFirstCity is true until setPosition is
     * called.
     */
    private int mPosition;
    private String mStreetName;
    private WeatherData mWeatherData;
    private String mCountryCode;
    private String mExtra;
    private String mLocale;

    public CityData() {
    }

    /**
     * Reads the superclass fields first, then street, duplicate flag, position, extra, locale and
     * weather, matching writeToParcel. Country code is not part of the parcel, so it comes back
     * null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private CityData(Parcel in) {
        super(in);
        mStreetName = in.readString();
        mDuplicated = in.readBoolean();
        mPosition = in.readInt();
        mExtra = in.readString();
        mLocale = in.readString();
        mWeatherData = in.readTypedObject(WeatherData.CREATOR);
    }

    /**
     * Returns false for a null or empty list; otherwise only the first element's locate flag
     * counts.
     */
    public static boolean isFirstCityLocated(List<CityData> list) {
        if (list != null && !list.isEmpty()) {
            CityData firstCityData = list.get(0);
            return firstCityData.isLocationCity();
        }
        return false;
    }

    // 如果有重复城市，则设置duplicated标志
    public static ArrayList<CityData> markDuplicate(ArrayList<CityData> cities) {
        // Flags are only set to true, never cleared, and the list is changed in place and
        // returned. Names match case-insensitively, and empty names never match; for example
        // Paris, paris, Lyon flags the first two. Every element is compared with every other, so
        // the cost grows quadratically with the list size.
        if (cities == null) return null;

        if (cities.size() > 0) {
            for (int i = 0; i < cities.size(); i++) {
                boolean duplicate = false;
                for (int j = 0; j < cities.size(); j++) {
                    if (j != i) {
                        String city1 = cities.get(j).getName();
                        String city2 = cities.get(i).getName();
                        if (!TextUtils.isEmpty(city1) && !TextUtils.isEmpty(city2) && city1.compareToIgnoreCase(city2) == 0) {
                            duplicate = true;
                            break;
                        }
                    }
                }
                if (duplicate) {
                    cities.get(i).setDuplicated(true);
                }
            }
        }
        return cities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityManagementDisplayName() {
        // The management list shows the street alone for a located city in zh_cn; for example,
        // name X and street Y gives Y.
        if (mLocateFlag == 1 && !TextUtils.isEmpty(mStreetName) && "zh_cn".equals(mLocale)) {
            return mStreetName;
        }
        return mName;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     *
     * @return 中文语言：定位城市显示为城市名称加街道名称
     *         其他语言：显示为城市名称
     */
    public String getDisplayName() {
        // With name X, street Y, flag 1 and locale zh_cn this yields "X Y"; an empty street,
        // another flag or another locale yields X.
        if (mLocateFlag == 1 && !TextUtils.isEmpty(mStreetName) && "zh_cn".equals(mLocale)) {
            return mName + " " + mStreetName;
        }
        return mName;
    }

    public String getExtra() {
        return mExtra;
    }

    public String getLocale() {
        return mLocale;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getStreetName() {
        return mStreetName;
    }

    public WeatherData getWeatherData() {
        return mWeatherData;
    }

    public String getWholeName() {
        // A duplicated city shows its belongings instead of the street, e.g. "X (Z)", so that
        // same-named cities can be told apart.
        if (!mDuplicated) {
            return getDisplayName();
        }
        return mName + " (" + mBelongings + ")";
    }

    public boolean isDuplicated() {
        return mDuplicated;
    }

    public boolean isFirstCity() {
        return mPosition == 0;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setDuplicated(boolean duplicated) {
        mDuplicated = duplicated;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setStreetName(String streetName) {
        mStreetName = streetName;
    }

    public void setWeatherData(WeatherData weatherData) {
        mWeatherData = weatherData;
    }

    @Override
    public String toString() {
        return "CityData{" +
                "mCityId='" + mCityId + '\'' +
                ", mPosition=" + mPosition +
                ", mLocateFlag=" + mLocateFlag +
                ", mStreeName=" + mStreetName +
                ", mName='" + mName + '\'' +
                ", mBelongings='" + mBelongings + '\'' +
                ", mLatitude='" + mLatitude + '\'' +
                ", mLongitude='" + mLongitude + '\'' +
                ", mExtra='" + mExtra + '\'' +
                ", mLocale='" + mLocale + '\'' +
                ", mWeatherData=" + mWeatherData +
                ", mDuplicated=" + mDuplicated +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields must come first because the Parcel constructor calls super(in) before
        // reading these.
        super.writeToParcel(dest, flags);

        dest.writeString(mStreetName);
        // Written as int so that readBoolean() in the constructor reads it back
        dest.writeInt(mDuplicated ? 1 : 0);
        dest.writeInt(mPosition);
        dest.writeString(mExtra);
        dest.writeString(mLocale);
        // Weather is written last and may be null; writeTypedObject records its presence, so
        // readTypedObject returns null for it.
        dest.writeTypedObject(mWeatherData, 0);
    }
    /**
     * Each parcel is rebuilt through the private constructor, which is annotated as requiring API
     * level Q.
     */
    public static final Creator<CityData> CREATOR = new Creator<CityData>() {
        public CityData createFromParcel(Parcel in) {
            return new CityData(in);
        }

        public CityData[] newArray(int size) {
            return new CityData[size];
        }
    };
}
