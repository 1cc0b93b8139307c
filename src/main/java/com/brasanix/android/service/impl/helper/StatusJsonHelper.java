package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibUserStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the status replies. A status is an object with id, rootId, replyId, userId, userName,
 * userImage, toUserId, toUserName, content, time, type, replyNum, forwardNum, isRead, photoPath
 * and categoryId; a reply or a forward embeds the status it answers as replyStatus. Image paths
 * are prefixed with the reply's baseUrl.
 */
public class StatusJsonHelper extends BaseJsonHelper {

    /**
     * The statuses of the reply's list, or null when the request failed.
     */
    public static List<MCLibUserStatus> getJsonStatusList(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") != 1) {
                return null;
            }
            String baseUrl = json.optString("baseUrl");
            List<MCLibUserStatus> statusList = new ArrayList<MCLibUserStatus>();
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                // An item that is not an object throws and makes the whole list null, not a
                // shorter one.
                statusList.add(formStatus(list.getJSONObject(i), baseUrl));
            }
            return statusList;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The uploaded image: a status holding the image's id, its path on the server and its url;
     * null when the upload failed.
     */
    public static MCLibUserStatus formUploadImageJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.optInt("rs") != 1) {
                return null;
            }
            MCLibUserStatus status = new MCLibUserStatus();
            status.setPhotoId(json.optInt("photoId"));
            status.setPhotoPath(json.optString("photoPath"));
            // An empty photoPath gives the bare baseUrl here, unlike in formStatus.
            status.setImgUrl(json.optString("baseUrl") + status.getPhotoPath());
            return status;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds one status with the given baseUrl. Ids are read as long; user ids are read as int.
     */
    private static MCLibUserStatus formStatus(JSONObject json, String baseUrl) {
        MCLibUserStatus status = new MCLibUserStatus();
        status.setStatusId(json.optLong("id"));
        status.setRootId(json.optLong("rootId"));
        status.setToStatusId(json.optLong("replyId"));
        status.setUid(json.optInt("userId"));
        status.setUserName(json.optString("userName"));
        String icon = json.optString("userImage");
        // An empty path stays "" rather than becoming the bare baseUrl, so "no image" can be told
        // apart.
        status.setUserImageUrl(icon.length() == 0 ? "" : baseUrl + icon);
        status.setToUid(json.optInt("toUserId"));
        status.setToUserName(json.optString("toUserName"));
        status.setContent(json.optString("content"));
        status.setTime(json.optString("time"));
        status.setCommunicationType(json.optInt("type"));
        status.setReplyNum(json.optInt("replyNum"));
        status.setForwardNum(json.optInt("forwardNum"));
        status.setIsRead(json.optInt("isRead"));
        status.setCategoryId(json.optInt("categoryId"));
        String photoPath = json.optString("photoPath");
        // photoPath keeps the relative path; imgUrl gets the joined one.
        status.setPhotoPath(photoPath);
        status.setImgUrl(photoPath.length() == 0 ? "" : baseUrl + photoPath);
        // Recurses as deep as the replies nest, and every level uses the same baseUrl.
        JSONObject reply = json.optJSONObject("replyStatus");
        if (reply != null) {
            status.setReplyStatus(formStatus(reply, baseUrl));
        }
        return status;
    }
}
