package net.talveto;

/**
 * Runs once per second through refreshHandler. It tears the ad view down while the window is
 * hidden, rebuilds it when shown, and counts down to the next ad request.
 */
final class AdRefresher implements Runnable  {
	//Work area
	private AdView adView;

	AdRefresher(AdView adView) {
		this.adView = adView;
	}



	@Override
	public void run() {
		if (!adView.windowVisible && adView.currentAdView != null) {
			adView.removeAllViews();
			adView.currentAdView.clear();
			adView.currentAdView = null;
		} else if (adView.windowVisible){
			if (adView.currentAdView == null) {
				adView.currentAdView = AdDisplay.getInstance(adView.context);
			}

			if (adView.currentAdView != null) {
				// Shows the ad only when the display is not attached yet, so an ad already on
				// screen is not rebuilt every tick.
				if (adView.indexOfChild(adView.currentAdView) == -1 && adView.currentAd != null) {
					try {
						adView.currentAdView.showAd(adView, adView.currentAd);
						adView.addView(adView.currentAdView);
					} catch (IllegalStateException e) {
						adView.removeAllViews();
						// Removing callbacks here is undone by the postDelayed at the end of run,
						// so the refresh loop keeps going.
						adView.refreshHandler.removeCallbacks(this);
					}
				}
			}
		}

		// A positive ad timeout counts down one per second and requests a new ad on reaching 0.
		// The countdown then stops until a new ad replaces currentAd.
		if (adView.autoRefresh && adView.windowVisible && adView.currentAd != null && adView.currentAd.getTimeout() > 0){
			int newTimer = adView.currentAd.getTimeout()-1;
			adView.currentAd.setTimeout(newTimer);

			if (newTimer == 0) {
				LocationTracker.getInstance(adView.context).requestAd(adView, adView.handler);
			}
		} else if (adView.autoRefresh && adView.windowVisible) {
			// With no ad timeout, this falls back to a 60 second cycle. A starting value of 0 or
			// less never equals 0 after decrementing, so no request is made.
			adView.refreshIntervalSeconds--;
			if (adView.refreshIntervalSeconds == 0) {
				LocationTracker.getInstance(adView.context).requestAd(adView, adView.handler);
				adView.refreshIntervalSeconds = 60;
			}
		}

		if (adView.refreshHandler != null) {
			adView.refreshHandler.postDelayed(adView.refreshRunnable, 1000);
		}
	}
}
