package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;

/**
 * Log-in and registration requests.
 */
public class CommonRestfulApiRequester implements MCLibBrasaNixApiConstant {

    /**
     * The IMEI goes out twice: here as phoneImei, and as imei, which HttpClientUtil adds to every
     * post.
     */
    public static String doLogin(int uid, String userName, String email,
            String password, String userAgent, String imsi, String imei,
            String simulate, Context context) {
        return HttpClientUtil.doPostRequest(BASE_URL + "user/login.do",
                HttpClientUtil.params("uid", uid, "userName", userName,
                        "email", email, "password", password, "userAgent",
                        userAgent, "imsi", imsi, "phoneImei", imei,
                        "simulate", simulate), context);
    }

    /**
     * The uid here is a string sent as bpUid, unlike doLogin's int uid.
     */
    public static String doLoginByBPUserAccount(String uid, String userName,
            String userAgent, String imsi, String imei, int gender,
            Context context) {
        return HttpClientUtil.doPostRequest(BASE_URL + "user/loginByBPUser.do",
                HttpClientUtil.params("bpUid", uid, "userName", userName,
                        "userAgent", userAgent, "imsi", imsi, "phoneImei",
                        imei, "gender", gender), context);
    }

    /**
     * Carries only the device's identifiers, with no name or password.
     */
    public static String doRegister(String userAgent, String imsi,
            String imei, Context context) {
        return HttpClientUtil.doPostRequest(BASE_URL + "user/register.do",
                HttpClientUtil.params("userAgent", userAgent, "imsi", imsi,
                        "phoneImei", imei), context);
    }
}
