package com.brasanix.android.model;

/**
 * A site the user can share to: its id (the site's mark), its name and icon, the user it was
 * listed for and the server's SMS address.
 */
public class MCShareSyncSiteModel {

    /**
     * This class does not extend MCLibBaseModel, so it is not Serializable and cannot travel in an
     * intent as a Serializable extra.
     */
    private int siteId;
    private int userId;
    private String siteName;
    private String siteImage;
    private String smsUrl;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteImage(String siteImage) {
        this.siteImage = siteImage;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }
}
