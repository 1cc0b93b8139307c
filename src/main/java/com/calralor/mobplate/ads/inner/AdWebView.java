package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.webkit.WebView;

/** Shows an ad's web app in the app. */
public class AdWebView extends WebView {
	public AdWebView(Activity activity, String url) {
		super(activity);
		// The page starts loading in the constructor, before the view is attached anywhere.
		loadUrl(url);
	}
}
