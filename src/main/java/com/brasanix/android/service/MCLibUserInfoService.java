package com.brasanix.android.service;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The community account service: log-in and registration, profile, relations, black list,
 * bound sync sites and the library's local settings.
 */
public interface MCLibUserInfoService {

    public String doLogin(int uid, String userName, String email,
            String password, boolean isSavePwd, boolean isAutoLogin,
            String simulate);

    /**
     * This takes the uid as a String, unlike doLogin, which takes an int.
     */
    public int doLoginByBPUserAccount(String uid, String userName, int gender);

    public MCLibUserInfo regUser();

    public MCLibUserInfo getLoginUser();

    /**
     * These are answered as booleans, while MCLibUserInfo keeps isSavePwd and isAutoLogin as ints.
     */
    public boolean isSavePwd();

    public boolean isAutoLogin();

    public boolean isUserLoginMC();

    public void updateIsUserLoginMC(boolean isUserLoginMC);

    public List<MCLibUserInfo> getAllLocalUsers();

    /**
     * The heartbeat treats a value above 0 as a logged-in user. For any other value it sends no
     * request.
     */
    public int getLoginUserId();

    public String getLoginUserName();

    public String getLoginUserNickName();

    public String cancelFollowUser(int userId, int followUserId);

    public String followUser(int userId, int followUserId);

    /**
     * As with every user list here, the first row carries totalNum. A row with fetchMore set asks
     * for the page after its currentPage.
     */
    public List<MCLibUserInfo> getFriendsFollowedTheUser(int userId, int page,
            int pageSize);

    public List<MCLibUserInfo> getFriendsUserFollowed(int userId, int page,
            int pageSize);

    public String changeUserProfile(int userId, String nickName, int sex,
            String birthday, String email, String city);

    public String changeUserPwd(int userId, String pwd);

    public MCLibUserInfo getUserProfile(int userId);

    /**
     * Search results use the same paging rows: totalNum on the first row, and fetchMore for the
     * next page.
     */
    public List<MCLibUserInfo> searchUsers(int userId, String userNum,
            String userName, int type, int page, int pageSize);

    public List<MCLibUserInfo> getRecommendUsers(int userId, int page,
            int pageSize);

    public String changeUserPhoto(int userId, String iconPath, int type);

    public MCLibUserInfo uploadUserPhoto(int userId, String photoPath);

    public void updateSharedUserPhoto(String photo);

    public void updateShareUserMood(String mood);

    public MCLibUserInfo getUserHomeInfo(int userId, int targetId);

    public List<MCLibUserInfo> getUserFans(int userId, int targetId, int page,
            int pageSize);

    public List<MCLibUserInfo> getUserFriends(int userId, int targetId,
            int page, int pageSize);

    public void updateShareUserNickName(String nickName);

    public void updateShareUserBirthday(String birthday);

    public void updateShareUserCity(String city);

    public void updateShareUserEmail(String email);

    public void updateShareUserGender(int gender);

    public void setSoundEnable(boolean isEnable);

    public boolean isSoundEnable();

    public void updateCommunityHomeMode(int mode);

    public int getCommunityHomeMode();

    public String syncSites(int userId, String name, String pwd, int type,
            boolean isCancelSync);

    public HashMap<Integer, String> getAllSyncSites(int userId);

    public String addToBlackList(int blockerUserId, int blockedUserId);

    public String removeFromBlackList(int blockerUserId, int blockedUserId);

    /**
     * Black-list pages follow the same rule: totalNum on the first row, and fetchMore for the page
     * after currentPage.
     */
    public List<MCLibUserInfo> getBlockList(int blockerUserId, int page,
            int pageSize);
}
