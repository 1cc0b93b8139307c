/*
 * Holds one status as private fields, each read and written through a getter and setter pair with
 * no logic between them. Status and root ids are long, while user, app and category ids are int,
 * matching the long ids that the status service takes. The nested replyStatus, of the same type,
 * lets one object carry a status together with the one it answers. A fixed serialVersionUID ties
 * the Java serialized form to this declaration.
 */
package com.brasanix.android.model;

/**
 * One status entry. The same class serves fetched feed items, the status one replies to or
 * forwards, and items queued locally for sending, so only some fields are set in each use.
 */
public class MCLibUserStatus extends MCLibBaseModel {

    /**
     * Java serialization checks this value when it reads an instance back; changing it makes forms
     * written before the change fail to load.
     */
    private static final long serialVersionUID = 6821634683534199679L;

    /**
     * Stays 0 on entries not built from a queue row, since int fields start at 0.
     */
    private int userCommunicationQueueId;

    /**
     * uid, toUid and fromUserId are separate int fields that nothing ties together, so each must
     * be set on its own.
     */
    private int uid;
    private int toUid;
    /**
     * Status ids are long while user ids are int; mixing them up would truncate status ids.
     */
    private long toStatusId;
    private int toAppId;
    private String content;
    /**
     * Held as a bare int; no set of allowed values is enforced here.
     */
    private int communicationType;

    private int actionId;

    private String toUserName;

    private long statusId;
    /**
     * Kept as the text given; nothing here parses or orders it.
     */
    private String time;

    private int fromUserId;
    private String fromUserName;

    private long rootId;
    /**
     * Both counts start at 0 and change only through their setters.
     */
    private int replyNum;
    private int forwardNum;

    private String userName;
    private String userImageUrl;

    private int targetJumpId;
    private String targetJumpName;
    private String imgUrl;

    /**
     * The status this one replies to or forwards, held in the same type; the flattened reply
     * columns in the status tables hold its fields.
     */
    private MCLibUserStatus replyStatus;

    private String typeName;

    private String domainUrl;

    /**
     * The share and source fields are set independently. The status tables have columns for the
     * source fields but none for the share fields.
     */
    private String shareUrl;
    private int shareCategoryId;
    private int shareProId;

    private int belongUid;
    private String sourceName;
    private int sourceProId;
    private String sourceUrl;
    private int sourceCategoryId;

    /**
     * 0 while unread, as the server sends it.
     */
    private int isRead;

    /**
     * categoryId matches the argument of the status service's publish and reply calls, and photoId
     * matches the queue table's photoId column.
     */
    private int categoryId;
    private int photoId;
    private String photoPath;

    private int topicStatus;

    /**
     * isSending and isDel follow the JavaBeans pattern for booleans, so bean introspection sees
     * properties named sending and del.
     */
    private boolean isSending;

    private int actionRecordId;
    private boolean isDel;

    private String contentPathUrl;

    /**
     * No setter checks its input: negative ids, empty text and null strings are stored as given.
     */
    public int getUserCommunicationQueueId() {
        return userCommunicationQueueId;
    }

    public void setUserCommunicationQueueId(int userCommunicationQueueId) {
        this.userCommunicationQueueId = userCommunicationQueueId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public long getToStatusId() {
        return toStatusId;
    }

    public void setToStatusId(long toStatusId) {
        this.toStatusId = toStatusId;
    }

    public int getToAppId() {
        return toAppId;
    }

    public void setToAppId(int toAppId) {
        this.toAppId = toAppId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(int communicationType) {
        this.communicationType = communicationType;
    }

    public int getActionRecordId() {
        return actionRecordId;
    }

    public void setActionRecordId(int actionRecordId) {
        this.actionRecordId = actionRecordId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Stored in the column whose value is spelled forwordNum.
     */
    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getTargetJumpId() {
        return targetJumpId;
    }

    public void setTargetJumpId(int targetJumpId) {
        this.targetJumpId = targetJumpId;
    }

    public String getTargetJumpName() {
        return targetJumpName;
    }

    public void setTargetJumpName(String targetJumpName) {
        this.targetJumpName = targetJumpName;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    /**
     * Returns the raw int, so any nonzero value set here passes through unchanged rather than
     * being folded to 1.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Returns the stored reference itself, or null until setReplyStatus is called; changes made
     * through it alter the status this entry holds.
     */
    public MCLibUserStatus getReplyStatus() {
        return replyStatus;
    }

    /**
     * Stores the given object without copying it, so the caller and this entry share it
     * afterwards; passing null clears it.
     */
    public void setReplyStatus(MCLibUserStatus replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public int getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(int belongUid) {
        this.belongUid = belongUid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getSourceProId() {
        return sourceProId;
    }

    public void setSourceProId(int sourceProId) {
        this.sourceProId = sourceProId;
    }

    public int getSourceCategoryId() {
        return sourceCategoryId;
    }

    public void setSourceCategoryId(int sourceCategoryId) {
        this.sourceCategoryId = sourceCategoryId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareCategoryId() {
        return shareCategoryId;
    }

    public void setShareCategoryId(int shareCategoryId) {
        this.shareCategoryId = shareCategoryId;
    }

    public int getShareProId() {
        return shareProId;
    }

    public void setShareProId(int shareProId) {
        this.shareProId = shareProId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * An int, kept in the status tables' topicStatus column.
     */
    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    /**
     * Starts false, and only setSending changes it.
     */
    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean isSending) {
        this.isSending = isSending;
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * Only marks the object; nothing here removes it from any list or table.
     */
    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    /**
     * Returns null until set.
     */
    public String getContentPathUrl() {
        return contentPathUrl;
    }

    public void setContentPathUrl(String contentPathUrl) {
        this.contentPathUrl = contentPathUrl;
    }


}
