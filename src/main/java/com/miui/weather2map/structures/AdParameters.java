/*
 * Plain data holder for ad parameters: every field is a String with a getter and a setter, and
 * there is no logic or validation. Gson binds JSON keys to fields by name, so a key fills the
 * field of the same name unless a SerializedName annotation maps it elsewhere.
 */
package com.miui.weather2map.structures;

import com.google.gson.annotations.SerializedName;

public class AdParameters {

  private String category;
  private String categoryTop;
  private String description;
  private String downloadUrl;
  private String ex;
  private String expStyle;
  private String iconUrl;
  private String landingPageDeeplinkUrl;
  private String landingPageH5Url;
  private String name;
  private String trackingStrategy;
  /**
   * Kept as text like every other field; this class does no conversion to a boolean.
   */
  private String useSystemBrowser;
  private String weatherExpId;

  /**
   * The JSON key is "package", which is a reserved word in Java, so the field takes another name
   * and this annotation maps the key onto it. The field can be renamed without changing what is
   * parsed, but the annotation value must stay equal to the key.
   */
  @SerializedName("package")
  private String packageX;

  public String getCategory() {
    return category;
  }

  public String getCategoryTop() {
    return categoryTop;
  }

  public String getDescription() {
    return description;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getEx() {
    return ex;
  }

  public String getExpStyle() {
    return expStyle;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getLandingPageDeeplinkUrl() {
    return landingPageDeeplinkUrl;
  }

  public String getLandingPageH5Url() {
    return landingPageH5Url;
  }

  public String getName() {
    return name;
  }

  public String getPackageX() {
    return packageX;
  }

  public String getTrackingStrategy() {
    return trackingStrategy;
  }

  public String getUseSystemBrowser() {
    return useSystemBrowser;
  }

  public String getWeatherExpId() {
    return weatherExpId;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCategoryTop(String categoryTop) {
    this.categoryTop = categoryTop;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setEx(String ex) {
    this.ex = ex;
  }

  public void setExpStyle(String expStyle) {
    this.expStyle = expStyle;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setLandingPageDeeplinkUrl(String landingPageDeeplinkUrl) {
    this.landingPageDeeplinkUrl = landingPageDeeplinkUrl;
  }

  public void setLandingPageH5Url(String landingPageH5Url) {
    this.landingPageH5Url = landingPageH5Url;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPackageX(String packageX) {
    this.packageX = packageX;
  }

  public void setTrackingStrategy(String trackingStrategy) {
    this.trackingStrategy = trackingStrategy;
  }

  public void setUseSystemBrowser(String useSystemBrowser) {
    this.useSystemBrowser = useSystemBrowser;
  }

  public void setWeatherExpId(String weatherExpId) {
    this.weatherExpId = weatherExpId;
  }
}
