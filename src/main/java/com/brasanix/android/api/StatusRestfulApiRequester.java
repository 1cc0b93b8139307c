package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * Feed, thread and posting requests; each returns the server's JSON reply.
 */
public class StatusRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * Posts to BASE_URL + "status/" + action + ".do", so "hall" goes to status/hall.do. params
     * alternate names and values, as HttpClientUtil.params expects.
     */
    private static String post(String action, Context context,
            Object... params) {
        return HttpClientUtil.doPostRequest(BASE_URL + "status/" + action + ".do",
                HttpClientUtil.params(params), context);
    }

    public static String getHallStatus(int uid, int page, int pageSize, Context context) {
        return post("hall", context, "userId", uid, "page", page, "pageSize", pageSize);
    }

    public static String getMyStatus(int uid, int ownerId, int page, int pageSize,
            boolean isShowMoodStatus, Context context) {
        // ownerId goes out as targetId, and the boolean goes out as showMood, "true" or "false".
        return post("mine", context, "userId", uid, "targetId", ownerId, "page", page,
                "pageSize", pageSize, "showMood", isShowMoodStatus);
    }

    public static String getTalkToMeStatus(int uid, int page, int pageSize, Context context) {
        return post("atMe", context, "userId", uid, "page", page, "pageSize", pageSize);
    }

    public static String getFollowedUserStatus(int uid, int page, int pageSize, Context context) {
        return post("friends", context, "userId", uid, "page", page, "pageSize", pageSize);
    }

    public static String getHallTopic(int categoryId, int page, int pageSize, Context context) {
        return post("topic", context, "categoryId", categoryId, "page", page, "pageSize", pageSize);
    }

    public static String getUserEvents(int otherUserId, int page, int pageSize,
            int communicationType, Context context) {
        // The event requests send targetId but no userId, unlike the feed requests above.
        return post("userEvents", context, "targetId", otherUserId, "page", page,
                "pageSize", pageSize, "communicationType", communicationType);
    }

    public static String getFriendEvents(int otherUserId, int page, int pageSize, Context context) {
        return post("friendEvents", context, "targetId", otherUserId, "page", page,
                "pageSize", pageSize);
    }

    public static String getHallEvents(int otherUserId, int page, int pageSize, Context context) {
        return post("hallEvents", context, "targetId", otherUserId, "page", page,
                "pageSize", pageSize);
    }

    /**
     * The replies of the thread; a toStatusId other than 0 keeps those answering that status.
     */
    public static String getStatusThread(int uid, long toStatusId, long rootId, int page,
            int pageSize, Context context) {
        return post("thread", context, "userId", uid, "toStatusId", toStatusId, "rootId", rootId,
                "page", page, "pageSize", pageSize);
    }

    /**
     * statusIds is passed through as one string.
     */
    public static String notifyServerMsgRead(int uid, String statusIds, Context context) {
        return post("read", context, "userId", uid, "statusIds", statusIds);
    }

    public static String publishUserStatus(int uid, String content, int categoryId,
            String picturePath, Context context) {
        // picturePath goes out as photoPath.
        return post("publish", context, "userId", uid, "content", content,
                "categoryId", categoryId, "photoPath", picturePath);
    }

    public static String replyToUserStatus(int uid, String content, long replyId, long rootId,
            int categoryId, String picturePath, Context context) {
        // replyId and rootId are longs, like the ids in getStatusThread.
        return post("reply", context, "userId", uid, "content", content, "replyId", replyId,
                "rootId", rootId, "categoryId", categoryId, "photoPath", picturePath);
    }

    public static String sendMsg(int uid, String content, int toUid, String toUserName,
            int communicationType, Context context) {
        // toUserName goes out as targetName, alongside targetId.
        return post("send", context, "userId", uid, "content", content, "targetId", toUid,
                "targetName", toUserName, "communicationType", communicationType);
    }

    public static String talkToUser(int uid, String content, int toUid, Context context) {
        return post("talk", context, "userId", uid, "content", content, "targetId", toUid);
    }

    public static String modifyMyMood(int uid, String mood, Context context) {
        return post("mood", context, "userId", uid, "mood", mood);
    }

    public static String forwordStatus(int uid, long statusId, Context context) {
        // Posts to status/forward.do.
        return post("forward", context, "userId", uid, "statusId", statusId);
    }

    /**
     * Sends the image file; the reply names the stored image's id and path.
     */
    public static String uploadStatusImage(int uid, String filePath, Context context) {
        // Bypasses post(): the file is the body and userId travels in the query string.
        return HttpClientUtil.uploadFile(BASE_URL + "status/uploadImage.do", filePath,
                HttpClientUtil.params("userId", uid), context);
    }
}
