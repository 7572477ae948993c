/*
 * Holds a brand's id, logo, url and a nested set of names, and parcels them for transfer between
 * Android components. BrandInfo writes its three strings and then its BrandNames object as a typed
 * object, and BrandNames in turn parcels three name strings. Each constructor reads in the same
 * order its class's writeToParcel writes. CREATOR in each class hands the Parcel to that
 * constructor.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BrandInfo implements Parcelable {

    private String mBrandId;
    private String mLogo;
    private String mUrl;
    private BrandNames mNames;

    public BrandInfo() {
    }

    public BrandInfo(Parcel in) {
        mBrandId = in.readString();
        mLogo = in.readString();
        mUrl = in.readString();
        // readTypedObject first reads the null marker written by writeTypedObject, so a null
        // mNames comes back as null; otherwise it rebuilds the names through BrandNames.CREATOR.
        this.mNames = in.readTypedObject(BrandNames.CREATOR);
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

    public BrandNames getNames() {
        return mNames;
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

    public void setNames(BrandNames mNames) {
        this.mNames = mNames;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "BrandInfo{" +
                "mBrandId='" + mBrandId + '\'' +
                ", mLogo='" + mLogo + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mNames=" + mNames +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBrandId);
        dest.writeString(mLogo);
        dest.writeString(mUrl);
        // Written last to mirror the constructor. The flags value 0 is passed on to
        // BrandNames.writeToParcel, which ignores it.
        dest.writeTypedObject(mNames, 0);
    }

    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel source) {
            return new BrandInfo(source);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };

    /**
     * Holds three name strings, parceled in the order mEn_Us, mZh_Tw, mZh_Cn. BrandInfo writes it
     * as one typed object.
     */
    public static class BrandNames implements Parcelable {

        private String mEn_Us;
        private String mZh_Tw;
        private String mZh_Cn;

        public BrandNames() {
        }

        /**
         * Public so BrandInfo and CREATOR can build it. It reads the strings in writeToParcel's
         * order, and reordering only one side would mix up the names after a round trip.
         */
        public BrandNames(Parcel in) {
            mEn_Us = in.readString();
            mZh_Tw = in.readString();
            mZh_Cn = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getEn_Us() {
            return mEn_Us;
        }

        public String getZh_Cn() {
            return mZh_Cn;
        }

        public String getZh_Tw() {
            return mZh_Tw;
        }

        public void setEn_Us(String mEn_Us) {
            this.mEn_Us = mEn_Us;
        }

        public void setZh_Cn(String mZh_Cn) {
            this.mZh_Cn = mZh_Cn;
        }

        public void setZh_Tw(String mZh_Tw) {
            this.mZh_Tw = mZh_Tw;
        }

        @NonNull
        @Override
        public String toString() {
            return "BrandNames{" +
                    "mEn_Us='" + mEn_Us + '\'' +
                    ", mZh_Tw='" + mZh_Tw + '\'' +
                    ", mZh_Cn='" + mZh_Cn + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mEn_Us);
            dest.writeString(mZh_Tw);
            dest.writeString(mZh_Cn);
        }

        public static final Creator<BrandNames> CREATOR = new Creator<BrandNames>() {
            @Override
            public BrandNames createFromParcel(Parcel source) {
                return new BrandNames(source);
            }

            @Override
            public BrandNames[] newArray(int size) {
                return new BrandNames[size];
            }
        };
    }
}
