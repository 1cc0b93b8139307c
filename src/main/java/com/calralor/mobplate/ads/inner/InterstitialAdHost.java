package com.calralor.mobplate.ads.inner;

/**
 * A host for a full-screen interstitial. AdActivity posts closeRunnable 3 seconds after showing
 * it and, when expireDelay (milliseconds) is positive, sets and posts dismissRunnable after that
 * delay.
 */
public abstract class InterstitialAdHost implements AdViewHost {
	public Runnable closeRunnable;
	public Runnable dismissRunnable;
	/**
	 * A value of 0 or less schedules no dismiss; 10000 dismisses after 10 seconds.
	 */
	public long expireDelay;
}
