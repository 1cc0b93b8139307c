package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the account replies. A user is an object with uid, name, nickName, email, icon, mood,
 * gender, birthday and city; its image is the reply's baseUrl followed by the icon path.
 */
public class UserInfoJsonHelper extends BaseJsonHelper {

    /**
     * The logged-in user; a user with uid 0 when the log-in failed.
     */
    public static MCLibUserInfo formLoginStatus(String jsonStr) {
        MCLibUserInfo user = getJsonUser(jsonStr);
        // Never null: a failed log-in gives a fresh user with nothing filled in.
        return user == null ? new MCLibUserInfo() : user;
    }

    /**
     * The registered user with the password the server made; uid 0 when registration failed.
     */
    public static MCLibUserInfo formRegJsonUser(String jsonStr) {
        MCLibUserInfo user = formLoginStatus(jsonStr);
        try {
            // The password is read even when rs is not 1. Text that is not JSON leaves the
            // password unset.
            user.setPassword(new JSONObject(jsonStr).optString("password"));
        } catch (JSONException e) {
        }
        return user;
    }

    /**
     * The user the reply holds, or null when the request failed.
     */
    public static MCLibUserInfo getJsonUser(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") != 1) {
                return null;
            }
            return formUser(json, json.optString("baseUrl"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the same way as getJsonUser.
     */
    public static MCLibUserInfo getJsonUserHomeInfo(String jsonStr) {
        return getJsonUser(jsonStr);
    }

    /**
     * The users of the reply's list, the first carrying the list's totalNum; null when the
     * reply cannot be read.
     */
    public static List<MCLibUserInfo> getJsonUsers(String jsonStr, int page) {
        try {
            // There is no rs check here, so a failed reply without "list" reads as an empty list,
            // not null.
            JSONObject json = new JSONObject(jsonStr);
            String baseUrl = json.optString("baseUrl");
            List<MCLibUserInfo> users = new ArrayList<MCLibUserInfo>();
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                MCLibUserInfo user = formUser(list.getJSONObject(i), baseUrl);
                // Every user carries the page it came from.
                user.setCurrentPage(page);
                users.add(user);
            }
            if (!users.isEmpty()) {
                // Only the first user carries totalNum. An empty list has nowhere to put it, so
                // the count is dropped.
                users.get(0).setTotalNum(json.optInt("totalNum"));
            }
            return users;
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<MCLibUserInfo> getJsonUsers4Search(String jsonStr,
            int page, int pageSize) {
        return getJsonUsers(jsonStr, page);
    }

    /**
     * The uploaded photo: a user whose image is the stored photo's path on the server, or null
     * when the upload failed.
     */
    public static MCLibUserInfo formUploadImageJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") != 1) {
                return null;
            }
            MCLibUserInfo user = new MCLibUserInfo();
            // This is the raw server path with no baseUrl joined, unlike formUser.
            user.setImage(json.optString("photoPath"));
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    private static MCLibUserInfo formUser(JSONObject json, String baseUrl) {
        MCLibUserInfo user = new MCLibUserInfo();
        user.setUid(json.optInt("uid"));
        user.setName(json.optString("name"));
        user.setNickName(json.optString("nickName"));
        user.setEmail(json.optString("email"));
        String icon = json.optString("icon");
        // An empty icon stays "" rather than becoming the bare baseUrl.
        user.setImage(icon.length() == 0 ? "" : baseUrl + icon);
        user.setEmotionWords(json.optString("mood"));
        user.setGender(json.optInt("gender"));
        user.setBirthday(json.optString("birthday"));
        user.setCity(json.optString("city"));
        return user;
    }
}
