package com.kuguo.pushads;

import android.content.Context;

/**
 * Stand-in for the Kuguo push-ads SDK (an outside ad service, not rebuilt here): there is no push
 * server, so registering for push messages returns at once.
 */
public class PushAdsManager {
    private static final PushAdsManager INSTANCE = new PushAdsManager();

    public static PushAdsManager getInstance() {
        return INSTANCE;
    }

    public void receivePushMessage(Context context) {
    }
}
