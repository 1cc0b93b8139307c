/*
 * A WebChromeClient that logs most browser callbacks and otherwise keeps default behaviour or
 * declines. It never opens new windows. It leaves JavaScript dialogs to the WebView, and it
 * supplies no icons, titles or video UI of its own.
 */
package net.talveto;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AdChromeClient extends WebChromeClient {
    /**
     * Package-private, so only classes in net.talveto can create this client.
     */
    AdChromeClient() {
    }

    @Override
    public final void onCloseWindow(WebView window) {
        Log.i("ChromeClient", "onCloseWindow");
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog,
                                        boolean isUserGesture, Message resultMsg) {
        Log.i("ChromeClient", "onCreateWindow");
        // Returning false tells the WebView that no new window was created, so window-open
        // requests from a page get no window.
        return false;
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message,
                                   JsResult result) {
        // The alert text is logged under its own tag before the default alert handling in super
        // runs.
        Log.v("WebInApp.setWebChromeClient", message);
        Log.i("ChromeClient", "onJsAlert");
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url,
                                          String message, JsResult result) {
        Log.i("ChromeClient", "onJsBeforeUnlod");
        // Returning false here, and in onJsConfirm and onJsPrompt, leaves the dialog to the
        // WebView's default handling; result is never confirmed or cancelled by this class.
        return false;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message,
                                     JsResult result) {
        Log.i("ChromeClient", "onJsConfirm");
        return false;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
                                    String defaultValue, JsPromptResult result) {
        Log.i("ChromeClient", "onJsPrompt");
        return false;
    }

    @Override
    public final boolean onJsTimeout() {
        Log.i("ChromeClient", "onJsTimeOut");
        // Returning true asks the WebView to interrupt the long-running script rather than let it
        // continue.
        return true;
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url,
                                             boolean precomposed) {
        Log.i("ChromeClient", "onRecieveTouchIconUrl");
    }

    @Override
    public final void onRequestFocus(WebView view) {
        Log.i("ChromeClient", "onRequestFocus");
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        Log.i("ChromeClient", "getDefaultVideoPoster");
        // Null makes the WebView fall back to its own poster and progress view; the same holds for
        // getVideoLoadingProgressView below.
        return null;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        Log.i("ChromeClient", "getVideoLoadingProgressView");
        return null;
    }

}
