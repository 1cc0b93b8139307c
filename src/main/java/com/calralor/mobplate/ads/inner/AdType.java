package com.calralor.mobplate.ads.inner;

/** The kind of ad behind a click. */
public enum AdType {
	/**
	 * Renaming a constant changes its name() and what valueOf accepts.
	 */
	bannerAd, intertitialAd
}
