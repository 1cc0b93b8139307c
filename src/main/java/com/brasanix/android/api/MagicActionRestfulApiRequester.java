package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * The magic action dictionary's request.
 */
public class MagicActionRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * Every magic action the server offers.
     */
    public static String getMagicActions(Context context) {
        // Sends no parameters of its own, only the appKey, imei and platType that HttpClientUtil
        // adds.
        return HttpClientUtil.doPostRequest(BASE_URL + "magic/list.do",
                HttpClientUtil.params(), context);
    }
}
