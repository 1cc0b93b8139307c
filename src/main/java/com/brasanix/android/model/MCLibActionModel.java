package com.brasanix.android.model;

/**
 * A magic action of the library's dictionary: an animated picture a user sends to a friend. Its
 * preview image and its GIF are paths under the base URL.
 */
public class MCLibActionModel extends MCLibBaseModel {

    /**
     * An explicit serialVersionUID keeps instances serialized before a compatible change to this
     * class readable after it.
     */
    private static final long serialVersionUID = 1L;

    private int actionId;
    private String shortName;
    /**
     * This is a path, not a full URL; like actionImg, it is only usable once joined to baseUrl.
     */
    private String actionPrevImg;
    private String actionImg;
    private String baseUrl;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getActionPrevImg() {
        return actionPrevImg;
    }

    public void setActionPrevImg(String actionPrevImg) {
        this.actionPrevImg = actionPrevImg;
    }

    /** The GIF's path. */
    public String getActionImg() {
        return actionImg;
    }

    public void setActionImg(String actionImg) {
        this.actionImg = actionImg;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
