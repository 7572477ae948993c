/*
 * Holds one subject item as a mutable bean: text and link fields, an image list, display and
 * tracking strings, and seven boolean flags with their own accessors. Each value setter only
 * assigns its field and none touches the matching flag, so a flag stays false until its own
 * setSet… method is called. toString prints every field in one line for logging.
 */
package com.miui.weather2map.structures;

import java.util.List;

/**
 * Description 天气的专题数据模型
 */

public class WeatherSubjectModel {

    /**
     * Defaults to 0 until setId is called; writing it does not change the setId flag.
     */
    private long id;

    /**
     * Kept as a string, apart from the numeric id; the two are set and read independently.
     */
    private String data_id;

    private String title;

    private String type;

    private String skipUrl;

    private String summary;

    private String source;


    /**
     * 发布时间
     */
    private String pubTime;

    private String action_item_type;

    /**
     * All seven flags default to false and change only through their setSet… methods; nothing here
     * ties a flag to whether its value field holds data.
     */
    private boolean setTitle;
    private boolean setSource;
    private boolean setType;
    private boolean setSkipUrl;
    private boolean setSummary;
    private boolean setId;
    private boolean setData_id;

    /**
     * Null until setImages is called.
     */
    private List<String> images;


    /**
     * Both ints, position and duration, read as 0 when never set.
     */
    private int position;
    private String category;
    private String subCategory;
    private String traceid;
    private String eid;
    private String cp;
    private String quality;
    private int duration;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * Returns the stored list object itself, or null if none was set.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list object itself, not a copy, so later changes to that list show
     * through getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    /**
     * Reads only the flag, not whether data_id is null or empty.
     */
    public boolean isSetData_id() {
        return setData_id;
    }

    public void setSetData_id(boolean setData_id) {
        this.setData_id = setData_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * setTitle(String) writes the title, while setSetTitle(boolean) writes the flag field that
     * shares the name setTitle; the same split holds for source, type, skipUrl, summary, id and
     * data_id.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isSetTitle() {
        return setTitle;
    }

    public void setSetTitle(boolean setTitle) {
        this.setTitle = setTitle;
    }

    public boolean isSetSource() {
        return setSource;
    }

    public void setSetSource(boolean setSource) {
        this.setSource = setSource;
    }

    public boolean isSetType() {
        return setType;
    }

    public void setSetType(boolean setType) {
        this.setType = setType;
    }

    public boolean isSetSkipUrl() {
        return setSkipUrl;
    }

    public void setSetSkipUrl(boolean setSkipUrl) {
        this.setSkipUrl = setSkipUrl;
    }

    public boolean isSetSummary() {
        return setSummary;
    }

    public void setSetSummary(boolean setSummary) {
        this.setSummary = setSummary;
    }

    public boolean isSetId() {
        return setId;
    }

    public void setSetId(boolean setId) {
        this.setId = setId;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Held as a plain string; no parsing or format check happens here.
     */
    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getAction_item_type() {
        return action_item_type;
    }

    public void setAction_item_type(String action_item_type) {
        this.action_item_type = action_item_type;
    }

    @Override
    public String toString() {
        // Null strings print as null inside their quotes, and duration, though an int, is wrapped
        // in quotes like the strings.
        return "WeatherSubjectModel{" +
                "summary='" + summary + '\'' +
                ", id=" + id +
                ", data_id='" + data_id + '\'' +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", setTitle=" + setTitle +
                ", setSource=" + setSource +
                ", setType=" + setType +
                ", setSkipUrl=" + setSkipUrl +
                ", type='" + type + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                ", setSummary=" + setSummary +
                ", setId=" + setId +
                ", setData_id=" + setData_id +
                ", pubTime='" + pubTime + '\'' +
                ", images=" + images +
                ", position=" + position +
                ", action_item_type='" + action_item_type + '\'' +
                ", category='" + category + '\'' +
                ", subCategory='" + subCategory + '\'' +
                ", traceid='" + traceid + '\'' +
                ", eid='" + eid + '\'' +
                ", cp='" + cp + '\'' +
                ", quality='" + quality + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
