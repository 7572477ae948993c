/*
 * Carries a brand id, logo and url between Android components as a Parcelable. The private Parcel
 * constructor and writeToParcel read and write the same three strings.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {

    private String mBrandId;
    private String mLogo;
    private String mUrl;

    public Brand() {
    }

    /**
     * Reads id, logo, url in the order writeToParcel writes them; only CREATOR can call it.
     */
    private Brand(Parcel in) {
        mBrandId = in.readString();
        mLogo = in.readString();
        mUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrandId() {
        return mBrandId;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBrandId(String mBrandId) {
        this.mBrandId = mBrandId;
    }

    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBrandId);
        dest.writeString(mLogo);
        dest.writeString(mUrl);
    }

    /**
     * Android calls createFromParcel to rebuild a Brand and newArray to make typed arrays.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
