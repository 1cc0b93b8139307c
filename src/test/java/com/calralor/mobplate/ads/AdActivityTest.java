package com.calralor.mobplate.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import com.calralor.mobplate.ads.inner.AdContainer;
import com.calralor.mobplate.ads.inner.AdOpener;
import com.calralor.mobplate.ads.inner.AdRefresher;
import com.calralor.mobplate.ads.inner.AdType;
import com.calralor.mobplate.ads.inner.AdViewHost;
import com.calralor.mobplate.ads.inner.AdWebView;
import com.calralor.mobplate.ads.inner.InterstitialAdHost;
import com.calralor.mobplate.ads.inner.InterstitialLayout;
import com.calralor.mobplate.ads.inner.StringTable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	/**
	 * Records the callbacks in order, so each test compares the exact sequence the activity
	 * reported.
	 */
	static class Listener implements AdRefresher {
		final List<String> events = new ArrayList<>();

		public void onPresentScreen() { events.add("present"); }
		public void onClick() { events.add("click"); }
		public void onLeaveApplication() { events.add("leave"); }
		public void onDismissScreen() { events.add("dismiss"); }
	}

	static class BannerHost implements AdViewHost {
		final Listener listener = new Listener();

		public AdRefresher getRefresher() { return listener; }
		public AdType getAdType() { return AdType.bannerAd; }
		public AdContainer getAdContainer() { return null; }
		public int getOrientation() { return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; }
	}

	static class Interstitial extends InterstitialAdHost {
		final Listener listener = new Listener();
		final View view;
		int closes;

		/**
		 * closeRunnable only counts its runs; the test expects one run 3 s after showing with a
		 * 5000 delay.
		 */
		Interstitial(View view, long expireDelay) {
			this.view = view;
			this.expireDelay = expireDelay;
			closeRunnable = () -> closes++;
		}

		public AdRefresher getRefresher() { return listener; }
		public AdType getAdType() { return AdType.intertitialAd; }
		public AdContainer getAdContainer() { return () -> view; }
		public int getOrientation() { return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; }
	}

	private Activity parent;

	@Before
	public void openParent() {
		parent = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Launches through AdActivity.launchAdActivity; null when nothing was started. */
	private static ActivityController<AdActivity> launch(Activity from, AdViewHost host, String action,
			String... params) {
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		HashMap<String, String> map = new HashMap<>();
		// The extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		bundle.putSerializable("params", map);
		AdActivity.launchAdActivity(host, from, new AdOpener(bundle));
		// No started intent means launchAdActivity refused, for example while another ad is
		// showing.
		Intent started = shadowOf(from).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(AdActivity.class, started).setup();
	}

	private static void close(ActivityController<AdActivity> ad) {
		// finish() comes first, so the lifecycle that follows is the one the system runs for a
		// finishing activity.
		ad.get().finish();
		ad.pause().stop().destroy();
	}

	private static void idle(long millis) {
		// Advances the main looper's clock, running the delayed tasks that fall due within it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void intentOpenerStartsTheBrowserAndReportsTheEventsUntilDismissed() {
		BannerHost host = new BannerHost();
		ActivityController<AdActivity> ad = launch(parent, host, "intent", "a", "browser",
				"u", "http://ads.example/p");
		Intent browser = shadowOf(ad.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ads.example/p", browser.getDataString());
		assertEquals("[present, click, leave]", host.listener.events.toString());
		assertTrue(AdActivity.isShowing());
		// Only one ad activity shows at a time; a second launch starts nothing.
		assertNull(launch(parent, new BannerHost(), "intent", "a", "browser", "u", "http://ads.example/q"));

		// Back from the browser: the blank screen closes itself.
		idle(300);
		// The idle runs the delayed work posted at launch before focus comes back, as on a return
		// from the browser.
		ad.windowFocusChanged(true);
		assertTrue(ad.get().isFinishing());
		close(ad);
		assertEquals("[present, click, leave, dismiss]", host.listener.events.toString());
		assertFalse(AdActivity.isShowing());

		BannerHost next = new BannerHost();
		// A call intent reports the same four events as the browser.
		close(launch(parent, next, "intent", "a", "call", "tel", "10086"));
		assertEquals("[present, click, leave, dismiss]", next.listener.events.toString());
	}

	@Test
	public void webAppAndInterstitialShowTheirViews() {
		BannerHost host = new BannerHost();
		ActivityController<AdActivity> web = launch(parent, host, "webapp", "u", "http://ads.example/app");
		AdWebView webView = (AdWebView) shadowOf(web.get()).getContentView();
		assertEquals("http://ads.example/app", shadowOf(webView).getLastLoadedUrl());
		close(web);

		Interstitial inter = new Interstitial(new TextView(parent), 5000);
		ActivityController<AdActivity> ad = launch(parent, inter, "interstitial");
		InterstitialLayout layout = (InterstitialLayout) shadowOf(ad.get()).getContentView();
		assertSame(inter.view, layout.getChildAt(0));
		assertTrue(((ViewGroup) layout.getChildAt(1)).getChildAt(0) instanceof ImageButton);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.get().getRequestedOrientation());
		// With a 5000 ms expire delay, the close runnable has run once after 3 s while the
		// activity still shows.
		idle(3000);
		assertEquals(1, inter.closes);

		// A click in the interstitial opens the browser on top: the click is reported there, and
		// closing it leaves the interstitial showing.
		ActivityController<AdActivity> top = launch(ad.get(), inter, "intent", "a", "browser",
				"u", "http://ads.example/i");
		close(top);
		assertEquals("[present, click, leave]", inter.listener.events.toString());
		assertFalse(ad.get().isFinishing());

		// 3000 + 2000 ms reaches the expire delay, so the interstitial finishes itself.
		idle(2000);
		assertTrue(ad.get().isFinishing());
		ad.pause().stop().destroy();
		assertEquals("[present, click, leave, dismiss]", inter.listener.events.toString());
		// Destroying the activity detaches the ad view, so the next Interstitial can reuse it.
		assertNull(inter.view.getParent());

		// Without an expire delay it stays until its close button is clicked.
		Interstitial again = new Interstitial(inter.view, 0);
		ad = launch(parent, again, "interstitial");
		idle(60000);
		assertFalse(ad.get().isFinishing());
		layout = (InterstitialLayout) shadowOf(ad.get()).getContentView();
		((ViewGroup) layout.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(ad.get().isFinishing());
		ad.pause().stop().destroy();
		assertEquals("[present, dismiss]", again.listener.events.toString());
	}

	@Test
	public void errorsFinishTheActivity() {
		// With no extras there is nothing to show, so the activity finishes at once.
		ActivityController<AdActivity> noHost = Robolectric.buildActivity(AdActivity.class).setup();
		assertTrue(noHost.get().isFinishing());
		noHost.pause().stop().destroy();

		// An unknown action, a webapp with no url, and a browser intent with no url each report
		// present and click, then dismiss with no leave.
		String[][] bad = { { "video" }, { "webapp" }, { "intent", "a", "browser" } };
		for (String[] opener : bad) {
			BannerHost host = new BannerHost();
			ActivityController<AdActivity> ad = launch(parent, host, opener[0],
					Arrays.copyOfRange(opener, 1, opener.length));
			assertTrue(opener[0], ad.get().isFinishing());
			ad.pause().stop().destroy();
			assertEquals("[present, click, dismiss]", host.listener.events.toString());
		}

		// No application handles a map intent here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BannerHost host = new BannerHost();
		ActivityController<AdActivity> ad = launch(parent, host, "intent", "a", "map", "u", "31.2,121.5");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertTrue(ad.get().isFinishing());
		// The failure is shown to the user as a toast before the activity finishes.
		assertEquals(StringTable.get(0), ShadowToast.getTextOfLatestToast());
		ad.pause().stop().destroy();
		assertEquals("[present, click, leave, dismiss]", host.listener.events.toString());
	}
}
