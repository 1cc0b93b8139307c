package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * The heartbeat's request.
 */
public class HeartBeatRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * The user's system messages the server has not handed out yet.
     */
    public static String getSysMsgs(int userId, Context context) {
        // Sends only userId. Without a 200 reply the result is "connection_fail".
        return HttpClientUtil.doPostRequest(BASE_URL + "heartbeat/sysMsg.do",
                HttpClientUtil.params("userId", userId), context);
    }
}
