package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibSysMsgModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the heartbeat's reply: a list of system messages, each with fromName, content,
 * sysMsgType and targetId.
 */
public class HeartBeatJsonHelper extends BaseJsonHelper {

    /**
     * The reply's system messages; none when the reply cannot be read.
     */
    public static List<MCLibSysMsgModel> getJsonSysMsgs(String jsonStr) {
        List<MCLibSysMsgModel> sysMsgs = new ArrayList<MCLibSysMsgModel>();
        try {
            // A reply without "list" gives an empty result. getJSONObject throws for an item that
            // is not an object.
            JSONArray list = new JSONObject(jsonStr).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                MCLibSysMsgModel sysMsg = new MCLibSysMsgModel();
                sysMsg.setFromName(json.optString("fromName"));
                sysMsg.setContent(json.optString("content"));
                sysMsg.setSysMsgType(json.optInt("sysMsgType"));
                sysMsg.setTargetId(json.optInt("targetId"));
                sysMsgs.add(sysMsg);
            }
        } catch (JSONException e) {
        }
        return sysMsgs;
    }
}
