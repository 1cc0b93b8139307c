package com.brasanix.share.android.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.share.android.R;

/**
 * Base of the share library's web pages (layout mc_share_web_view): the page shows in the web
 * view, with the loading box over it until it has loaded.
 */
public abstract class MCShareWebBaseActivity extends Activity {
	
	private View loadingBox;
	
	private WebView webView;
	
	/**
	 * Must run before initWebViewPage, which shows and hides this box.
	 */
	protected void initProgressBox() {
		loadingBox = findViewById(R.id.mcShareLoadingBox);
	}
	
	protected void initWebViewPage(String url) {
		webView = (WebView) findViewById(R.id.mcShareWebView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				getCurrentHandler().post(new Runnable() {
					@Override
					public void run() {
						loadingBox.setVisibility(View.GONE);
					}
				});
			}
		});
		// Shown before loading starts and hidden once onPageFinished fires.
		loadingBox.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}
	
	/**
	 * Hidden pages post through this handler, so it must exist before the first page finishes.
	 */
	public abstract Handler getCurrentHandler();
}
