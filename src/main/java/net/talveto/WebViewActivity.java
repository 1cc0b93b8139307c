/*
 * Full-screen in-app browser for an ad's link. onCreate reads the serialized "ad" extra and the
 * "url" extra, and takes the AdView held by AdDisplay. It hands these, with the WebView, to an
 * AdWebViewClient, then loads the url. The page sits above a bottom bar of four transparent
 * buttons. onClick routes their ids, 991 to 994, to close, back, forward, and opening the current
 * url with ACTION_VIEW. The Back key walks the WebView history and finishes only when no earlier
 * page exists. Any exception during setup is logged and finishes the activity.
 */
package net.talveto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import net.talveto.entity.AdEntity;
import net.talveto.utils.DeviceInfo;

/**
 * WebView加载web 页面
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private AdEntity ad;
    private AdView adView;
    private RelativeLayout rootLayout;
    private LinearLayout buttonBar;
    private Button closeButton;
    private Button forwardButton;
    private Button backButton;
    private Button exitButton;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载广告内容
        rootLayout = new RelativeLayout(this);
        // requestWindowFeature must be called before content is set, which is why setContentView
        // comes last in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                2000);
        try {

            adView = AdDisplay.getInstance(this).getAdView();
            Intent intent = getIntent();
            // getSerializableExtra gives null when the extra is absent. That value goes unchanged
            // to AdWebViewClient.
            ad = (AdEntity) intent.getSerializableExtra("ad");

            buttonBar = new LinearLayout(this);
            // Id 100 is what the ABOVE rule later uses to place the web view over this bar.
            buttonBar.setId(100);

            // If constructing the WebView throws, it is tried once more. A second failure reaches
            // the outer catch, which finishes the activity.
            try {
                webView = new WebView(this);
            } catch (Exception e) {
                Log.e("webView", "errorMessage > " + e.getMessage());
                webView = new WebView(this);
            }

            closeButton = new Button(this);
            backButton = new Button(this);
            forwardButton = new Button(this);
            exitButton = new Button(this);

            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setGravity(Gravity.CENTER);
            // buttonSetting styles the bar and adds the four buttons to it, so all of them must
            // exist by this point.
            buttonSetting();

            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Uses any cached copy of a page, even a stale one, before going to the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);

            // getExtras() is null when the intent carries no extras. The exception that follows is
            // caught by the outer handler.
            String url = this.getIntent().getExtras().getString("url");

            webChromeClient = new AdChromeClient();

            webViewClient = new AdWebViewClient(this, adView, ad, webView);

            webView.setWebChromeClient(webChromeClient);
            webView.setWebViewClient(webViewClient);

            // A load failure calls finish, but the rest of this block still runs and lays out the
            // views.
            try {

                webView.loadUrl(url);
            } catch (Exception e) {
                Log.e("webView", "errorMessage > " + e.getMessage());
                this.finish();
            }


            RelativeLayout.LayoutParams lp;
            DeviceInfo dm = DeviceInfo.getInstance(this);
            // The bar height is a fixed 60 when DeviceInfo reports a width over 480, otherwise 40.
            // For example, a width of exactly 480 gets 40.
            if (dm.getWidth() > 480) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 60);
            } else {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 40);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(buttonBar, lp);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // Makes the web view fill the space above the bar, which has id 100.
            lp.addRule(RelativeLayout.ABOVE, 100);
            rootLayout.addView(webView, lp);
        } catch (Exception e) {
            Log.e("webView", "errorMessage > " + e.getMessage());
            this.finish();
        }
        setContentView(rootLayout);
    }

    private void buttonSetting() {
        // The background is read from the bg_bottom3.png asset. If it cannot be read, buttonImage
        // returns null.
        buttonBar.setBackgroundDrawable(buttonImage("bg_bottom3.png"));

        // These ids are the case labels in onClick, so the two must be changed together.
        closeButton.setId(991);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setText("关闭");

        backButton.setId(992);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        backButton.setText("后退");

        forwardButton.setId(993);
        forwardButton.setBackgroundColor(Color.TRANSPARENT);
        forwardButton.setTextColor(Color.WHITE);
        forwardButton.setText("前进");

        exitButton.setId(994);
        exitButton.setBackgroundColor(Color.TRANSPARENT);
        exitButton.setTextColor(Color.WHITE);
        exitButton.setText("跳出");


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weights split the bar width among the four buttons. Across the three margin sets,
        // the first button gets 20 on its left, the last 20 on its right, and the inner gaps are
        // 10.
        lp.weight = 1.0f;
        lp.setMargins(20, 0, 10, 0);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.weight = 1.0f;
        lp2.setMargins(0, 0, 10, 0);


        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.weight = 1.0f;
        lp3.setMargins(0, 0, 20, 0);

        closeButton.setOnClickListener(WebViewActivity.this);
        backButton.setOnClickListener(WebViewActivity.this);
        forwardButton.setOnClickListener(WebViewActivity.this);
        exitButton.setOnClickListener(WebViewActivity.this);

        buttonBar.addView(closeButton, lp);
        buttonBar.addView(backButton, lp2);
        buttonBar.addView(forwardButton, lp2);
        buttonBar.addView(exitButton, lp3);
    }


    private Drawable buttonImage(String fileName) {
        AssetManager assets = getResources().getAssets();
        BitmapDrawable drawable = null;
        try {
            // If open throws, drawable is still null and that null is returned after the stack
            // trace is printed.
            InputStream stream = assets.open(fileName);
            drawable = new BitmapDrawable(stream);
            stream.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }


    /**
     * Held in fields so that onDestroy can drop them.
     */
    AdChromeClient webChromeClient;
    AdWebViewClient webViewClient;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the history has an earlier page, Back goes there. Only with no earlier page does
        // it clear the view and finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                webView.clearView();
            }
            this.finish();
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (webView != null) {
            // Loading is stopped and the view cleared after super.onDestroy, before all references
            // are dropped.
            webView.stopLoading();
            webView.clearView();
        }
        webView = null;
        webChromeClient = null;
        webViewClient = null;
        rootLayout = null;
        buttonBar = null;
        closeButton = null;
        backButton = null;
        forwardButton = null;
        exitButton = null;
        adView = null;
        ad = null;

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids assigned in buttonSetting.
        switch (v.getId()) {
            //关闭
            case 991:
                if (webView != null) {
                    webView.clearView();
                }
                this.finish();
                break;
            //后退
            case 992:
                if (webView != null) {
                    // Back and forward do nothing at the ends of the history.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                break;
            //前进
            case 993:
                if (webView != null) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
                break;
            //跳出
            case 994:
                // Only a non-empty current url is opened. If starting the viewer throws, for
                // example when no app handles the url, the error is logged and this page stays
                // open.
                if (webView.getUrl() != null && !webView.getUrl().equals("")) {
                    try {
                        Uri uri = Uri.parse(webView.getUrl());
                        Intent browserintent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browserintent);
                    } catch (Exception e) {
                        Log.e("webView",
                                "errorMessage > " + e.getMessage());
                    }
                }
                break;

            default:
                break;
        }

    }
}
