/*
 * Holds one radar cloud image: its bitmap, its source URL, two corner coordinate pairs and a time
 * point, plus a method that frees the bitmap.
 */
package com.miui.weather2map.structures;

import android.graphics.Bitmap;

public class RadarCloudImageData {
    private Bitmap mCloudImageBitmap;
    private String mImageUrl;
    private double mLeftBottomLatitude;
    private double mLeftBottomLongitude;
    private long mPointOfTime;// 时间戳 毫秒
    private double mRightTopLatitude;
    private double mRightTopLongitude;

    public Bitmap getCloudImageBitmap() {
        return mCloudImageBitmap;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public double getLeftBottomLatitude() {
        return mLeftBottomLatitude;
    }

    public double getLeftBottomLongitude() {
        return mLeftBottomLongitude;
    }

    public long getPointOfTime() {
        return mPointOfTime;
    }

    public double getRightTopLatitude() {
        return mRightTopLatitude;
    }

    public double getRightTopLongitude() {
        return mRightTopLongitude;
    }

    /**
     * Recycles the bitmap unless it is already recycled, then drops the reference, so
     * getCloudImageBitmap returns null afterwards and a second call does nothing.
     */
    public void releaseBitmap() {
        if (this.mCloudImageBitmap != null) {
            if (!this.mCloudImageBitmap.isRecycled()) {
                this.mCloudImageBitmap.recycle();
            }
            this.mCloudImageBitmap = null;
        }
    }

    /**
     * Replacing the bitmap here does not recycle the previous one; call releaseBitmap first if the
     * old bitmap is no longer needed.
     */
    public void setCloudImageBitmap(Bitmap cloudImageBitmap) {
        mCloudImageBitmap = cloudImageBitmap;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLeftBottomLatitude(double leftBottomLatitude) {
        mLeftBottomLatitude = leftBottomLatitude;
    }

    public void setLeftBottomLongitude(double leftBottomLongitude) {
        mLeftBottomLongitude = leftBottomLongitude;
    }

    /**
     * Takes seconds and stores milliseconds: 1700 becomes 1700000, so getPointOfTime returns
     * milliseconds, and a value already in milliseconds would be scaled again.
     */
    public void setPointOfTime(long pointOfTime) {
        mPointOfTime = pointOfTime * 1000;
    }

    public void setRightTopLatitude(double rightTopLatitude) {
        mRightTopLatitude = rightTopLatitude;
    }

    public void setRightTopLongitude(double rightTopLongitude) {
        mRightTopLongitude = rightTopLongitude;
    }
}
