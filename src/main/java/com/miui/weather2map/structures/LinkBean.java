/*
 * Holds the link details of one item as seven independent strings, each with a plain getter and
 * setter that store and return the value unchanged, including null. No toString is defined, so
 * printing this bean shows only the default class-and-hash form.
 */
package com.miui.weather2map.structures;

public class LinkBean {

    private String appUrl;
    private String channelId;
    private String layoutId;
    private String packageName;
    private String type;
    private String url;
    /**
     * Kept as text rather than a boolean; callers interpret it, and null or empty are possible.
     */
    private String useSystemBrowser;

    public String getAppUrl() {
        return this.appUrl;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getLayoutId() {
        return this.layoutId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUseSystemBrowser() {
        return this.useSystemBrowser;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseSystemBrowser(String useSystemBrowser) {
        this.useSystemBrowser = useSystemBrowser;
    }
}
