package com.brasanix.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's identity as the server requests carry it. A device that withholds an id (no
 * telephony, or no permission) gives "".
 */
public class PhoneUtil {

    public static String getUserAgent() {
        // For example, "Maker Model; Android 4.0".
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android "
                + Build.VERSION.RELEASE;
    }

    public static String getIMEI(Context context) {
        try {
            return nonNull(getTelephonyManager(context).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return nonNull(getTelephonyManager(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
