/*
 * Holds the data of one feed item as plain mutable fields: text, image and link strings, numeric
 * counters, string lists, and nested beans such as LinkBean, MarginConfig and AdParameters.
 * Setters store whatever they are given, including null, and getters return it unchanged, so
 * nothing is validated or derived on write. A few is... methods read several fields at call time
 * and answer yes-or-no questions about them, so their result reflects only what was set before the
 * call. toString renders most fields into one line.
 */
package com.miui.weather2map.structures;

import android.text.TextUtils;

import java.util.List;

public class InfoDataBean {
    /**
     * String codes in a nested interface, so each field is implicitly public, static and final;
     * compare them to targetType with equals, because targetType is a String that may be null or
     * hold other text, and == would match only the same instance.
     */
    public interface TargetType{
        String DOWNLOAD = "2";
        String DSPCALL = "-1";
        String CALL = "1";
    }

    private String actionUrl;

    /**
     * Counts and sizes are primitives, so an unset value reads as 0 rather than null, and a caller
     * cannot tell a missing value from a real zero.
     */
    private long allDownloadNum;

    private long apkSize;

    private String appChannel;
    private String appClientId;
    private String appDeveloper;
    private String appIntroduction;
    private String appName;
    private String appPermission;
    private String appPrivacy;
    private String appRef;
    private String appSignature;
    private String appVersion;

    private List<WeatherSubjectModel> articles;
    private String buttonInstallText;

    /**
     * Raw List with no element type: the compiler checks nothing about its contents, so readers
     * must cast each element and get a ClassCastException if it holds something else.
     */
    private List carouselContent;

    /**
     * Primitive int, so it is 0 until set; nothing here checks its range.
     */
    private int carouselNewsStoptime;
    private String categoryName;

    /**
     * List of URL strings that is null when never set, which is not the same as an empty list.
     */
    private List<String> clickMonitorUrls;
    /**
     * The field has the same name as its type; Java keeps type and variable names apart, so
     * getCostomContent and setCostomContent still use the class as their type, and toString prints
     * the value under the key CostomContent.
     */
    private com.miui.weather2map.structures.CostomContent CostomContent;
    private String deeplink;
    private String dspName;
    private String ex;
    private String expId;
    private String floatCardData;
    private String iconUrl;

    private String id;
    private List<String> imgUrls;
    /**
     * Stored as a String, not a boolean, so its getter is getIsAdIconVisible and callers must
     * interpret the text themselves; null and empty are both possible.
     */
    private String isAdIconVisible;
    /**
     * Primitive boolean defaulting to false; its accessors are isInstalledByAdCard and
     * setInstalledByAdCard, so the setter name drops the is prefix.
     */
    private boolean isInstalledByAdCard;
    private String landingPageUrl;
    private com.miui.weather2map.structures.MarginConfig marginConfig;

    private String nonce;
    private String packageName;
    /**
     * No getter exposes this object; within the class it is read only by isParametersExistence and
     * toString.
     */
    private com.miui.weather2map.structures.AdParameters parameters;
    private String sequence;
    private String summary;
    private String tagId;
    private String target;
    /**
     * Holds one of the TargetType codes as text; this class never compares it, and toString leaves
     * it out, as it also does for useMargin.
     */
    private String targetType;

    private String template;
    private String title;
    private String useMargin;
    private List<String> viewMonitorUrls;
    private String waringWeight;

    private String wtrAgreeBtnImg;
    private String wtrAgreeBtnImgAfter;
    private String wtrAgreeCount;
    private String wtrAgreeIcon;
    private String wtrAgreeIconAfter;
    private String wtrAgreeText;
    private String wtrAgreeUrl;
    private String wtrBackgroundImg;
    private CornerMarkBean wtrCornerMark;

    private String wtrDataId;

    private String wtrDisagreeBtnImg;

    private String wtrDisagreeBtnImgAfter;

    private String wtrDisagreeCount;
    private String wtrDisagreeIcon;
    private String wtrDisagreeIconAfter;
    private String wtrDisagreeText;

    private String wtrDisagreeUrl;
    private String wtrExtra;
    /**
     * Nested bean reached only through this reference, which stays null until setWtrHeadData is
     * called.
     */
    private HeadDataBean wtrHeadData;
    private List<String> wtrImges;
    private String wtrIndexType;

    private LinkBean wtrLink;
    private String wtrPublishTime;
    private String wtrResource;
    private String wtrStatKey;
    private String wtrSummary;
    private String wtrTitle;
    private String wtrVoteOption;
    private String wtrVoteText;

    public String getActionUrl() {
        return actionUrl;
    }

    public long getAllDownloadNum() {
        return allDownloadNum;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppClientId() {
        return appClientId;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppRef() {
        return appRef;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Getters for list fields return the stored reference itself, so a caller that modifies the
     * returned list changes this bean's state too, and the result is null if the list was never
     * set.
     */
    public List<WeatherSubjectModel> getArticles() {
        return articles;
    }

    public String getButtonInstallText() {
        return buttonInstallText;
    }

    public List getCarouselContent() {
        return carouselContent;
    }

    public int getCarouselNewsStoptime() {
        return carouselNewsStoptime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public CostomContent getCostomContent() {
        return CostomContent;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDspName() {
        return dspName;
    }

    public String getEx() {
        return ex;
    }

    public String getExpId() {
        return expId;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getIsAdIconVisible() {
        return isAdIconVisible;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public MarginConfig getMarginConfig() {
        return marginConfig;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSequence() {
        return sequence;
    }

    public String getSummary() {
        return summary;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public String getUseMargin() {
        return useMargin;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public String getWaringWeight() {
        return waringWeight;
    }

    public String getWtrAgreeBtnImg() {
        return wtrAgreeBtnImg;
    }

    public String getWtrAgreeBtnImgAfter() {
        return wtrAgreeBtnImgAfter;
    }

    public String getWtrAgreeCount() {
        return wtrAgreeCount;
    }

    public String getWtrAgreeIcon() {
        return wtrAgreeIcon;
    }

    public String getWtrAgreeIconAfter() {
        return wtrAgreeIconAfter;
    }

    public String getWtrAgreeText() {
        return wtrAgreeText;
    }

    public String getWtrAgreeUrl() {
        return wtrAgreeUrl;
    }

    public String getWtrBackgroundImg() {
        return wtrBackgroundImg;
    }

    public com.miui.weather2map.structures.CornerMarkBean getWtrCornerMark() {
        return wtrCornerMark;
    }

    public String getWtrDataId() {
        return wtrDataId;
    }

    public String getWtrDisagreeBtnImg() {
        return wtrDisagreeBtnImg;
    }

    public String getWtrDisagreeBtnImgAfter() {
        return wtrDisagreeBtnImgAfter;
    }

    public String getWtrDisagreeCount() {
        return wtrDisagreeCount;
    }

    public String getWtrDisagreeIcon() {
        return wtrDisagreeIcon;
    }

    public String getWtrDisagreeIconAfter() {
        return wtrDisagreeIconAfter;
    }

    public String getWtrDisagreeText() {
        return wtrDisagreeText;
    }

    public String getWtrDisagreeUrl() {
        return wtrDisagreeUrl;
    }

    public String getWtrExtra() {
        return wtrExtra;
    }

    public HeadDataBean getWtrHeadData() {
        return wtrHeadData;
    }

    public List<String> getWtrImges() {
        return wtrImges;
    }

    public String getWtrIndexType() {
        return wtrIndexType;
    }

    public LinkBean getWtrLink() {
        return wtrLink;
    }

    public String getWtrPublishTime() {
        return wtrPublishTime;
    }

    public String getWtrResource() {
        return wtrResource;
    }

    public String getWtrStatKey() {
        return wtrStatKey;
    }

    public String getWtrSummary() {
        return wtrSummary;
    }

    public String getWtrTitle() {
        return wtrTitle;
    }

    public String getWtrVoteOption() {
        return wtrVoteOption;
    }

    public String getWtrVoteText() {
        return wtrVoteText;
    }

    /**
     * The ternary binds loosest, so an empty or null packageName yields true at once. Otherwise
     * the result is true only when dspName is non-empty, does not start with the fixed lowercase
     * prefix (startsWith is case-sensitive), and actionUrl is empty or null; startsWith runs only
     * after isEmpty has ruled out null. Examples: packageName null gives true; packageName set
     * with dspName empty gives false; dspName starting with the prefix gives false; any other
     * dspName with actionUrl null gives true, but with actionUrl text gives false.
     */
    public boolean isAdDisPlay() {
        return (TextUtils.isEmpty(getPackageName()) ? true : ((TextUtils.isEmpty(getDspName()) || getDspName().startsWith("xiaomi")) ? false : true) && TextUtils.isEmpty(getActionUrl()));
    }

    /**
     * True only when all six app detail fields (name, developer, version, privacy, permission and
     * introduction) are non-null and non-empty; && stops at the first empty one. A whitespace-only
     * string counts as present, since TextUtils.isEmpty tests length only.
     */
    public boolean isAdMsgComplete() {
        return !TextUtils.isEmpty(getAppName()) && !TextUtils.isEmpty(getAppDeveloper())
                && !TextUtils.isEmpty(getAppVersion()) && !TextUtils.isEmpty(getAppPrivacy())
                && !TextUtils.isEmpty(getAppPermission()) && !TextUtils.isEmpty(getAppIntroduction());
    }

    /**
     * A looser form of isAdMsgComplete that does not require appName or appIntroduction, so a bean
     * can pass this check yet fail that one, but never the reverse.
     */
    public boolean isBrandAdMsgComplete() {
        return !TextUtils.isEmpty(getAppDeveloper()) && !TextUtils.isEmpty(getAppVersion())
                && !TextUtils.isEmpty(getAppPrivacy()) && !TextUtils.isEmpty(getAppPermission());
    }

    public boolean isInstalledByAdCard() {
        return this.isInstalledByAdCard;
    }

    /**
     * True only when parameters is set and its useSystemBrowser text is non-empty; the text itself
     * is not interpreted, so even the word false yields true.
     */
    public boolean isParametersExistence() {
        return this.parameters == null || this.parameters.getUseSystemBrowser() == null || TextUtils.isEmpty(this.parameters.getUseSystemBrowser()) ? false : true;
    }

    /**
     * True only when tagId is null or empty and marginConfig, its card params, and both the card's
     * image URL and title are present. The || chain returns false at the first failing test, and
     * testing each object for null before the next call keeps it from being dereferenced. For
     * example, a bean with tagId set gives false even with a complete card, and one with no tagId
     * but an empty title also gives false.
     */
    public boolean isRestCardAvailable() {
        return (!TextUtils.isEmpty(this.tagId) || this.marginConfig == null || this.marginConfig.getCardParams() == null || TextUtils.isEmpty(this.marginConfig.getCardParams().getImgUrl()) || TextUtils.isEmpty(this.marginConfig.getCardParams().getTitle())) ? false : true;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAllDownloadNum(long allDownloadNum) {
        this.allDownloadNum = allDownloadNum;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setAppDeveloper(String appDeveloper) {
        this.appDeveloper = appDeveloper;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPermission(String appPermission) {
        this.appPermission = appPermission;
    }

    public void setAppPrivacy(String appPrivacy) {
        this.appPrivacy = appPrivacy;
    }

    public void setAppRef(String appRef) {
        this.appRef = appRef;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Setters store the given reference without copying, so a list the caller changes later also
     * changes what this bean returns.
     */
    public void setArticles(List<WeatherSubjectModel> articles) {
        this.articles = articles;
    }

    public void setButtonInstallText(String buttonInstallText) {
        this.buttonInstallText = buttonInstallText;
    }

    /**
     * Accepts a raw List, so any element type passes without a compile-time check.
     */
    public void setCarouselContent(List carouselContent) {
        this.carouselContent = carouselContent;
    }

    public void setCarouselNewsStoptime(int carouselNewsStoptime) {
        this.carouselNewsStoptime = carouselNewsStoptime;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setClickMonitorUrls(List<String> clickMonitorUrls) {
        this.clickMonitorUrls = clickMonitorUrls;
    }

    public void setCostomContent(CostomContent costomContent) {
        this.CostomContent = costomContent;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFloatCardData(String floatCardData) {
        this.floatCardData = floatCardData;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Sets the installedByAdCard property read back through isInstalledByAdCard.
     */
    public void setInstalledByAdCard(boolean installedByAdCard) {
        this.isInstalledByAdCard = installedByAdCard;
    }

    public void setIsAdIconVisible(String isAdIconVisible) {
        this.isAdIconVisible = isAdIconVisible;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setMarginConfig(MarginConfig marginConfig) {
        this.marginConfig = marginConfig;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The only way to set parameters; the stored object is then read by isParametersExistence.
     */
    public void setParameters(AdParameters parameters) {
        this.parameters = parameters;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the text as given; within this class useMargin is read only by its getter.
     */
    public void setUseMargin(String useMargin) {
        this.useMargin = useMargin;
    }

    public void setViewMonitorUrls(List<String> viewMonitorUrls) {
        this.viewMonitorUrls = viewMonitorUrls;
    }

    public void setWaringWeight(String waringWeight) {
        this.waringWeight = waringWeight;
    }

    public void setWtrAgreeBtnImg(String wtrAgreeBtnImg) {
        this.wtrAgreeBtnImg = wtrAgreeBtnImg;
    }

    public void setWtrAgreeBtnImgAfter(String wtrAgreeBtnImgAfter) {
        this.wtrAgreeBtnImgAfter = wtrAgreeBtnImgAfter;
    }

    public void setWtrAgreeCount(String wtrAgreeCount) {
        this.wtrAgreeCount = wtrAgreeCount;
    }

    public void setWtrAgreeIcon(String wtrAgreeIcon) {
        this.wtrAgreeIcon = wtrAgreeIcon;
    }

    public void setWtrAgreeIconAfter(String wtrAgreeIconAfter) {
        this.wtrAgreeIconAfter = wtrAgreeIconAfter;
    }

    public void setWtrAgreeText(String wtrAgreeText) {
        this.wtrAgreeText = wtrAgreeText;
    }

    public void setWtrAgreeUrl(String wtrAgreeUrl) {
        this.wtrAgreeUrl = wtrAgreeUrl;
    }

    public void setWtrBackgroundImg(String wtrBackgroundImg) {
        this.wtrBackgroundImg = wtrBackgroundImg;
    }

    public void setWtrCornerMark(CornerMarkBean wtrCornerMark) {
        this.wtrCornerMark = wtrCornerMark;
    }

    public void setWtrDataId(String wtrDataId) {
        this.wtrDataId = wtrDataId;
    }

    public void setWtrDisagreeBtnImg(String wtrDisagreeBtnImg) {
        this.wtrDisagreeBtnImg = wtrDisagreeBtnImg;
    }

    public void setWtrDisagreeBtnImgAfter(String wtrDisagreeBtnImgAfter) {
        this.wtrDisagreeBtnImgAfter = wtrDisagreeBtnImgAfter;
    }

    public void setWtrDisagreeCount(String wtrDisagreeCount) {
        this.wtrDisagreeCount = wtrDisagreeCount;
    }

    public void setWtrDisagreeIcon(String wtrDisagreeIcon) {
        this.wtrDisagreeIcon = wtrDisagreeIcon;
    }

    public void setWtrDisagreeIconAfter(String wtrDisagreeIconAfter) {
        this.wtrDisagreeIconAfter = wtrDisagreeIconAfter;
    }

    public void setWtrDisagreeText(String wtrDisagreeText) {
        this.wtrDisagreeText = wtrDisagreeText;
    }

    public void setWtrDisagreeUrl(String wtrDisagreeUrl) {
        this.wtrDisagreeUrl = wtrDisagreeUrl;
    }

    public void setWtrExtra(String wtrExtra) {
        this.wtrExtra = wtrExtra;
    }

    /**
     * Stores the reference as given; passing null clears it, and toString then prints
     * wtrHeadData=null.
     */
    public void setWtrHeadData(HeadDataBean wtrHeadData) {
        this.wtrHeadData = wtrHeadData;
    }

    public void setWtrImges(List<String> wtrImges) {
        this.wtrImges = wtrImges;
    }

    public void setWtrIndexType(String wtrIndexType) {
        this.wtrIndexType = wtrIndexType;
    }

    public void setWtrLink(LinkBean wtrLink) {
        this.wtrLink = wtrLink;
    }

    public void setWtrPublishTime(String wtrPublishTime) {
        this.wtrPublishTime = wtrPublishTime;
    }

    public void setWtrResource(String wtrResource) {
        this.wtrResource = wtrResource;
    }

    public void setWtrStatKey(String wtrStatKey) {
        this.wtrStatKey = wtrStatKey;
    }

    public void setWtrSummary(String wtrSummary) {
        this.wtrSummary = wtrSummary;
    }

    public void setWtrTitle(String wtrTitle) {
        this.wtrTitle = wtrTitle;
    }

    public void setWtrVoteOption(String wtrVoteOption) {
        this.wtrVoteOption = wtrVoteOption;
    }

    public void setWtrVoteText(String wtrVoteText) {
        this.wtrVoteText = wtrVoteText;
    }

    /**
     * Builds one line starting with InfoDataBean{; string fields appear in single quotes, while
     * numbers, lists, nested beans and the last three entries (dspName, floatCardData, expId)
     * appear bare. Null fields print as null through string concatenation, and nested beans print
     * through their own toString; LinkBean defines none, so wtrLink shows the default
     * class-and-hash form. targetType, useMargin and isInstalledByAdCard are not included.
     */
    public String toString() {
        return "InfoDataBean{wtrResource='" + this.wtrResource + '\'' + ", wtrPublishTime='" + this.wtrPublishTime + '\'' + ", wtrTitle='" + this.wtrTitle + '\'' + ", wtrSummary='" + this.wtrSummary + '\'' + ", wtrCornerMark=" + this.wtrCornerMark + ", wtrHeadData=" + this.wtrHeadData + ", wtrDataId='" + this.wtrDataId + '\'' + ", wtrLink=" + this.wtrLink + ", wtrStatKey='" + this.wtrStatKey + '\'' + ", wtrImges=" + this.wtrImges + ", wtrExtra='" + this.wtrExtra + '\'' + ", template='" + this.template + '\'' + ", tagId='" + this.tagId + '\'' + ", summary='" + this.summary + '\'' + ", id='" + this.id + '\'' + ", ex='" + this.ex + '\'' + ", title='" + this.title + '\'' + ", packageName='" + this.packageName + '\'' + ", appRef='" + this.appRef + '\'' + ", appClientId='" + this.appClientId + '\'' + ", appSignature='" + this.appSignature + '\'' + ", nonce='" + this.nonce + '\'' + ", sequence='" + this.sequence + '\'' + ", iconUrl='" + this.iconUrl + '\'' + ", landingPageUrl='" + this.landingPageUrl + '\'' + ", deeplink='" + this.deeplink + '\'' + ", target='" + this.target + '\'' + ", appChannel='" + this.appChannel + '\'' + ", actionUrl='" + this.actionUrl + '\'' + ", appName='" + this.appName + '\'' + ", appDeveloper='" + this.appDeveloper + '\'' + ", appVersion='" + this.appVersion + '\'' + ", appPermission='" + this.appPermission + '\'' + ", appIntroduction='" + this.appIntroduction + '\'' + ", appPrivacy='" + this.appPrivacy + '\'' + ", apkSize=" + this.apkSize + ", categoryName='" + this.categoryName + '\'' + ", allDownloadNum=" + this.allDownloadNum + ", buttonInstallText='" + this.buttonInstallText + '\'' + ", CostomContent=" + this.CostomContent + ", viewMonitorUrls=" + this.viewMonitorUrls + ", clickMonitorUrls=" + this.clickMonitorUrls + ", parameters=" + this.parameters + ", imgUrls=" + this.imgUrls + ", wtrIndexType='" + this.wtrIndexType + '\'' + ", wtrAgreeCount='" + this.wtrAgreeCount + '\'' + ", wtrDisagreeCount='" + this.wtrDisagreeCount + '\'' + ", wtrAgreeIcon='" + this.wtrAgreeIcon + '\'' + ", wtrAgreeIconAfter='" + this.wtrAgreeIconAfter + '\'' + ", wtrDisagreeIcon='" + this.wtrDisagreeIcon + '\'' + ", wtrDisagreeIconAfter='" + this.wtrDisagreeIconAfter + '\'' + ", wtrAgreeBtnImg='" + this.wtrAgreeBtnImg + '\'' + ", wtrAgreeBtnImgAfter='" + this.wtrAgreeBtnImgAfter + '\'' + ", wtrDisagreeBtnImg='" + this.wtrDisagreeBtnImg + '\'' + ", wtrDisagreeBtnImgAfter='" + this.wtrDisagreeBtnImgAfter + '\'' + ", wtrAgreeText='" + this.wtrAgreeText + '\'' + ", wtrVoteText='" + this.wtrVoteText + '\'' + ", wtrDisagreeText='" + this.wtrDisagreeText + '\'' + ", wtrBackgroundImg='" + this.wtrBackgroundImg + '\'' + ", wtrVoteOption='" + this.wtrVoteOption + '\'' + ", wtrAgreeUrl='" + this.wtrAgreeUrl + '\'' + ", wtrDisagreeUrl='" + this.wtrDisagreeUrl + '\'' + ", isAdIconVisible='" + this.isAdIconVisible + '\'' + ", waringWeight='" + this.waringWeight + '\'' + ", carouselNewsStoptime=" + this.carouselNewsStoptime + ", carouselContent=" + this.carouselContent + ", articles=" + this.articles + ", marginConfig=" + this.marginConfig + ", dspName=" + this.dspName + ", floatCardData=" + this.floatCardData + ", expId=" + this.expId + '}';
    }
}
