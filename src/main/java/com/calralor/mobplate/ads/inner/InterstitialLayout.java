package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The interstitial's frame: AdActivity puts the ad's view in it and, over it, a close button that
 * calls closeListener.
 */
public class InterstitialLayout extends FrameLayout {
	public Context context;
	/**
	 * Kept so the close button laid over the ad can call it.
	 */
	public View.OnClickListener closeListener;

	public InterstitialLayout(Context context, View.OnClickListener closeListener) {
		super(context);
		this.context = context;
		this.closeListener = closeListener;
	}
}
