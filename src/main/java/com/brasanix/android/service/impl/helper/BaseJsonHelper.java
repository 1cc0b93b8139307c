/*
 * Reads fields from a server reply held as JSON text, turning the "rs" code into a message key or
 * reason and pulling out the "rs" and "id" values. Each method parses the text afresh and falls
 * back to a fixed value when parsing fails, so callers never see a JSONException.
 */
package com.brasanix.android.service.impl.helper;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.state.MCLibAppState;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHelper implements MCLibBrasaNixApiConstant{
	
	/**
	 * 从json中拿出rs, 将其转化成对应文本
	 * 
	 * @return json中所对应的文本
	 */
	public static String formJsonRS(String result) {
		String rsResult = "Connection fail, pls try again.";
		try {
			JSONObject rs = new JSONObject(result);
			// A missing or non-numeric "rs" reads as 0, which falls through to the "reason"
			// branch.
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
				// optString gives "" when "reason" is absent, so an unknown code with no reason
				// yields an empty string.
				rsResult = rs.optString("reason");
			}
		} catch (JSONException e) {
		}
		return rsResult;
	}

	/**
	 * 返回rs的值
	 */
	public static int getJsonRS(String result) {
		// Text that cannot be parsed as JSON reads like a reply without "rs".
		int status = MCLibAppState.APP_RUNNING;
		try {
			JSONObject rs = new JSONObject(result);
			status = rs.optInt("rs", MCLibAppState.APP_RUNNING);
		} catch (JSONException e) {
		}
		return status;
	}
	
	/**
	 * 返回id的值
	 */
	public static long getJsonId(String result) {
		long status = 0;
		try {
			JSONObject rs = new JSONObject(result);
			// A missing id, or text that is not JSON, yields 0.
			status = rs.optLong("id", 0);
		} catch (JSONException e) {
		}
		return status;
	}
}
