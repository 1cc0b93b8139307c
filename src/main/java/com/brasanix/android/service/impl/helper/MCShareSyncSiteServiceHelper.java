/*
 * Builds site models and an upload URL from server JSON replies. Values at the top of a reply are
 * shared by every entry built from its "list" array.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.model.MCShareSyncSiteModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCShareSyncSiteServiceHelper extends MCShareBaseJsonHelper {
	
	/**
	 * 将json连接转化成model对象
	 */
	public static List<MCShareSyncSiteModel> formSyncSiteModels(String jsonStr) {
		// Declared outside the try so that, if an entry fails to parse, the entries built before
		// it are still returned; a missing "list" gives an empty list.
		List<MCShareSyncSiteModel> syncSiteModels = new ArrayList<MCShareSyncSiteModel>();

		int userId;
		String baseUrl;
		String smsUrl;
		try {
			JSONObject result = new JSONObject(jsonStr);
			userId = result.optInt("userId");
			baseUrl = result.optString("baseUrl");
			smsUrl = result.optString("smsUrl");
			
			JSONArray siteList = result.optJSONArray("list");
			if (siteList != null) {
				for (int i = 0; i < siteList.length(); i++) {
					MCShareSyncSiteModel syncSite = new MCShareSyncSiteModel();
					JSONObject site = siteList.getJSONObject(i);
					int mark = site.optInt("mark");
					String name = site.optString("name");
					String icon = site.optString("icon");
					
					syncSite.setSiteId(mark);
					syncSite.setUserId(userId);
					syncSite.setSiteName(name);
					// The icon is appended to the shared base, e.g. "img/" and "a.png" give
					// "img/a.png".
					syncSite.setSiteImage(baseUrl + icon);
					syncSite.setSmsUrl(smsUrl);
					syncSiteModels.add(syncSite);
				}
			}
		} catch (JSONException e) {
		}
		return syncSiteModels;
	}
	
	public static String formUploadImageJson(String jsonStr){
		String url = null;

		int rs;
		String image_baseUrl;
		String photoPath;
		try {
			JSONObject result = new JSONObject(jsonStr);
			rs = result.optInt("rs");
			// Any non-zero rs, not only 1, builds the URL; a missing rs, or text that is not JSON,
			// leaves it null.
			if (rs != 0) {
				image_baseUrl = result.optString("image_baseUrl");
				photoPath = result.optString("photoPath");
				url = image_baseUrl + photoPath;
			}
		} catch (JSONException e) {
		}

		return url;
	}
	
}
