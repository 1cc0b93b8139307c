package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * App store requests; each returns the server's JSON reply.
 */
public class AppStoreRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * Returns "connection_fail" in place of JSON when the server cannot be reached.
     */
    public static String getAppInfo(int userId, int appId, Context context) {
        return HttpClientUtil.doPostRequest(BASE_URL + "appstore/appInfo.do",
                HttpClientUtil.params("userId", userId, "appId", appId), context);
    }
}
