/*
 * Carries out an ad's action. It either starts an external intent built from URL-style parameters,
 * shows a page in an AdWebView, or hosts the interstitial view owned by the shared AdViewHost.
 * launchAdActivity stores the host in a static field and passes the action and params in an intent
 * bundle, which onCreate reads back. Static fields track the first presenting instance, the newest
 * instance and the instance that left the app. Because of this, onPresentScreen,
 * onLeaveApplication and onDismissScreen fire only for the first instance of a nested stack.
 * onDestroy clears these fields and releases the host.
 */
package com.calralor.mobplate.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calralor.mobplate.ads.inner.AdLogger;
import com.calralor.mobplate.ads.inner.AdOpener;
import com.calralor.mobplate.ads.inner.AdRefresher;
import com.calralor.mobplate.ads.inner.AdType;
import com.calralor.mobplate.ads.inner.AdViewHost;
import com.calralor.mobplate.ads.inner.AdWebView;
import com.calralor.mobplate.ads.inner.DismissRunnable;
import com.calralor.mobplate.ads.inner.InterstitialAdHost;
import com.calralor.mobplate.ads.inner.InterstitialLayout;
import com.calralor.mobplate.ads.inner.StringTable;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity implements View.OnClickListener {
	/**
	 * Shared by all instances. While it is set, launchAdActivity refuses any other host, and it is
	 * cleared in onDestroy after onDismissScreen.
	 */
	private static AdViewHost adManager;
	/**
	 * Holds the newest instance. Each instance's previousActivity links to the one before it, and
	 * onDestroy restores lastActivity from that link.
	 */
	private static AdActivity lastActivity = null;
	/**
	 * The instance that fired onLeaveApplication; while it is set, later intent launches skip that
	 * callback.
	 */
	private static AdActivity leaveAppActivity = null;
	/**
	 * The first instance of the current stack; isShowing reports whether it is set.
	 */
	private static AdActivity presentingActivity = null;
	private AdActivity previousActivity = null;
	private View contentView;
	private Handler handler = new Handler();
	/**
	 * Set together with launchedIntent when an external intent is started, so onWindowFocusChanged
	 * can ignore the focus change that comes right after launch.
	 */
	private long launchTime;
	private boolean launchedIntent;

	private void finishWithError(String errorMessage) {
		AdLogger.e(errorMessage);
		finish();
	}

	/**
	 * Maps parameter "a" to an Intent. browser and map use "u" as a view URI, with map adding the
	 * geo: prefix. externalbrowser wraps the view intent in a chooser. call dials tel: plus "tel".
	 * app searches the market by the package name in "u". sms sends to "tel" with "string" as the
	 * body. A missing required parameter or an unknown action gives null. Example: a=call, tel=123
	 * gives ACTION_DIAL on tel:123.
	 */
	private Intent getIntentFromParams(Map<String, String> params) {
		Intent resultIntent = null;
		String actionString = params.get("a");
		if (actionString == null) {
			AdLogger.w("action in the url is not defined");
			return resultIntent;
		}

		if ("browser".equals(actionString)) {
			String paramString = params.get("u");
			if (paramString == null) {
				AdLogger.w("can't get url.");
				return resultIntent;
			}
			resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramString));
		} else if ("externalbrowser".equals(actionString)) {
			String paramString = params.get("u");
			if (paramString == null) {
				AdLogger.w("can't get url.");
				return resultIntent;
			}
			Uri paramUri = Uri.parse(paramString);
			resultIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, paramUri),
					"Choose browser.");
		} else if ("call".equals(actionString)) {
			String paramString = params.get("tel");
			if (paramString == null) {
				AdLogger.w("can't get call No.");
				return resultIntent;
			}
			resultIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + paramString));
		} else if ("map".equals(actionString)) {
			String paramString = params.get("u");
			if (paramString == null) {
				AdLogger.w("can't get position.");
				return resultIntent;
			}
			resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + paramString));
		} else if ("app".equals(actionString)) {
			String paramString = params.get("u");
			if (paramString == null) {
				AdLogger.w("can't get appname.");
				return resultIntent;
			}
			resultIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pname:" + paramString));
		} else if ("sms".equals(actionString)) {
			String smsBody = params.get("string");
			String tel = params.get("tel");
			if ((smsBody == null) || (tel == null)) {
				AdLogger.w("can't get sms's info");
				return resultIntent;
			}
			resultIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
			resultIntent.putExtra("sms_body", smsBody);
		}
		return resultIntent;
	}

	/**
	 * True from the first instance's onCreate until that instance is destroyed while finishing.
	 */
	public static boolean isShowing() {
		return presentingActivity != null;
	}

	/**
	 * A null host is ignored silently, and a null activity or opener is logged and rejected. The
	 * params map is cast to HashMap for putSerializable, so it must be a HashMap or null, or the
	 * cast throws.
	 */
	public static void launchAdActivity(AdViewHost host, Activity parentActivity, AdOpener opener) {
		if (host == null) {
			return;
		} else if (parentActivity == null) {
			AdLogger.w("activity was null while launching an AdActivity.");
			return;
		} else if (opener == null) {
			AdLogger.w("adOpener is null");
			return;
		}

		AdLogger.enter("launchAdActivity");
		if (adManager == null) {
			adManager = host;
			AdLogger.w("the first time setting IAdManager when launching AdActivity : " + adManager);
		} else if (adManager != host) {
			AdLogger.w("Tried to launch a new AdActivity with a different IAdDisplayInfo.");
			return;
		}
		Intent intent = new Intent(parentActivity.getApplicationContext(), AdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", opener.action);
		bundle.putSerializable("params", (HashMap) opener.params);
		// onCreate reads the bundle back under this same key, so the two must match.
		intent.putExtra("com.google.ads.AdOpener", bundle);
		AdLogger.d("Launching AdActivity.");
		parentActivity.startActivity(intent);
		AdLogger.exit("launchAdActivity");
	}

	/**
	 * Replaces the host without the different-host check that launchAdActivity makes.
	 */
	public static void setAdManager(AdViewHost host) {
		adManager = host;
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdLogger.enter("AdActivity onCreate");
		// Each early exit here finishes the activity before this instance registers in the static
		// fields.
		if (adManager == null) {
			finishWithError("Could not get adManager.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdRefresher refresher = adManager.getRefresher();
		if (refresher == null) {
			finishWithError("Could not get AdEventListener.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		// Only the first instance of a stack becomes the presenter and fires onPresentScreen;
		// nested instances opened from it do not.
		if (presentingActivity == null) {
			presentingActivity = this;
			AdLogger.d("onPresentScreen");
			refresher.onPresentScreen();
		}

		// Links this instance to the one launched before it, only once, so onDestroy can restore
		// lastActivity.
		if ((previousActivity == null) && (lastActivity != null)) {
			previousActivity = lastActivity;
		}

		lastActivity = this;
		AdType adType = adManager.getAdType();
		// onClick fires for a banner on the presenting instance itself, and for an interstitial on
		// the instance opened directly above the presenter, which is the second instance of the
		// stack.
		if (((adType == AdType.bannerAd) && (presentingActivity == this))
				|| ((adType == AdType.intertitialAd) && (presentingActivity == previousActivity))) {
			AdLogger.d("onClick");
			refresher.onClick();
		}

		launchedIntent = false;
		Bundle bundle = getIntent().getBundleExtra("com.google.ads.AdOpener");
		if (bundle == null) {
			finishWithError("Could not get the Bundle used to create AdActivity.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdOpener adOpener = new AdOpener(bundle);
		String actionString = adOpener.action;
		Map<String, String> paramsMap = adOpener.params;
		// For an intent, the external app is started and this activity stays underneath; it closes
		// itself when focus returns, as handled in onWindowFocusChanged.
		if (actionString.equals("intent")) {
			launchTime = SystemClock.elapsedRealtime();
			launchedIntent = true;
			if (paramsMap == null) {
				finishWithError("Could not get the paramMap in launchIntent()");
			} else {
				Intent intent = getIntentFromParams(paramsMap);

				if (intent == null) {
					finishWithError("Intent construct failed.");
				} else {
					// onLeaveApplication is reported once; leaveAppActivity stays set until this
					// instance is destroyed while finishing.
					if (leaveAppActivity == null) {
						leaveAppActivity = this;
						AdRefresher currentAdRefresher = adManager.getRefresher();
						if (currentAdRefresher != null) {
							AdLogger.d("onLeaveApplication");
							currentAdRefresher.onLeaveApplication();
						} else {
							AdLogger.d("currentAdManager is null while trying to call onLeaveApplication().");
						}
					}

					AdLogger.d("Launching an intent from AdActivity.");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						finishWithError(e.getMessage());
						Toast.makeText(this, StringTable.get(0), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (actionString.equals("webapp")) {
			// The keyboard pans the web view instead of resizing it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			String url = paramsMap.get("u");
			// A missing "u" finishes the activity instead of showing an empty page.
			if (url != null) {
				contentView = new AdWebView(this, url);
				setContentView(contentView);
				AdLogger.d("loadurl: " + url);
			} else {
				finishWithError("Could not get the URL or HTML parameter to show a web app.");
			}
		} else if (actionString.equals("interstitial")) {
			AdViewHost host = adManager;
			View adView = host.getAdContainer().getView();
			// Must come before setContentView below, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// hides the status bar for the interstitial
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The host's ad view has to be detached, since addView throws for a view that already
			// has a parent.
			if (adView.getParent() != null) {
				finishWithError("Interstitial created with an AdWebView that has a parent.");
			} else {
				setRequestedOrientation(host.getOrientation());

				InterstitialLayout layout = new InterstitialLayout(this, this);
				contentView = layout;
				ImageButton closeBtn = new ImageButton(layout.context);
				closeBtn.setImageResource(android.R.drawable.btn_dialog);
				closeBtn.setBackgroundColor(Color.TRANSPARENT);
				closeBtn.setOnClickListener(layout.closeListener);
				closeBtn.setPadding(0, 0, 0, 0);
				// Converts 32 dp to pixels for the square close button; on a display with density
				// 2.0 this gives 64 px.
				int closeBtnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, layout
						.getResources().getDisplayMetrics());
				FrameLayout closeFrame = new FrameLayout(layout.context);
				closeFrame.addView(closeBtn, closeBtnWidth, closeBtnWidth);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layout.addView(adView, layoutParams);
				layout.addView(closeFrame);
				layout.setKeepScreenOn(true);
				setContentView(contentView);
				if ((host instanceof InterstitialAdHost)) {
					InterstitialAdHost interstitialHost = (InterstitialAdHost) host;
					// closeRunnable runs 3000 ms after display. The dismiss timer is set only when
					// expireDelay is positive and is taken in milliseconds, as postDelayed
					// expects. onDestroy removes both timers.
					handler.postDelayed(interstitialHost.closeRunnable, 3000L);
					long expireDelay = interstitialHost.expireDelay;
					if (expireDelay > 0L) {
						interstitialHost.dismissRunnable = new DismissRunnable(this);
						handler.postDelayed(interstitialHost.dismissRunnable, expireDelay);
					}
				}
			}
		} else {
			finishWithError("Unknown AdOpener, <action: " + actionString + ">");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdLogger.exit("AdActivity onCreate");
	}

	@Override
	public void onDestroy() {
		// An instance that never registered in a presented stack has nothing to undo.
		if (presentingActivity == null) {
			super.onDestroy();
			return;
		}
		AdLogger.enter("AdActivity onDestroy");

		// Cleanup runs only when the activity is actually finishing, not on a destroy without
		// finish such as a configuration change.
		if (isFinishing()) {
			// Removing the children detaches the host's ad view, so a later interstitial can add
			// it to a new parent; the pending timers are cancelled too.
			if ((adManager instanceof InterstitialAdHost) && (contentView != null)) {
				((ViewGroup) contentView).removeAllViews();
				InterstitialAdHost interstitialHost = (InterstitialAdHost) adManager;
				handler.removeCallbacks(interstitialHost.closeRunnable);
				handler.removeCallbacks(interstitialHost.dismissRunnable);
			}

			AdRefresher refresher = adManager.getRefresher();

			// Only the presenter fires onDismissScreen and releases the static host, which lets
			// launchAdActivity accept a new host. If the refresher is missing, the host stays set.
			if (this == presentingActivity) {
				if (refresher != null) {

					AdLogger.d("onDismissScreen");
					refresher.onDismissScreen();
					adManager = null;
				} else {
					AdLogger.d("adEventListener is null while trying to destroy AdActivity.");
				}
				presentingActivity = null;
			}
			if (this == leaveAppActivity) {
				leaveAppActivity = null;
			}
			// Pops this instance off the chain held through previousActivity.
			lastActivity = previousActivity;
		}
		AdLogger.d("AdActivity is closing.");
		super.onDestroy();
		AdLogger.exit("AdActivity onDestroy");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Closes when focus comes back more than 250 ms after the intent started, as when the user
		// returns from the external app. Focus gained sooner is ignored. Example: launched at
		// 10000 ms and focused at 10300 ms gives 300 > 250, so the activity finishes.
		if ((launchedIntent) && (hasFocus) && (SystemClock.elapsedRealtime() - launchTime > 250L)) {
			AdLogger.d("Launcher AdActivity got focus and is closing.");
			finish();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
