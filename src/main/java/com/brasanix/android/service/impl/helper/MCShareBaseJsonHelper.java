/*
 * Reads fields from a server reply held as JSON text: the "rs" code becomes a message key or the
 * server's reason, and "id" is read as a long. Both methods swallow parse errors and return a
 * fixed fallback instead.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class MCShareBaseJsonHelper implements MCShareBrasaNixApiConstant{
	
	/**
	 * 从json中拿出rs, 将其转化成对应文本
	 * 
	 * @return json中所对应的文本
	 */
	public static String formJsonRS(String result) {
		String rsResult = "Connection fail, pls try again.";
		try {
			JSONObject rs = new JSONObject(result);
			// An absent "rs" gives 0, so that reply returns its "reason" text, or "" when that is
			// absent too.
			int status = rs.optInt("rs");
			if (status == 1) {
				rsResult = "rs_succ";
			} else if (status == 10000) {
				rsResult = "emailExist";
			} else if (status == 10001) {
				rsResult = "nickNameExist";
			} else if (status == 10002) {
				rsResult = "prohibitPublish";
			} else if (status == 10003) {
				rsResult = "msgBlock";
			} else if (status == 10004) {
				rsResult = "blockItself";
			} else if (status == 10005) {
				rsResult = "nonBindSite";
			} else if (status == 10010) {
				rsResult = "blockNonUser";
			} else {
				rsResult = rs.optString("reason");
			}
		} catch (JSONException e) {
		}
		return rsResult;
	}
	
	/**
	 * 返回id的值
	 */
	public static long getJsonId(String result) {
		long status = 0;
		try {
			JSONObject rs = new JSONObject(result);
			// Returns 0 for a missing id or for text that is not JSON.
			status = rs.optLong("id", 0);
		} catch (JSONException e) {
		}
		return status;
	}
}
