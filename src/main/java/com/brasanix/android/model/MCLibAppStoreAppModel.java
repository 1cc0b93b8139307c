package com.brasanix.android.model;

/**
 * An app of the library's app store. Its image and download path are full URLs: the
 * reply's baseUrl followed by the server's path, so a download path equal to the baseUrl
 * means the app has no package for this platform. A fee of "0" is free.
 */
public class MCLibAppStoreAppModel extends MCLibBaseModel {

    /**
     * The fixed serialVersionUID lets serialized copies still load after fields are added.
     * Changing it makes every copy written earlier unreadable.
     */
    private static final long serialVersionUID = -3805530787434367215L;

    private int appId;
    private String appName;
    /**
     * The fee is text, so "free" means a fee equal to the string "0". A fee such as "0.00" is not
     * equal to it.
     */
    private String fee;
    private int downloadTimes;
    private String size;
    private String version;
    private String publishTime;
    private String developerName;
    private String description;
    private String appImageUrl;
    /**
     * To tell whether the app has a package for this platform, compare this with baseUrl. It is a
     * full URL, so an empty string is not the sign.
     */
    private String downloadPath;
    /**
     * This is the same base that begins appImageUrl and downloadPath. Keep it when those change,
     * or the no-package test against downloadPath breaks.
     */
    private String baseUrl;
    private int categoryId;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
