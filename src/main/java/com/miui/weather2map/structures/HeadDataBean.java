/*
 * Plain mutable holder for a header item: title, summary, type, template, icon and image URLs, a
 * reserved string and a list of detail lines. Each getter and setter reads or writes its field
 * directly, with no checks or defaults.
 */
package com.miui.weather2map.structures;

import java.util.List;

public class HeadDataBean {
    /**
     * Stores the list passed to setDetail as is, so changes made by the caller show through
     * getDetail.
     */
    private List<String> detail;
    private String iconImgUrl;
    private String imgUrl;
    private String reserved;
    private String summary;
    private String template;
    private String title;
    private String type;

    public List<String> getDetail() {
        return this.detail;
    }

    public String getIconImgUrl() {
        return this.iconImgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getReserved() {
        return this.reserved;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTemplate() {
        return this.template;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public void setDetail(List<String> list) {
        this.detail = list;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
