package com.calralor.mobplate.ads.inner;

import android.app.Activity;

/** Dismisses an interstitial when its time is up. */
public class DismissRunnable implements Runnable {
	private final Activity activity;

	public DismissRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Holds the activity until run, so a pending post keeps it alive.
		activity.finish();
	}
}
