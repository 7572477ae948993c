/*
 * Describes one selectable output size for compression, a width and height plus a ratio and two
 * int labels, as passed to clients in ICompressCallback.onProbeResult. It travels between
 * processes as a Parcelable that writes and reads its five fields in one fixed order.
 */
package com.miui.gallery2transcode.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Resolution implements Parcelable {
    public float ratio;
    public int subTitle;
    public int title;
    public int videoHeight;
    public int videoWidth;

    public Resolution(int videoWidth, int videoHeight, float ratio, int title, int subTitle) {
        // Only the public constructor enforces positive dimensions and ratio; for example, a width
        // of 0 or a ratio of 0f throws IllegalArgumentException.
        if (videoWidth <= 0 || videoHeight <= 0) {
            throw new IllegalArgumentException("Video width and height must be positive integers.");
        }
        if (ratio <= 0) {
            throw new IllegalArgumentException("Ratio must be a positive value.");
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.ratio = ratio;
        this.title = title;
        this.subTitle = subTitle;
    }

    private Resolution(Parcel in) {
        // Objects rebuilt from a Parcel take the values as written and skip the constructor's
        // checks.
        readFromParcel(in);
    }

    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Writes width, height, ratio, title, subTitle; readFromParcel must read in exactly this
        // order and with the same types.
        out.writeInt(videoWidth);
        out.writeInt(videoHeight);
        out.writeFloat(ratio);
        out.writeInt(title);
        out.writeInt(subTitle);
    }

    private void readFromParcel(Parcel in) {
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        ratio = in.readFloat();
        title = in.readInt();
        subTitle = in.readInt();
    }

    @Override
    public String toString() {
        return "Resolution{" +
                "ratio=" + ratio +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", title=" + title +
                ", subTitle=" + subTitle +
                '}';
    }
}
