/*
 * Holds one weather alert's text, level, type, publish time, links, guide entries and display
 * flags, and carries it between Android components as a Parcelable. The private Parcel constructor
 * and writeToParcel form a matched pair that CREATOR uses to rebuild instances, while the attached
 * InfoDataBean lives only in memory. Whether two alerts are the same is decided by equals and
 * hashCode together: either plain object identity or the alert type string, depending on
 * DeviceUtils.useIdentityEquality(). getLevelId turns the level name into a small numeric id, and
 * getPubTimeNum turns the publish time into a number through the time utilities.
 */
package com.miui.weather2map.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.weather2map.tools.DeviceUtils;
import com.miui.weather2map.tools.TimeFormatUtils;
import com.miui.weather2map.tools.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Alert implements Parcelable {
    /**
     * Default weight of a new alert; the Parcel constructor and setWeight can replace it.
     */
    public static final int WEIGHT_THRESHOLD = 5;


    /**
     * Lookup from level name to numeric id, filled once in the static block with ids 0 to 4.
     * getLevelId is its only reader here.
     */
    private static final HashMap<String, Integer> ALERT_LEVEL_MAP = new HashMap<>();

    static {
        ALERT_LEVEL_MAP.put("黄色", 0);  // 0
        ALERT_LEVEL_MAP.put("蓝色", 1);  // 1
        ALERT_LEVEL_MAP.put("橙色", 2);  // 2
        ALERT_LEVEL_MAP.put("红色", 3);  // 3
        ALERT_LEVEL_MAP.put("白色", 4);  // 4
    }

    /**
     * Android uses this to rebuild Alert objects from a Parcel; createFromParcel hands the Parcel
     * to the private constructor.
     */
    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    private String mDetail;
    private String mLevel;
    private String mTitle;
    private String mType;
    private String mPubTime;
    private String mIconUrl;
    private String mNoticeUrl;
    /**
     * Starts true, so an Alert built with the no-arg constructor counts as an alert until
     * setIsAlert(false) is called.
     */
    private boolean mIsAlert = true;
    private boolean mIsShowAdIcon;
    private int mWeight = WEIGHT_THRESHOLD;
    private InfoDataBean infoDataBean;

    /**
     * Guide entries written with writeTypedList and read back with AlertGuideData.CREATOR; null if
     * never set.
     */
    private ArrayList<AlertGuideData> mDefense; //气象指南
    private String mAlertLink;
    public Alert() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change must be made
     * in both places. infoDataBean is not in the parcel, so it is null after unparceling.
     */
    private Alert(Parcel in) {
        this.mDetail = in.readString();
        this.mLevel = in.readString();
        this.mTitle = in.readString();
        this.mPubTime = in.readString();
        this.mType = in.readString();
        this.mIconUrl = in.readString();
        this.mIsAlert = in.readInt() != 0;
        this.mIsShowAdIcon = in.readInt() != 0;
        this.mWeight = in.readInt();
        this.mDefense = in.createTypedArrayList(AlertGuideData.CREATOR);
        this.mAlertLink = in.readString();
        this.mNoticeUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // When DeviceUtils.useIdentityEquality() returns true, two alerts are equal only if they
        // are the same object. hashCode checks the same flag, so the two methods agree.
        if (DeviceUtils.useIdentityEquality()) {
            return super.equals(o);
        }
        if (o == null) return false;
        if (this == o) return true;
        if (!(o instanceof Alert)) return false;

        Alert alert = (Alert) o;
        // Otherwise alerts with the same type string are equal whatever their title or level. A
        // null type counts as the empty string through getType, so two alerts with no type are
        // equal.
        return this.getType().equals(alert.getType());
    }

    public String getAlertLink() {
        return mAlertLink;
    }

    public ArrayList<AlertGuideData> getDefense() {
        return mDefense;
    }

    public String getDetail() {
        return mDetail;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public InfoDataBean getInfoDataBean() {
        return infoDataBean;
    }

    public boolean getIsAlert() {
        return mIsAlert;
    }

    public boolean getIsShowAdIcon() {
        return mIsShowAdIcon;
    }

    public String getLevel() {
        return mLevel;
    }

    public int getLevelId() {
        // A level string absent from the map, including null, falls through to -1.
        if (ALERT_LEVEL_MAP.containsKey(mLevel)) {
            return ALERT_LEVEL_MAP.get(mLevel);
        }
        return -1;
    }

    public String getNoticeUrl() {
        return mNoticeUrl;
    }

    public String getPubTimeLocal() {
        return mPubTime;
    }

    public long getPubTimeNum(Context context) {
        long publishTime;
        // The raw publish time is first converted by TimeFormatUtils.convertToLocalTime, then
        // parsed as a long with 0 passed as the default, so callers get a number rather than a
        // formatted string.
        String localTime = TimeFormatUtils.convertToLocalTime(context, mPubTime);
        publishTime = CommonUtils.parseLong(localTime, 0);
        return publishTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        // Maps null to an empty string so equals and hashCode can call methods on the type without
        // a null check.
        return mType == null ? "" : mType;
    }

    public int getWeight() {
        return mWeight;
    }

    @Override
    public int hashCode() {
        if (DeviceUtils.useIdentityEquality()) {
            return super.hashCode();
        }

        // Uses the type only, matching equals, so alerts of the same type share a hash and
        // collapse into one entry in a HashSet.
        return this.getType().hashCode();
    }

    public void setAlertLink(String alertLink) {
        this.mAlertLink = alertLink;
    }

    public void setDefense(ArrayList<AlertGuideData> guideDataList) {
        this.mDefense = guideDataList;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setInfoDataBean(InfoDataBean infoDataBean) {
        this.infoDataBean = infoDataBean;
    }

    public void setIsAlert(boolean isAlert) {
        this.mIsAlert = isAlert;
    }

    public void setIsShowAdIcon(boolean isShowAdIcon) {
        this.mIsShowAdIcon = isShowAdIcon;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.mNoticeUrl = noticeUrl;
    }

    public void setPubTime(String pubTime) {
        this.mPubTime = pubTime;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    @NonNull
    @Override
    public String toString() {
        return "Alert{" +
                "mDetail='" + mDetail + '\'' +
                ", mLevel='" + mLevel + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                ", mPubTime='" + mPubTime + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mNoticeUrl='" + mNoticeUrl + '\'' +
                ", mIsAlert=" + mIsAlert +
                ", mIsShowAdIcon=" + mIsShowAdIcon +
                ", mWeight=" + mWeight +
                ", infoDataBean=" + infoDataBean +
                ", mDefense=" + mDefense +
                ", mAlertLink=" + mAlertLink +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDetail);
        dest.writeString(this.mLevel);
        dest.writeString(this.mTitle);
        dest.writeString(this.mPubTime);
        dest.writeString(this.mType);
        dest.writeString(this.mIconUrl);
        // Written as ints, read back as ints in the constructor
        dest.writeInt(mIsAlert ? 1 : 0);
        dest.writeInt(mIsShowAdIcon ? 1 : 0);
        dest.writeInt(this.mWeight);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // mDefense comes back either as null or as a list of AlertGuideData.
        dest.writeTypedList(mDefense);
        dest.writeString(this.mAlertLink);
        dest.writeString(this.mNoticeUrl);
    }
}
