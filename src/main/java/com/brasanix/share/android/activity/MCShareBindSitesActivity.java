/*
 * Builds the query URL for the site-binding web page from values PhoneUtil returns for the device,
 * the default language, the configured country, the app key and the user id from the launching
 * intent, then hands it to initWebViewPage from the base class. A missing or empty appKey extra
 * falls back to the mc_share_app_key string resource.
 */
package com.brasanix.share.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.brasanix.android.utils.PhoneUtil;
import com.brasanix.share.android.R;

import java.util.Locale;

public class MCShareBindSitesActivity extends MCShareWebBaseActivity {
	
	private Handler mHandler = new Handler();
	
	/**
	 * -1 means no id was passed in the intent; it is then sent as userId=-1.
	 */
	private int uid = -1;
	
	private String appKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_share_web_view);
		initProgressBox();
		uid = getIntent().getIntExtra("uid", -1);
		String appKeyExtra = getIntent().getStringExtra("appKey");
		if (appKeyExtra != null && !"".equals(appKeyExtra)) {
			appKey = appKeyExtra;
		} else {
			appKey = getResources().getString(R.string.mc_share_app_key);
		}
        StringBuilder url = new StringBuilder(getResources().getString(R.string.mc_share_domain_url));
		// The path is appended straight after the domain resource, so that string has to end with
		// a slash for the URL to be well formed.
		url.append("sharesdk/weibo/weiboList.do?")
		.append("imei=").append(PhoneUtil.getIMEI(this))
		.append("&imsi=").append(PhoneUtil.getIMSI(this))
		.append("&appKey=").append(appKey)
		.append("&lan=").append(Locale.getDefault().getLanguage())
		.append("&cty=").append(getResources().getConfiguration().locale.getCountry())
		.append("&platType=").append(1)
		.append("&isJson=").append(false)
		.append("&userId=").append(uid);
		initWebViewPage(url.toString());
	}

	@Override
	public Handler getCurrentHandler() {
		return mHandler;
	}

}
