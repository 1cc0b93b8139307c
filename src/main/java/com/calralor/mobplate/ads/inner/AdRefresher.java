package com.calralor.mobplate.ads.inner;

/** The ad's event listener, told what AdActivity does with a click. */
public interface AdRefresher {
	/**
	 * None of these returns a value, so the listener can only observe.
	 */
	void onPresentScreen();

	void onClick();

	void onLeaveApplication();

	void onDismissScreen();
}
