package com.brasanix.android.model;

/**
 * A system message the heartbeat brought. A targetId above 0 names an app to show; a sysMsgType
 * above 1 is a notice without any action.
 */
public class MCLibSysMsgModel extends MCLibBaseModel {

    private static final long serialVersionUID = -3954518205329468012L;

    private String fromName;
    private String content;
    /**
     * Types 0 and 1 may carry an action. Anything above 1 is shown and nothing more.
     */
    private int sysMsgType;
    /**
     * A targetId of 0 or below names no app.
     */
    private int targetId;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSysMsgType() {
        return sysMsgType;
    }

    public void setSysMsgType(int sysMsgType) {
        this.sysMsgType = sysMsgType;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
