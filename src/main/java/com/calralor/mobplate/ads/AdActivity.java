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

/**
 * Full-screen host for ad clicks: it either launches an outside intent, shows a web app, or shows
 * an interstitial. Static fields track the shared ad host and the stack of open instances across
 * launches.
 */
public class AdActivity extends Activity implements android.view.View.OnClickListener {
	private static AdViewHost adManager;
	private static AdActivity lastActivity = null;
	private static AdActivity leaveAppActivity = null;
	private static AdActivity presentingActivity = null;
	private AdActivity previousActivity = null;
	private View contentView;
	private Handler handler = new Handler();
	private long launchTime;
	private boolean launchedIntent;

	private void finishWithError(String errorMessage) {
		AdLogger.e(errorMessage);
		finish();
		return;
	}

	/**
	 * Maps the "a" action in the ad parameters to an intent. It returns null when the action is
	 * unknown or its required parameter is missing.
	 */
	private Intent getIntentFromParams(Map argMap) {
		Intent resultIntent = null;
		String actionString = (String) argMap.get("a");
		if (actionString == null) {
			AdLogger.w("action in the url is not defined");
			return resultIntent;
		}

		if ("browser".equals(actionString)) {
			String paramString = (String) argMap.get("u");
			if (paramString == null) {
				AdLogger.w("can't get url.");
				return resultIntent;
			}
			resultIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
		} else if ("externalbrowser".equals(actionString)) {
			String paramString = (String) argMap.get("u");
			if (paramString == null) {
				AdLogger.w("can't get url.");
				return resultIntent;
			}
			Uri paramUri = Uri.parse(paramString);
			// The chooser makes the user pick a browser instead of using a default.
			resultIntent = Intent.createChooser(new Intent("android.intent.action.VIEW", paramUri),
					"Choose browser.");
		} else if ("call".equals(actionString)) {
			String paramString = (String) argMap.get("tel");
			if (paramString == null) {
				AdLogger.w("can't get call No.");
				return resultIntent;
			}
			resultIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + paramString));
		} else if ("map".equals(actionString)) {
			String paramString = (String) argMap.get("u");
			if (paramString == null) {
				AdLogger.w("can't get position.");
				return resultIntent;
			}
			resultIntent = new Intent("android.intent.action.VIEW", Uri.parse("geo:" + paramString));
		} else if ("app".equals(actionString)) {
			String paramString = (String) argMap.get("u");
			if (paramString == null) {
				AdLogger.w("can't get appname.");
				return resultIntent;
			}
			resultIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://search?q=pname:" + paramString));
		} else if ("sms".equals(actionString)) {
			String paramString1 = (String) argMap.get("string");
			String paramString2 = (String) argMap.get("tel");
			// Both the body and the number are needed to prefill an SMS.
			if ((paramString1 == null) || (paramString2 == null)) {
				AdLogger.w("can't get sms's info");
				return resultIntent;
			}
			resultIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + paramString2));
			resultIntent.putExtra("sms_body", paramString1);
		}
		return resultIntent;
	}

	public static boolean isShowing() {
		return presentingActivity != null ? true : false;
	}

	public static void launchAdActivity(AdViewHost argAdManager, Activity parentActivity, AdOpener argOpener) {
		if (argAdManager == null) {
			return;
		} else if (parentActivity == null) {
			AdLogger.w("activity was null while launching an AdActivity.");
			return;
		} else if (argOpener == null) {
			AdLogger.w("adOpener is null");
			return;
		}

		AdLogger.enter("launchAdActivity");
		// Only one ad host may drive AdActivity at a time. A launch from a different host is
		// dropped until the first is cleared in onDestroy.
		if (adManager == null) {
			adManager = argAdManager;
			AdLogger.w("the first time setting IAdManager when launching AdActivity : " + adManager);
		} else if (adManager != argAdManager) {
			AdLogger.w("Tried to launch a new AdActivity with a different IAdDisplayInfo.");
			return;
		}
		Intent localIntent = new Intent(parentActivity.getApplicationContext(), AdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", argOpener.action);
		// The params map is cast to HashMap so it can go in the bundle as Serializable. It must
		// really be a HashMap or this cast throws.
		bundle.putSerializable("params", (HashMap) argOpener.params);
		localIntent.putExtra("com.google.ads.AdOpener", bundle);
		AdLogger.d("Launching AdActivity.");
		parentActivity.startActivity(localIntent);
		AdLogger.exit("launchAdActivity");
		return;

	}

	public static void setAdManager(AdViewHost paramAdManager) {
		adManager = paramAdManager;
	}

	@Override
	public void onClick(View argView) {
		finish();
	}

	@Override
	public void onCreate(Bundle argBundle) {
		super.onCreate(argBundle);
		AdLogger.enter("AdActivity onCreate");
		if (adManager == null) {
			finishWithError("Could not get adManager.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdRefresher localAdRefresher = adManager.getRefresher();
		if (localAdRefresher == null) {
			finishWithError("Could not get AdEventListener.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		// The first instance in a chain becomes the presenting one, and onPresentScreen fires only
		// once per chain.
		if (presentingActivity == null) {
			presentingActivity = this;
			AdLogger.d("onPresentScreen");
			localAdRefresher.onPresentScreen();
		}

		// Links this instance to the one below it so that lastActivity can be restored when it
		// finishes.
		if ((previousActivity == null) && (lastActivity != null)) {
			previousActivity = lastActivity;
		}

		lastActivity = this;
		AdType localAdType = adManager.getAdType();
		// A click is reported once. For a banner it is on the first screen; for an interstitial it
		// is on the screen opened on top of the presenting one.
		if (((localAdType == AdType.bannerAd) && (presentingActivity == this))
				|| ((localAdType == AdType.intertitialAd) && (presentingActivity == previousActivity))) {
			AdLogger.d("onClick");
			localAdRefresher.onClick();
		}

		launchedIntent = false;
		Bundle localBundle = getIntent().getBundleExtra("com.google.ads.AdOpener");
		if (localBundle == null) {
			finishWithError("Could not get the Bundle used to create AdActivity.");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdOpener localAdOpener = new AdOpener(localBundle);
		String actionString = localAdOpener.action;
		Map paramsMap = localAdOpener.params;
		// launchTime and launchedIntent let onWindowFocusChanged close this blank screen when the
		// user returns from the launched app.
		if (actionString.equals("intent")) {
			launchTime = SystemClock.elapsedRealtime();
			launchedIntent = true;
			if (paramsMap == null) {
				finishWithError("Could not get the paramMap in launchIntent()");
			} else {
				Intent localIntent = getIntentFromParams(paramsMap);

				if (localIntent == null) {
					finishWithError("Intent construct failed.");
				} else {
					// onLeaveApplication is reported only once, by the first instance that
					// launches an outside intent.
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
						startActivity(localIntent);
					} catch (ActivityNotFoundException localActivityNotFoundException) {
						finishWithError(localActivityNotFoundException.getMessage());
						Toast.makeText(this, StringTable.get(0), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (actionString.equals("webapp")) {
			// Value 32 is the adjust-pan soft input mode, so the keyboard pans the web view
			// instead of resizing it.
			getWindow().setSoftInputMode(32);
			String str1 = (String) paramsMap.get("u");
			paramsMap.get("baseurl");
			paramsMap.get("html");
			if (str1 != null) {
				contentView = new AdWebView(this, str1);
				setContentView(contentView);
				AdLogger.d("loadurl: " + str1);
			} else {
				finishWithError("Could not get the URL or HTML parameter to show a web app.");
			}
		} else if (actionString.equals("interstitial")) {
			AdViewHost currentAdManager = adManager;
			View localView = currentAdManager.getAdContainer().getView();
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Flag 1024 is FLAG_FULLSCREEN, which hides the status bar for the interstitial.
			getWindow().setFlags(1024, 1024);
			// A view can have only one parent, and addView would throw if the ad view were still
			// attached elsewhere.
			if (localView.getParent() != null) {
				finishWithError("Interstitial created with an AdWebView that has a parent.");
			} else {
				setRequestedOrientation(currentAdManager.getOrientation());

				contentView = new InterstitialLayout(this, this);
				InterstitialLayout ilVIew = (InterstitialLayout) contentView;
				ImageButton closeBtn = new ImageButton(ilVIew.context);
				closeBtn.setImageResource(android.R.drawable.btn_dialog);
				closeBtn.setBackgroundColor(Color.TRANSPARENT);
				closeBtn.setOnClickListener(ilVIew.closeListener);
				closeBtn.setPadding(0, 0, 0, 0);
				// The close button is 32dp square, for example 64px at density 2.0.
				int closeBtnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, ilVIew
						.getResources().getDisplayMetrics());
				FrameLayout localFrameLayout1 = new FrameLayout(ilVIew.context);
				localFrameLayout1.addView(closeBtn, closeBtnWidth, closeBtnWidth);
				ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
				ilVIew.addView(localView, localLayoutParams);
				ilVIew.addView(localFrameLayout1);
				ilVIew.setKeepScreenOn(true);
				setContentView(contentView);
				if ((currentAdManager instanceof InterstitialAdHost)) {
					InterstitialAdHost localInterstitialAdManager = (InterstitialAdHost) currentAdManager;
					// The close runnable fires 3 seconds after showing. A positive expireDelay
					// also schedules an auto-dismiss after that many milliseconds.
					handler.postDelayed(localInterstitialAdManager.closeRunnable, 3000L);
					long l = ((InterstitialAdHost) currentAdManager).expireDelay;
					if (l > 0L) {
						localInterstitialAdManager.dismissRunnable = new DismissRunnable(this);
						handler.postDelayed(localInterstitialAdManager.dismissRunnable, l);
					}
				}
			}
		} else {
			finishWithError("Unknown AdOpener, <action: " + actionString + ">");
			AdLogger.exit("AdActivity onCreate");
			return;
		}

		AdLogger.exit("AdActivity onCreate");
		return;
	}

	@Override
	public void onDestroy() {
		// With no presenting instance there is no state to unwind.
		if (presentingActivity == null) {
			super.onDestroy();
			return;
		}
		AdLogger.enter("AdActivity onDestroy");

		if (isFinishing()) {
			if ((adManager instanceof InterstitialAdHost) && (contentView != null)) {
				((ViewGroup) contentView).removeAllViews();
				InterstitialAdHost ntAM = (InterstitialAdHost) adManager;
				// Pending close and dismiss callbacks are cancelled so they do not run against a
				// finished activity.
				handler.removeCallbacks(ntAM.closeRunnable);
				handler.removeCallbacks(ntAM.dismissRunnable);
			}

			AdRefresher localAdRefresher = adManager.getRefresher();

			// Only the presenting instance reports dismissal and clears the host, which allows a
			// new host to launch.
			if (this == presentingActivity) {
				if (localAdRefresher != null) {

					AdLogger.d("onDismissScreen");
					localAdRefresher.onDismissScreen();
					adManager = null;
				} else {
					AdLogger.d("adEventListener is null while trying to destroy AdActivity.");
				}
				presentingActivity = null;
			}
			if (this == leaveAppActivity) {
				leaveAppActivity = null;
			}
			// Pops this instance off the chain so a later launch links to the right predecessor.
			lastActivity = previousActivity;
		}
		AdLogger.d("AdActivity is closing.");
		super.onDestroy();
		AdLogger.exit("AdActivity onDestroy");
		return;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The 250ms guard ignores the focus change that arrives just before the launched app takes
		// over. Without it the screen would finish immediately.
		if ((launchedIntent) && (hasFocus) && (SystemClock.elapsedRealtime() - launchTime > 250L)) {
			AdLogger.d("Launcher AdActivity got focus and is closing.");
			finish();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
