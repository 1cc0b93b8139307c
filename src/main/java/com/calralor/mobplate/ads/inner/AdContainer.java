package com.calralor.mobplate.ads.inner;

import android.view.View;

/** Holds the ad's view, which an interstitial shows full screen. */
public interface AdContainer {
	/**
	 * The view AdActivity places inside an InterstitialLayout.
	 */
	View getView();
}
