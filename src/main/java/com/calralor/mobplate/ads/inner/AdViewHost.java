package com.calralor.mobplate.ads.inner;

/** The ad view that launches AdActivity; its caller implements it. */
public interface AdViewHost {
	AdRefresher getRefresher();

	AdType getAdType();

	AdContainer getAdContainer();

	/** The screen orientation for an interstitial, as Activity.setRequestedOrientation takes it. */
	int getOrientation();
}
