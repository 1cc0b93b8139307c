package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibActionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the magic action list: each action with id, shortName, prevImg and gif, the two image
 * paths under the reply's baseUrl.
 */
public class MagicActionJsonHelper extends BaseJsonHelper {

    /**
     * The reply's actions, or null when the request failed.
     */
    public static List<MCLibActionModel> getJsonMagicActions(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A failed request gives null, which callers can tell apart from an empty list.
            if (json.optInt("rs") != 1) {
                return null;
            }
            List<MCLibActionModel> actions = new ArrayList<MCLibActionModel>();
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                MCLibActionModel action = new MCLibActionModel();
                action.setActionId(item.optInt("id"));
                action.setShortName(item.optString("shortName"));
                action.setActionPrevImg(item.optString("prevImg"));
                action.setActionImg(item.optString("gif"));
                // Each action keeps the list's baseUrl separately, so prevImg and gif stay
                // relative paths.
                action.setBaseUrl(json.optString("baseUrl"));
                actions.add(action);
            }
            return actions;
        } catch (JSONException e) {
            return null;
        }
    }
}
