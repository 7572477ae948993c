/*
 * Holds one guide entry of an alert, a text and an icon string, and moves it through a Parcel for
 * Alert's writeTypedList and createTypedArrayList calls.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertGuideData implements Parcelable {
    public AlertGuideData() {
    }

    /**
     * Reads defenseText then defenseIcon, the same order writeToParcel writes them; changing the
     * order on only one side would swap the two values after a round trip.
     */
    protected AlertGuideData(Parcel in) {
        this.defenseText = in.readString();
        this.defenseIcon = in.readString();
    }

    /**
     * Alert passes this CREATOR to createTypedArrayList to rebuild its guide list.
     */
    public static final Creator<AlertGuideData> CREATOR = new Creator<AlertGuideData>() {
        @Override
        public AlertGuideData createFromParcel(Parcel source) {
            return new AlertGuideData(source);
        }

        @Override
        public AlertGuideData[] newArray(int size) {
            return new AlertGuideData[size];
        }
    };

    private String defenseText;
    private String defenseIcon;

    public String getDefenseIcon() {
        return defenseIcon;
    }

    public String getDefenseText() {
        return defenseText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDefenseIcon(String defenseIcon) {
        this.defenseIcon = defenseIcon;
    }

    public void setDefenseText(String defenseText) {
        this.defenseText = defenseText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.defenseText);
        dest.writeString(this.defenseIcon);
    }

    @Override
    public String toString() {
        return "AlertGuideData{" +
                "defenseText='" + defenseText + '\'' +
                ", defenseIcon='" + defenseIcon + '\'' +
                '}';
    }
}
