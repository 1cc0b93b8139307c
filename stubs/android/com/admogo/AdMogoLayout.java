package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMogo ad SDK's banner view (an outside ad service, not rebuilt here): an
 * empty frame. There is no ad network here, so once attached to a window it reports a request
 * and then a failed ad to its listener.
 */
public class AdMogoLayout extends FrameLayout {
    AdMogoListener listener;

    public AdMogoLayout(Activity activity, String appKey) {
        super(activity);
        AdMogoManager.banners.add(this);
    }

    public void setAdMogoListener(AdMogoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onRequestAd();
            listener.onFailedReceiveAd();
        }
    }
}
