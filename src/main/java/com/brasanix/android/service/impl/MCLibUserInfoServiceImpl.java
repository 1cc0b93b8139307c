/*
 * Handles the app user's account and social data. It covers logins by credentials or by an
 * external account, device-based registration, follow, fan and block lists, profile edits, sync
 * sites and a few app settings. Each remote operation goes through a requester that returns a JSON
 * string, which UserInfoJsonHelper turns into models or a result code. Successful logins and edits
 * are mirrored into the local SharedUserDBUtil store. A flag kept through
 * UserMagicActionDictDBUtil records whether the last login was an MC login, and every current-user
 * getter reads either the local store or the static userInfoForNonMCUser according to that flag.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.CommonRestfulApiRequester;
import com.brasanix.android.api.HttpClientUtil;
import com.brasanix.android.api.UserInfoRestfulApiRequester;
import com.brasanix.android.db.SharedUserDBUtil;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.helper.UserInfoJsonHelper;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.android.utils.PhoneUtil;

import java.util.HashMap;
import java.util.List;

public class MCLibUserInfoServiceImpl implements MCLibUserInfoService {

    private Context context;

    /**
     * Static, so it is shared by every instance and kept only in memory for the life of the class.
     * Only doLoginByBPUserAccount writes it: the parsed user on success, null on rejection. The
     * current-user getters read it only while the MC-login flag is false.
     */
    private static MCLibUserInfo userInfoForNonMCUser;

    public MCLibUserInfoServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public String doLogin(int uid, String userName, String email,
            String password, boolean isSavePwd, boolean isAutoLogin,
            String simulate) {
        // Blank inputs become placeholders before the request: a zero uid becomes -1, and a null
        // or empty name, email or password becomes "-1". The email placeholder is tested again
        // after login to tell whether an email was actually given.
        if (uid == 0) {
            uid = -1;
        }

        if (userName == null || userName.equals("")) {
            userName = "-1";
        }

        if (email == null || email.equals("")) {
            email = "-1";
        }

        if (password == null || password.equals("")) {
            password = "-1";
        }

        // Device identity (user agent, IMSI, IMEI) is sent with every login and registration
        // request.
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);

        String jsonStr = CommonRestfulApiRequester.doLogin(uid, userName,
                email, password, userAgent, imsi, imei, simulate, context);

        String rs;
        // A null reply or the HTTP client's connection-failure marker yields
        // "network_unavailable", and no local state is changed.
        if (jsonStr == null || jsonStr.equals(HttpClientUtil.CONNECTION_FAIL)) {
            rs = "network_unavailable";
        } else {
            MCLibUserInfo user = UserInfoJsonHelper.formLoginStatus(jsonStr);
            // A positive uid in the parsed reply is the only sign of success; any other value
            // falls through to "loginFail".
            if (user.getUid() > 0) {
                SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
                // Only a real email is copied onto the user, so the "-1" placeholder is never
                // stored.
                if (!email.equals("-1")) {
                    user.setEmail(email);
                }
                // The password is kept on the user record only when the caller chose auto-login or
                // save-password.
                if (isAutoLogin || isSavePwd) {
                    user.setPassword(password);
                }
                // Tries to make an existing local record with this uid current. If that reports
                // failure, the whole user is added; otherwise the stored record is refreshed with
                // the server's photo, mood and nickname, plus the password under the same
                // condition as above.
                boolean isSucc = util.setUserAsCurrentUserInfo(user.getUid());
                if (!isSucc) {
                    util.addUser(user);
                } else {
                    util.updateCurrentUserPhoto(user.getImage());
                    util.updateCurrentUserMood(user.getEmotionWords());
                    util.updateCurrentUserNickName(user.getNickName());
                    if (isAutoLogin || isSavePwd) {
                        util.updateCurrentUserPwd(password);
                    }
                }
                // Runs in both branches, so the save-password and auto-login choices are always
                // written for the now-current user.
                util.updateLoginStatus(isSavePwd, isAutoLogin);
                MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;

                // Sets the MC-login flag so that later getters read the current user from the
                // local store rather than from the static field.
                updateIsUserLoginMC(true);
                rs = "rs_succ";
            } else {
                // Marks the login invalid in app state; the local store and the MC-login flag are
                // left as they were.
                MCLibAppState.isValidLogin = false;
                rs = "loginFail";
            }
        }

        return rs;
    }

    /**
     * Logs in with an external account and returns a numeric code: 500 when the network fails, 0
     * on success, 1 when the server rejects it.
     */
    @Override
    public int doLoginByBPUserAccount(String uid, String userName,
            int gender) {
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);

        String jsonStr = CommonRestfulApiRequester.doLoginByBPUserAccount(
                uid, userName, userAgent, imsi, imei, gender, context);

        int rs;
        if (jsonStr == null || jsonStr.equals(HttpClientUtil.CONNECTION_FAIL)) {
            rs = 500;
        } else {
            MCLibUserInfo user = UserInfoJsonHelper.formLoginStatus(jsonStr);
            // On success nothing is written to the local user store. The parsed user is kept only
            // in the static field, and the MC-login flag is cleared so the getters return it.
            if (user.getUid() > 0) {
                MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;

                updateIsUserLoginMC(false);

                rs = 0;
                userInfoForNonMCUser = user;
            } else {
                MCLibAppState.isValidLogin = false;
                rs = 1;
                userInfoForNonMCUser = null;
            }
        }

        return rs;
    }

    /**
     * Registers an account tied to this device with no credentials from the caller. There is no
     * network-failure check here, so the reply, even null, goes straight to formRegJsonUser. The
     * parsed user is returned whether or not registration worked, and callers tell success by a
     * positive uid.
     */
    @Override
    public MCLibUserInfo regUser() {
        String userAgent = PhoneUtil.getUserAgent();
        String imsi = PhoneUtil.getIMSI(context);
        String imei = PhoneUtil.getIMEI(context);

        String jsonStr = CommonRestfulApiRequester.doRegister(userAgent, imsi,
                imei, context);

        MCLibUserInfo user = UserInfoJsonHelper.formRegJsonUser(jsonStr);
        if (user.getUid() > 0) {
            SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
            // A newly registered user is stored with auto-login, save-password and
            // force-show-magic-image all set to 1.
            user.setIsAutoLogin(1);
            user.setIsSavePwd(1);
            user.setIsForceShowMagicImage(1);

            util.addUser(user);
            MCLibAppState.isNeedRelogin = MCLibAppState.NO_NEED_RELOGIN;

            updateIsUserLoginMC(true);
        }

        return user;
    }

    /**
     * Returns the local current user after an MC login, or otherwise the in-memory
     * external-account user. That second value is null when no external login has succeeded since
     * the class was loaded.
     */
    @Override
    public MCLibUserInfo getLoginUser() {
        boolean isUserLoginMC = isUserLoginMC();

        MCLibUserInfo userInfo;
        if (isUserLoginMC) {
            SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);

            userInfo = util.getCurrentUserInfo();
        } else {
            userInfo = userInfoForNonMCUser;
        }

        return userInfo;
    }

    @Override
    public boolean isSavePwd() {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        return util.isSavePwd();
    }

    @Override
    public boolean isAutoLogin() {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        return util.isAutoLogin();
    }

    @Override
    public boolean isUserLoginMC() {
        return UserMagicActionDictDBUtil.getInstance(context).isUserLoginMC();
    }

    @Override
    public void updateIsUserLoginMC(boolean isUserLoginMC) {
        UserMagicActionDictDBUtil.getInstance(context).updateIsUserLoginMC(
                isUserLoginMC);
    }

    @Override
    public List<MCLibUserInfo> getAllLocalUsers() {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        return util.getAllUsers();
    }

    /**
     * Falls back to 0 when no current user is found on either path.
     */
    @Override
    public int getLoginUserId() {
        int uid = 0;
        
        boolean isUserLoginMC = isUserLoginMC();
        if (isUserLoginMC) {
            SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo userInfo = util.getCurrentUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
            }
        } else {
            if (userInfoForNonMCUser != null) {
                uid = userInfoForNonMCUser.getUid();
            }
        }

        return uid;
    }
    
    /**
     * Returns "" rather than null when no current user exists on either path. The nickname getter
     * below follows the same pattern.
     */
    @Override
    public String getLoginUserName() {
        String userName;
        
        boolean isUserLoginMC = isUserLoginMC();
        if (isUserLoginMC) {
            SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo userInfo = util.getCurrentUserInfo();
            if (userInfo == null) {
                userName = "";
            } else {
                userName = userInfo.getName();
            }
        } else {
            if (userInfoForNonMCUser != null) {
                userName = userInfoForNonMCUser.getName();
            } else {
                userName = "";
            }
        }

        return userName;
    }

    @Override
    public String getLoginUserNickName() {
        String userNickName;
        
        boolean isUserLoginMC = isUserLoginMC();
        if (isUserLoginMC) {
            SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
            MCLibUserInfo userInfo = util.getCurrentUserInfo();
            if (userInfo == null) {
                userNickName = "";
            } else {
                userNickName = userInfo.getNickName();
            }
        } else {
            if (userInfoForNonMCUser != null) {
                userNickName = userInfoForNonMCUser.getNickName();
            } else {
                userNickName = "";
            }
        }

        return userNickName;
    }

    /**
     * Forwards the request and returns the result code from formJsonRS. Other methods here compare
     * that code with "rs_succ".
     */
    @Override
    public String cancelFollowUser(int userId, int followUserId) {
        String jsonStr = UserInfoRestfulApiRequester.cancelFollowUser(userId,
                followUserId, context);
        return UserInfoJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String followUser(int userId, int followUserId) {
        String jsonStr = UserInfoRestfulApiRequester.followUser(userId,
                followUserId, context);
        return UserInfoJsonHelper.formJsonRS(jsonStr);
    }

    /**
     * Loads one page of users who follow the given user. When more results remain, a marker entry
     * is appended to the list.
     */
    @Override
    public List<MCLibUserInfo> getFriendsFollowedTheUser(int userId, int page,
            int pageSize) {
        String jsonStr = UserInfoRestfulApiRequester
                .getFriendsFollowedTheUser(userId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(jsonStr,
                page);

        // totalNum is read from the first entry only. A marker entry with fetchMore and the
        // current page is appended when totalNum exceeds the users seen so far and is larger than
        // one page. Example: page 2, pageSize 10, 10 users, totalNum 25 gives 25 > 10 + 10 = 20
        // and 25 > 10, so a marker is added. On page 3 with 5 users, 25 > 5 + 20 is false, so no
        // marker. Callers must skip the marker when they treat entries as users.
        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }

        return users;
    }

    /**
     * Loads one page of users this user follows. It adds a more-results marker by the same rule as
     * getFriendsFollowedTheUser.
     */
    @Override
    public List<MCLibUserInfo> getFriendsUserFollowed(int userId, int page,
            int pageSize) {
        String jsonStr = UserInfoRestfulApiRequester.getFriendsUserFollowed(
                userId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(jsonStr,
                page);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }

        return users;
    }

    /**
     * The local current-user record gets only the birthday, gender and nickname after "rs_succ".
     * Email and city go to the server but are not written locally by this method.
     */
    @Override
    public String changeUserProfile(int userId, String nickName, int sex,
            String birthday, String email, String city) {
        String jsonStr = UserInfoRestfulApiRequester.changeUserProfile(userId,
                nickName, sex, birthday, email, city, context);
        String rs = UserInfoJsonHelper.formJsonRS(jsonStr);
        if (rs.equals("rs_succ")) {
            SharedUserDBUtil.getInstance(context)
                    .updateCurrentUserBirthday(birthday);
            SharedUserDBUtil.getInstance(context).updateCurrentUserGender(sex);
            SharedUserDBUtil.getInstance(context).updateCurrentUserNickName(
                    nickName);
        }
        return rs;
    }

    @Override
    public String changeUserPwd(int userId, String pwd) {
        // The new password is sent as its MD5 hash, and that same hash is what gets stored locally
        // on success.
        String md5Pwd = MD5Util.toMD5(pwd);
        String jsonStr = UserInfoRestfulApiRequester.changeUserPwd(userId,
                md5Pwd, context);
        String rs = UserInfoJsonHelper.formJsonRS(jsonStr);
        if (rs.equals("rs_succ")) {
            SharedUserDBUtil.getInstance(context).updateCurrentUserPwd(md5Pwd);
        }
        return rs;
    }

    @Override
    public MCLibUserInfo getUserProfile(int userId) {
        String jsonStr = UserInfoRestfulApiRequester.getUserInfo(userId,
                context);
        // When the reply cannot be parsed into a user, this returns the local current user
        // instead, whatever userId was asked for.
        MCLibUserInfo user = UserInfoJsonHelper.getJsonUser(jsonStr);
        if (user == null) {
            user = SharedUserDBUtil.getInstance(context).getCurrentUserInfo();
        }
        return user;
    }

    @Override
    public List<MCLibUserInfo> searchUsers(int userId, String userNum,
            String userName, int type, int page, int pageSize) {
        String jsonStr = UserInfoRestfulApiRequester.searchUsers(userId,
                userNum, userName, type, page, pageSize, context);
        // Search results are parsed by the search variant, which also takes pageSize. A
        // more-results marker is then added by the same totalNum rule as the other paged lists.
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers4Search(
                jsonStr, page, pageSize);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }
        return users;
    }

    /**
     * Loads recommended users with the same search parser and the same more-results marker rule.
     */
    @Override
    public List<MCLibUserInfo> getRecommendUsers(int userId, int page,
            int pageSize) {
        String jsonStr = UserInfoRestfulApiRequester.getRecommendUsers(userId,
                page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers4Search(
                jsonStr, page, pageSize);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }
        return users;
    }

    /**
     * Changes the photo on the server only. The local record is changed separately through
     * updateSharedUserPhoto.
     */
    @Override
    public String changeUserPhoto(int userId, String iconPath, int type) {
        String jsonStr = UserInfoRestfulApiRequester.changeUserPhoto(userId,
                iconPath, type, context);
        return UserInfoJsonHelper.formJsonRS(jsonStr);
    }

    /**
     * Uploads the image file and returns the parsed upload result rather than a result code.
     */
    @Override
    public MCLibUserInfo uploadUserPhoto(int userId, String photoPath) {
        String jsonStr = UserInfoRestfulApiRequester.uploadUserPhoto(userId,
                photoPath, context);
        return UserInfoJsonHelper.formUploadImageJson(jsonStr);
    }

    /**
     * This and the updateShare* setters below write only to the local current-user record and make
     * no network call.
     */
    @Override
    public void updateSharedUserPhoto(String photo) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserPhoto(photo);
    }

    @Override
    public void updateShareUserMood(String mood) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserMood(mood);
    }

    /**
     * Returns the parsed home-page info of targetId as seen by userId.
     */
    @Override
    public MCLibUserInfo getUserHomeInfo(int userId, int targetId) {
        String jsonStr = UserInfoRestfulApiRequester.getUserHomeInfo(userId,
                targetId, context);
        return UserInfoJsonHelper.getJsonUserHomeInfo(jsonStr);
    }

    /**
     * Loads one page of targetId's fans with the more-results marker rule used by the other paged
     * lists.
     */
    @Override
    public List<MCLibUserInfo> getUserFans(int userId, int targetId, int page,
            int pageSize) {

        String jsonStr = UserInfoRestfulApiRequester.getUserFans(userId,
                targetId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(jsonStr,
                page);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }
        return users;
    }

    /**
     * Loads one page of targetId's friends with the same more-results marker rule.
     */
    @Override
    public List<MCLibUserInfo> getUserFriends(int userId, int targetId,
            int page, int pageSize) {

        String jsonStr = UserInfoRestfulApiRequester.getUserFriends(userId,
                targetId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(jsonStr,
                page);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }

        return users;
    }

    @Override
    public void updateShareUserNickName(String nickName) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserNickName(nickName);
    }

    @Override
    public void updateShareUserBirthday(String birthday) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserBirthday(birthday);
    }

    @Override
    public void updateShareUserCity(String city) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserCity(city);
    }

    @Override
    public void updateShareUserEmail(String email) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserEmail(email);
    }

    @Override
    public void updateShareUserGender(int gender) {
        SharedUserDBUtil util = SharedUserDBUtil.getInstance(context);
        util.updateCurrentUserGender(gender);
    }

    /**
     * The sound and community-home-mode settings are kept through UserMagicActionDictDBUtil, the
     * same store that holds the MC-login flag.
     */
    @Override
    public void setSoundEnable(boolean isEnable) {
        UserMagicActionDictDBUtil.getInstance(context).updateSoundEnable(
                isEnable);
    }

    @Override
    public boolean isSoundEnable() {
        return UserMagicActionDictDBUtil.getInstance(context).isSoundEnable();
    }

    @Override
    public void updateCommunityHomeMode(int mode) {
        UserMagicActionDictDBUtil.getInstance(context).updateCommunityHomeMode(
                mode);
    }

    @Override
    public int getCommunityHomeMode() {
        return UserMagicActionDictDBUtil.getInstance(context)
                .getCommunityHomeMode();
    }

    /**
     * After "rs_succ", the local sync-site entry for this userId and type is removed on cancel or
     * added or updated with the name otherwise. The password is sent but not stored locally.
     */
    @Override
    public String syncSites(int userId, String name, String pwd, int type,
            boolean isCancelSync) {
        String jsonStr = UserInfoRestfulApiRequester.syncSites(userId,
                name, pwd, type, isCancelSync, context);
        String rs = UserInfoJsonHelper.formJsonRS(jsonStr);
        if (rs.equals("rs_succ")) {
            if (isCancelSync) {
                SharedUserDBUtil.getInstance(context).removeSyncSite(userId,
                        type);
            } else {
                SharedUserDBUtil.getInstance(context).addOrUpdateSyncSite(
                        userId, type, name);
            }
        }
        return rs;
    }

    /**
     * Reads only the locally kept sync sites; no request is made.
     */
    @Override
    public HashMap<Integer, String> getAllSyncSites(int userId) {
        return SharedUserDBUtil.getInstance(context).getAllSyncSites(userId);
    }

    @Override
    public String addToBlackList(int blockerUserId, int blockedUserId) {
        String jsonStr = UserInfoRestfulApiRequester.addToBlackList(
                blockerUserId, blockedUserId, context);
        return UserInfoJsonHelper.formJsonRS(jsonStr);
    }

    @Override
    public String removeFromBlackList(int blockerUserId, int blockedUserId) {
        String jsonStr = UserInfoRestfulApiRequester.removeFromBlackList(
                blockerUserId, blockedUserId, context);
        return UserInfoJsonHelper.formJsonRS(jsonStr);
    }

    /**
     * Loads one page of users blocked by blockerUserId with the same more-results marker rule.
     */
    @Override
    public List<MCLibUserInfo> getBlockList(int blockerUserId, int page,
            int pageSize) {
        String jsonStr = UserInfoRestfulApiRequester.getBlockUsers(
                blockerUserId, page, pageSize, context);
        List<MCLibUserInfo> users = UserInfoJsonHelper.getJsonUsers(jsonStr,
                page);

        if (users != null && users.size() > 0) {
            MCLibUserInfo userTmp = users.get(0);
            int totalNum = userTmp.getTotalNum();
            if (totalNum > users.size() + (page - 1) * pageSize
                    && totalNum > pageSize) {
                MCLibUserInfo user = new MCLibUserInfo();
                user.setFetchMore(true);
                user.setCurrentPage(page);

                users.add(user);
            }
        }

        return users;
    }
}
