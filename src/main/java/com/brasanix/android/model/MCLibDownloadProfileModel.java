package com.brasanix.android.model;

/**
 * One app download as the download database keeps it: sizes in bytes, status 0 waiting or
 * paused, 1 downloading, 2 finished, 3 removed; stopReq 1 asks the running download to stop.
 */
public class MCLibDownloadProfileModel extends MCLibBaseModel {

    private static final long serialVersionUID = 2954137356912380571L;

    private int appId;
    private String appName;
    private int appType;
    private String url;
    /**
     * Both sizes are int byte counts. A package above Integer.MAX_VALUE (2,147,483,647 bytes,
     * about 2 GiB) cannot be recorded.
     */
    private int downloadSize;
    private int fileSize;
    private int speed;
    /**
     * Only 0 to 3 have a meaning here. Status 0 covers both waiting and paused, so a resumed
     * download and a never-started one look the same.
     */
    private int status;
    /**
     * Setting stopReq to 1 only asks the running download to stop. The download itself decides
     * when it stops.
     */
    private int stopReq;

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

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStopReq() {
        return stopReq;
    }

    public void setStopReq(int stopReq) {
        this.stopReq = stopReq;
    }
}
