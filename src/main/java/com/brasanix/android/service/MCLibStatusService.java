/*
 * Lists the status operations: paged reads that return lists of status models, write calls that
 * return a String, an image publish that returns a status, and a local queue put that reports
 * success as a boolean. The paged reads take a page number and size, and most of them also take
 * isNewData.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibUserStatus;

import java.util.List;

public interface MCLibStatusService {

    public List<MCLibUserStatus> getHallStatus(int uid, int pageNo, int pageSize,
            boolean isNewData);

    public List<MCLibUserStatus> getMyStatus(int uid, int ownerId, int pageNo, int pageSize,
            boolean isNewData, boolean isShowMoodStatus);

    public List<MCLibUserStatus> getTalkToMeStatus(int uid, int pageNo, int pageSize,
            boolean isNewData);

    public List<MCLibUserStatus> getFollowedUserStatus(int uid, int pageNo, int pageSize,
            boolean isNewData);

    public List<MCLibUserStatus> getHallTopic(int categoryId, int pageNo, int pageSize,
            boolean isNewData);

    /**
     * Only getUserEvents filters by communicationType, and it has no isNewData flag.
     */
    public List<MCLibUserStatus> getUserEvents(int otherUserId, int pageNo, int pageSize,
            int communicationType);

    public List<MCLibUserStatus> getFriendEvents(int otherUserId, int pageNo, int pageSize,
            boolean isNewData);

    public List<MCLibUserStatus> getHallEvents(int otherUserId, int pageNo, int pageSize,
            boolean isNewData);

    public List<MCLibUserStatus> getStatusThread(int uid, long rootId, int pageNo, int pageSize);

    /**
     * Unlike getStatusThread, this takes the status and root ids as String rather than long, so
     * callers must convert them.
     */
    public List<MCLibUserStatus> getStatusThreadAsComment(int uid, String toStatusId, String rootId,
            int pageNo, int pageSize);

    public String notifyServerMsgRead(int uid, String statusIdsStr);

    public String publishUserStatus(int uid, String content, int categoryId, String picturePath);

    public String replyToUserStatus(int uid, String content, long replyId, long rootId,
            int categoryId, String picturePath);

    public String sendMsg(int uid, String content, int toUid, String toUserName,
            int communicationType);

    public String talkToUser(int uid, String content, int toUid);

    public String modifyMyMood(int uid, String mood);

    public MCLibUserStatus publishStatusImage(int uid, String filePath);

    /**
     * Takes the status id as a long, the same type that MCLibUserStatus.getStatusId returns.
     */
    public String forwordStatus(int uid, long statusId);

    /************************** 状态队列 *****************************/

    public boolean putStatusInQueue(MCLibUserStatus mcLibUserStatus);


}
