package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCLibAppStoreAppModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app store replies. An app is an object with appId, appName, fee, downloadTimes,
 * size, version, publishTime, developerName, description, categoryId and the paths appImage and
 * downloadPath, which follow the reply's baseUrl.
 */
public class AppStoreJsonHelper extends BaseJsonHelper {

    /**
     * The app the reply holds, or null when the request failed.
     */
    public static MCLibAppStoreAppModel formAppInfo(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Any "rs" other than 1 is a failed request, including a missing one, since optInt
            // then gives 0.
            if (json.optInt("rs") != 1) {
                return null;
            }
            String baseUrl = json.optString("baseUrl");
            MCLibAppStoreAppModel model = new MCLibAppStoreAppModel();
            model.setAppId(json.optInt("appId"));
            model.setAppName(json.optString("appName"));
            model.setFee(json.optString("fee"));
            model.setDownloadTimes(json.optInt("downloadTimes"));
            model.setSize(json.optString("size"));
            model.setVersion(json.optString("version"));
            model.setPublishTime(json.optString("publishTime"));
            model.setDeveloperName(json.optString("developerName"));
            model.setDescription(json.optString("description"));
            model.setCategoryId(json.optInt("categoryId"));
            model.setBaseUrl(baseUrl);
            // Paths are joined to baseUrl as they are, with no separator added: baseUrl "a/" and
            // appImage "b.png" give "a/b.png". A missing path leaves the bare baseUrl.
            model.setAppImageUrl(baseUrl + json.optString("appImage"));
            model.setDownloadPath(baseUrl + json.optString("downloadPath"));
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
