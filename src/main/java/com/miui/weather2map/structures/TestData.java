/*
 * Wraps a single CityData so it can be sent through a Parcel, leaving its contents to CityData's
 * own CREATOR and writeToParcel.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

public class TestData implements Parcelable {
    private CityData data;

    public TestData() {
    }

    private TestData(Parcel in) {
        Log.d("TestData", "TestData " + " read data================");
        // readTypedObject first reads the presence marker written by writeTypedObject, so a null
        // data field comes back as null. A debug log line is emitted on every read.
        data = in.readTypedObject(CityData.CREATOR);
    }

    public static final Parcelable.Creator<TestData> CREATOR = new Parcelable.Creator<TestData>() {
        @Override
        public TestData createFromParcel(Parcel in) {
            return new TestData(in);
        }

        @Override
        public TestData[] newArray(int size) {
            return new TestData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedObject(data, flags);
    }

    @Override
    public String toString() {
        return "TestData{" +
                "data='" + data + '\'' +
                '}';
    }
}
