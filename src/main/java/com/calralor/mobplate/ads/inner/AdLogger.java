package com.calralor.mobplate.ads.inner;

import android.util.Log;

/** The ad activity's log, all under one tag. */
public class AdLogger {
	private static final String TAG = "MobPlateAds";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Debug-level markers; pair enter and exit with the same name to trace one call.
	 */
	public static void enter(String method) {
		Log.d(TAG, "enter " + method);
	}

	public static void exit(String method) {
		Log.d(TAG, "exit " + method);
	}
}
