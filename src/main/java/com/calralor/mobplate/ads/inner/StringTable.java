package com.calralor.mobplate.ads.inner;

/** The ad activity's messages to the user. */
public class StringTable {
	private static final String[] STRINGS = {
			// 0: no application can open what the ad asks for.
			"没有可以打开此广告的应用程序。" };

	public static String get(int index) {
		// Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
		return STRINGS[index];
	}
}
