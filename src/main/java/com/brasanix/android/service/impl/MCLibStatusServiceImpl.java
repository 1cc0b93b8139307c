package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.StatusRestfulApiRequester;
import com.brasanix.android.db.StatusDBUtil;
import com.brasanix.android.db.UserCommunicationQueueDBUtil;
import com.brasanix.android.db.constants.StatusDBConstant;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.helper.StatusJsonHelper;

import java.util.List;

/**
 * The feeds come from the server when isNewData is true, which also refreshes the feed's cache
 * table, and from that table otherwise. A list is null when the server's reply cannot be read.
 */
public class MCLibStatusServiceImpl implements MCLibStatusService, StatusDBConstant {

    private Context context;

    public MCLibStatusServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<MCLibUserStatus> getHallStatus(int uid, int pageNo, int pageSize,
            boolean isNewData) {
        // With isNewData false, no request is made. The page is read from the cache table as the
        // last refresh left it.
        if (!isNewData) {
            return getCachedStatus(TABLE_HALL_STATUS, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getHallStatus(uid, pageNo, pageSize,
                context);
        return cacheStatus(TABLE_HALL_STATUS, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getMyStatus(int uid, int ownerId, int pageNo, int pageSize,
            boolean isNewData, boolean isShowMoodStatus) {
        if (!isNewData) {
            return getCachedStatus(TABLE_MY_STATUS, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getMyStatus(uid, ownerId, pageNo, pageSize,
                isShowMoodStatus, context);
        return cacheStatus(TABLE_MY_STATUS, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getTalkToMeStatus(int uid, int pageNo, int pageSize,
            boolean isNewData) {
        if (!isNewData) {
            return getCachedStatus(TABLE_AT_ME_STATUS, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getTalkToMeStatus(uid, pageNo, pageSize,
                context);
        return cacheStatus(TABLE_AT_ME_STATUS, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getFollowedUserStatus(int uid, int pageNo, int pageSize,
            boolean isNewData) {
        if (!isNewData) {
            return getCachedStatus(TABLE_FRIEND_STATUS, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getFollowedUserStatus(uid, pageNo, pageSize,
                context);
        return cacheStatus(TABLE_FRIEND_STATUS, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getHallTopic(int categoryId, int pageNo, int pageSize,
            boolean isNewData) {
        // The cache read ignores categoryId. The topic table holds the category of the last
        // refresh.
        if (!isNewData) {
            return getCachedStatus(TABLE_HALL_TOPIC, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getHallTopic(categoryId, pageNo, pageSize,
                context);
        return cacheStatus(TABLE_HALL_TOPIC, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getUserEvents(int otherUserId, int pageNo, int pageSize,
            int communicationType) {
        // User events have no cache table, so every call goes to the server.
        String jsonStr = StatusRestfulApiRequester.getUserEvents(otherUserId, pageNo, pageSize,
                communicationType, context);
        return StatusJsonHelper.getJsonStatusList(jsonStr);
    }

    @Override
    public List<MCLibUserStatus> getFriendEvents(int otherUserId, int pageNo, int pageSize,
            boolean isNewData) {
        // The cache read ignores otherUserId. The table holds the events of the last refresh.
        if (!isNewData) {
            return getCachedStatus(TABLE_FRIEND_EVENT, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getFriendEvents(otherUserId, pageNo,
                pageSize, context);
        return cacheStatus(TABLE_FRIEND_EVENT, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getHallEvents(int otherUserId, int pageNo, int pageSize,
            boolean isNewData) {
        // As with friend events, the cached hall events are those of the last refresh, whatever
        // otherUserId was asked.
        if (!isNewData) {
            return getCachedStatus(TABLE_HALL_EVENT, pageNo, pageSize);
        }
        String jsonStr = StatusRestfulApiRequester.getHallEvents(otherUserId, pageNo, pageSize,
                context);
        return cacheStatus(TABLE_HALL_EVENT, jsonStr, pageNo, pageSize);
    }

    @Override
    public List<MCLibUserStatus> getStatusThread(int uid, long rootId, int pageNo,
            int pageSize) {
        // Passes 0 as the status id, where getStatusThreadAsComment passes the parsed toStatusId.
        String jsonStr = StatusRestfulApiRequester.getStatusThread(uid, 0, rootId, pageNo,
                pageSize, context);
        return StatusJsonHelper.getJsonStatusList(jsonStr);
    }

    @Override
    public List<MCLibUserStatus> getStatusThreadAsComment(int uid, String toStatusId,
            String rootId, int pageNo, int pageSize) {
        // Long.parseLong throws NumberFormatException when either id is null or not a decimal
        // number. The exception is not caught here.
        String jsonStr = StatusRestfulApiRequester.getStatusThread(uid,
                Long.parseLong(toStatusId), Long.parseLong(rootId), pageNo, pageSize, context);
        return StatusJsonHelper.getJsonStatusList(jsonStr);
    }

    @Override
    public String notifyServerMsgRead(int uid, String statusIdsStr) {
        String jsonStr = StatusRestfulApiRequester.notifyServerMsgRead(uid, statusIdsStr,
                context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String publishUserStatus(int uid, String content, int categoryId,
            String picturePath) {
        String jsonStr = StatusRestfulApiRequester.publishUserStatus(uid, content, categoryId,
                picturePath, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String replyToUserStatus(int uid, String content, long replyId, long rootId,
            int categoryId, String picturePath) {
        String jsonStr = StatusRestfulApiRequester.replyToUserStatus(uid, content, replyId,
                rootId, categoryId, picturePath, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String sendMsg(int uid, String content, int toUid, String toUserName,
            int communicationType) {
        String jsonStr = StatusRestfulApiRequester.sendMsg(uid, content, toUid, toUserName,
                communicationType, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String talkToUser(int uid, String content, int toUid) {
        String jsonStr = StatusRestfulApiRequester.talkToUser(uid, content, toUid, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String modifyMyMood(int uid, String mood) {
        String jsonStr = StatusRestfulApiRequester.modifyMyMood(uid, mood, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public MCLibUserStatus publishStatusImage(int uid, String filePath) {
        String jsonStr = StatusRestfulApiRequester.uploadStatusImage(uid, filePath, context);
        return StatusJsonHelper.formUploadImageJson(jsonStr);
    }

    @Override
    public String forwordStatus(int uid, long statusId) {
        String jsonStr = StatusRestfulApiRequester.forwordStatus(uid, statusId, context);
        return StatusJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public boolean putStatusInQueue(MCLibUserStatus mcLibUserStatus) {
        // The entry waits in the queue table until MCLibUserPublishQueueService drains it. That
        // drain removes it only when the server's result is "rs_succ".
        return UserCommunicationQueueDBUtil.getInstance(context).addStatus(mcLibUserStatus);
    }

    private List<MCLibUserStatus> getCachedStatus(String table, int pageNo, int pageSize) {
        return StatusDBUtil.getInstance(context).getStatusList(table, pageNo, pageSize);
    }

    /**
     * The fetched page, stored in the feed's cache table; null, and the cache left as it was,
     * when the reply cannot be read.
     */
    private List<MCLibUserStatus> cacheStatus(String table, String jsonStr, int pageNo,
            int pageSize) {
        // The page is parsed before anything is written, so a reply that cannot be read never
        // touches the cache.
        List<MCLibUserStatus> statusList = StatusJsonHelper.getJsonStatusList(jsonStr);
        // When the reply cannot be read, null goes to the caller while the cached page stays. A
        // later call with isNewData false still shows the older page.
        if (statusList != null) {
            // pageNo and pageSize go to the table so that the stored rows belong to that page.
            // Page 2 of size 20 covers rows 21 to 40.
            StatusDBUtil.getInstance(context).saveStatusList(table, statusList, pageNo,
                    pageSize);
        }
        return statusList;
    }
}
