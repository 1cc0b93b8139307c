package com.calralor.mobplate.ads.inner;

import android.os.Bundle;

import java.util.Map;

/**
 * What an ad click asks AdActivity to open: the action ("intent", "webapp" or "interstitial") and
 * its parameters, read from a Bundle under the keys "action" and "params" (a HashMap).
 */
public class AdOpener {
	public String action;
	public Map<String, String> params;

	@SuppressWarnings("unchecked")
	public AdOpener(Bundle bundle) {
		action = bundle.getString("action");
		// Both action and params are null when the Bundle lacks the key. A "params" value that is
		// not a Map throws ClassCastException here.
		params = (Map<String, String>) bundle.getSerializable("params");
	}
}
