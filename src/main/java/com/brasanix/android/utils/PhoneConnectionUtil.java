package com.brasanix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which mobile access point the phone goes through; the WAP access points need the
 * operator's proxy.
 */
public class PhoneConnectionUtil {

    public static boolean isCmwap(Context context) {
        // The match ignores case. A null name (Wi-Fi or no network) gives false.
        return "cmwap".equalsIgnoreCase(getAccessPointName(context));
    }

    public static boolean isUniwap(Context context) {
        return "uniwap".equalsIgnoreCase(getAccessPointName(context));
    }

    /**
     * The active mobile network's access point name; null on Wi-Fi or without a network.
     */
    private static String getAccessPointName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        // On a mobile network the extra info carries the access point name. It can be null.
        return info.getExtraInfo();
    }
}
