/*
 * A RelativeLayout that hosts one ad at a time. setAppKey stores the key and asks LocationTracker
 * for an ad, passing this view and the Handler made in the constructor. The result comes back
 * through displayNextAd, which swaps in an AdDisplay showing that ad and tells an optional
 * RecevieAdListener whether it worked. The first setAppKey also posts refreshRunnable, an
 * AdRefresher built around this view, to a separate Handler. destroy removes that callback and
 * nulls context, so a later displayNextAd reports failure instead of building a view.
 */
package net.talveto;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import net.talveto.entity.AdEntity;
import net.talveto.utils.AdManager;

public final class AdView extends RelativeLayout {
    private String appKey = null;
    private RecevieAdListener adListener;
    /**
     * True only while onWindowVisibilityChanged last saw VISIBLE.
     */
    boolean windowVisible = false;
    /**
     * 当前显示广告实体
     */
    AdEntity currentAd = null;
    /**
     * 是否自动刷新广告
     */
    boolean autoRefresh = false;
    /**
     * 自动刷新时间间隔, 默认60s
     */
    int refreshIntervalSeconds = 60;

    /**
     * 用于处理自动刷新
     */
    Handler refreshHandler;
    Runnable refreshRunnable;

    AdDisplay currentAdView;

    private static String sdkVersion = "1.1";
    Context context;
    Handler handler;

    public static String getVersion() {
        return sdkVersion;
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshRunnable = new AdRefresher(this);
        currentAd = null;
        this.context = context;
        this.handler = new Handler();
        // Runs for every AdView constructed, through any of the three constructors.
        AdManager.initialize(context, 3);

    }

    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String appKey) {
        setAppKey(appKey, true);
    }

    public final void setAppKey(String appKey, boolean autoRefresh) {
        this.appKey = appKey;
        this.autoRefresh = autoRefresh;

        // The request goes out on every call, before the refresh check below.
        LocationTracker.getInstance(context).requestAd(this, handler);

        // 开启广告自动更新
        if (refreshHandler == null) {
            // refreshHandler doubles as a started flag. Only the first setAppKey posts
            // refreshRunnable; later calls update the key and flag but post nothing.
            refreshHandler = new Handler();
            refreshHandler.post(refreshRunnable);
        }

    }

    public final void refreshAd() {
        // Clears autoRefresh, then asks for a single ad. A refreshRunnable already posted is not
        // removed here.
        autoRefresh = false;
        LocationTracker.getInstance(context).requestAd(this, handler);
    }


    public final void pauseAdAutoRefresh() {

    }

    /**
     * 资源回收
     */
    public final void destroy() {
        this.context = null;
        this.handler = null;
        this.currentAd = null;
        this.adListener = null;
        this.currentAdView = null;
        // removeCallbacks needs both the handler and the runnable, so it runs before either is
        // nulled.
        if (refreshHandler != null) {
            if (refreshRunnable != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
            }
        }
        this.refreshHandler = null;
        this.refreshRunnable = null;
    }

    public final void restartAdAutoRefresh() {
        if (autoRefresh) {
        }
    }

    public final void setRecevieAdListener(RecevieAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports a click on the given ad, which may no longer be the one currently shown.
     */
    final void performAdManagerAddClickResp(int type, AdEntity ad, String string) {
        LocationTracker.getInstance(context).reportClick(this, type, ad, string);
    }

    /**
     * 前台取广告返回结果
     */
    final void displayNextAd(AdEntity ad) {
        // A null ad is reported as a failed receipt. currentAd and the shown view are left as they
        // were.
        if (ad == null) {
            if (adListener != null) {
                adListener.onFailedToRecevieAd(this);
            }

        } else {

            // currentAd is replaced even when the context check below then ends the call without
            // showing anything.
            this.currentAd = ad;
            try {

                // If AdDisplay.getInstance hands back the same object, removing it first keeps
                // addView from failing because the child already has a parent.
                if (this.currentAdView != null) {
                    this.removeView(currentAdView);
                    currentAdView.clearFocus();
                }

                if (context == null) {
                    if (adListener != null) {
                        adListener.onFailedToRecevieAd(this);
                    }
                    return;
                }
                currentAdView = AdDisplay.getInstance(context);
                currentAdView.showAd(this, ad);
                addView(currentAdView);
                if (adListener != null) {
                    adListener.onSucessedRecevieAd(this);
                }

            } catch (IllegalStateException e) {
                Log.e("IllegalStateException",
                        "errorMessage > " + e.getMessage());
                this.removeAllViews();
                currentAdView.clear();
                currentAdView = null;
            }

        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE and GONE both remove the ad view. A view is shown again only through the next
        // displayNextAd.
        switch (visibility) {
            case View.VISIBLE:
                windowVisible = true;
                break;
            case View.INVISIBLE:
            case View.GONE:
                windowVisible = false;
                this.removeAllViews();
                currentAdView = null;
                break;
            default:
                break;
        }
    }
}
