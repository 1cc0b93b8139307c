/*
 * Opens the app information web page: it assembles a query URL from platType, a value PhoneUtil
 * returns for the device, the default language, the configured country and the app key, and passes
 * it to initWebViewPage. A missing or empty appKey extra falls back to the mc_share_app_key
 * resource.
 */
package com.brasanix.share.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.brasanix.android.utils.PhoneUtil;
import com.brasanix.share.android.R;

import java.util.Locale;

public class MCShareMoreInfoActivity extends MCShareWebBaseActivity {
	
	/**
	 * The field is created while the activity is being built on the main thread, so runnables
	 * posted to it run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_share_web_view);
		initProgressBox();
		String appKey = getIntent().getStringExtra("appKey");
		if (appKey == null || "".equals(appKey)) {
			appKey = getResources().getString(R.string.mc_share_app_key);
		}
		StringBuilder url = new StringBuilder(getResources().getString(R.string.mc_share_domain_url));
		url.append("sharesdk/wb/app.do?")
		.append("platType=").append(1)
		.append("&imei=").append(PhoneUtil.getIMEI(this))
		.append("&lan=").append(Locale.getDefault().getLanguage())
		.append("&cty=").append(getResources().getConfiguration().locale.getCountry())
		.append("&appKey=").append(appKey);
		initWebViewPage(url.toString());
	}

	@Override
	public Handler getCurrentHandler() {
		return mHandler;
	}

}
