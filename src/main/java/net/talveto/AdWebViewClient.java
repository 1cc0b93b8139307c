/*
 * Reports each in-page navigation of an ad as a click through the AdView given at construction,
 * then lets the WebView load the URL itself. The AdView and AdEntity are held for the whole life
 * of the client and passed unchanged on every click.
 */
package net.talveto;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.talveto.entity.AdEntity;

public final class AdWebViewClient extends WebViewClient {
    private AdView adView = null;
    private AdEntity adInfo = null;

    public AdWebViewClient(Activity activity, AdView adView, AdEntity info, WebView webView) {
        this.adView = adView;
        this.adInfo = info;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        Log.e("viewClient", "errorCode > " + errorCode);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // report the click before the page navigates
            this.adView.performAdManagerAddClickResp(1, this.adInfo, url);
        } catch (NullPointerException eMessage) {
            // A NullPointerException, for instance when the AdView passed in was null, is only
            // logged, so navigation still goes ahead.
            Log.e("viewClient", "errorMessage > " + eMessage.getMessage());
            eMessage.printStackTrace();
        }
        // The base WebViewClient returns false, meaning the WebView loads url itself instead of
        // the app handling it.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
