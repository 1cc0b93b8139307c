package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * Account, relation and profile requests; each returns the server's JSON reply.
 */
public class UserInfoRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * Posts to BASE_URL + "user/" + action + ".do", so "addBlack" goes to user/addBlack.do.
     */
    private static String post(String action, Context context,
            Object... params) {
        return HttpClientUtil.doPostRequest(BASE_URL + "user/" + action + ".do",
                HttpClientUtil.params(params), context);
    }

    public static String addToBlackList(int blockerUserId, int blockedUserId, Context context) {
        return post("addBlack", context, "userId", blockerUserId, "targetId", blockedUserId);
    }

    public static String cancelFollowUser(int userId, int followUserId, Context context) {
        return post("cancelFollow", context, "userId", userId, "targetId", followUserId);
    }

    public static String changeUserPhoto(int userId, String iconPath, int type, Context context) {
        // iconPath goes out as icon.
        return post("changePhoto", context, "userId", userId, "icon", iconPath, "type", type);
    }

    public static String changeUserProfile(int userId, String nickName, int sex,
            String birthday, String email, String city, Context context) {
        // sex goes out as gender.
        return post("changeProfile", context, "userId", userId, "nickName", nickName, "gender", sex,
                "birthday", birthday, "email", email, "city", city);
    }

    public static String changeUserPwd(int userId, String pwd, Context context) {
        return post("changePwd", context, "userId", userId, "password", pwd);
    }

    public static String followUser(int userId, int followUserId, Context context) {
        return post("follow", context, "userId", userId, "targetId", followUserId);
    }

    public static String getBlockUsers(int blockerUserId, int page, int pageSize, Context context) {
        return post("blackList", context, "userId", blockerUserId, "page", page, "pageSize", pageSize);
    }

    public static String getFriendsFollowedTheUser(int userId, int page, int pageSize, Context context) {
        // The same fans request as getUserFans, with targetId equal to userId, so it lists the
        // user's own fans.
        return post("fans", context, "userId", userId, "targetId", userId, "page", page,
                "pageSize", pageSize);
    }

    public static String getFriendsUserFollowed(int userId, int page, int pageSize, Context context) {
        // The same follows request as getUserFriends, with targetId equal to userId.
        return post("follows", context, "userId", userId, "targetId", userId, "page", page,
                "pageSize", pageSize);
    }

    public static String getRecommendUsers(int userId, int page, int pageSize, Context context) {
        return post("recommend", context, "userId", userId, "page", page, "pageSize", pageSize);
    }

    public static String getUserFans(int userId, int targetId, int page,
            int pageSize, Context context) {
        return post("fans", context, "userId", userId, "targetId", targetId, "page", page,
                "pageSize", pageSize);
    }

    public static String getUserFriends(int userId, int targetId, int page,
            int pageSize, Context context) {
        return post("follows", context, "userId", userId, "targetId", targetId, "page", page,
                "pageSize", pageSize);
    }

    public static String getUserHomeInfo(int userId, int targetId, Context context) {
        return post("home", context, "userId", userId, "targetId", targetId);
    }

    public static String getUserInfo(int userId, Context context) {
        // targetId is userId itself, so this asks for the caller's own info.
        return post("info", context, "userId", userId, "targetId", userId);
    }

    public static String removeFromBlackList(int blockerUserId, int blockedUserId, Context context) {
        return post("removeBlack", context, "userId", blockerUserId, "targetId", blockedUserId);
    }

    public static String searchUsers(int userId, String userNum, String userName,
            int type, int page, int pageSize, Context context) {
        return post("search", context, "userId", userId, "userNum", userNum, "userName", userName,
                "type", type, "page", page, "pageSize", pageSize);
    }

    public static String syncSites(int userId, String name, String pwd, int type,
            boolean isCancelSync, Context context) {
        // type goes out as mark, and isCancelSync goes out as cancel, "true" or "false".
        return post("syncSite", context, "userId", userId, "name", name, "password", pwd, "mark", type,
                "cancel", isCancelSync);
    }

    /**
     * Sends the image file; the reply names the stored photo's path.
     */
    public static String uploadUserPhoto(int userId, String photoPath,
            Context context) {
        // Bypasses post(): the file is the body and userId travels in the query string.
        return HttpClientUtil.uploadFile(BASE_URL + "user/uploadPhoto.do",
                photoPath, HttpClientUtil.params("userId", userId), context);
    }
}
