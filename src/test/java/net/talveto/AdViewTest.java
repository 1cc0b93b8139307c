package net.talveto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.talveto.entity.AdEntity;
import net.talveto.server.AdServer;
import net.talveto.utils.Base64Util;
import net.talveto.utils.CryptoUtils;
import net.talveto.utils.HttpManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private static final String HOST = "https://api.adserver.example";
	private Activity activity;
	private AdView adView;
	private int received;
	private int failed;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		activity = controller.get();
		// Cleared before each test so no ad shown by an earlier test is left in it.
		AdDisplay.getInstance(activity).clear();
		adView = new AdView(activity);
		activity.setContentView(adView);
		controller.start().resume().visible();
		// Robolectric never shows the app's window; do what the window manager does on a device.
		((ViewRootImpl) adView.getRootView().getParent()).dispatchAppVisibility(true);
		// Lets the visibility change and the work it posts run before the listener is set and ads
		// are asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		adView.setRecevieAdListener(new RecevieAdListener() {
			@Override
			public void onSucessedRecevieAd(AdView view) {
				received++;
			}

			@Override
			public void onFailedToRecevieAd(AdView view) {
				failed++;
			}
		});
	}

	/**
	 * JSON is written with single quotes to avoid escaping; any apostrophe inside a value turns
	 * into a quote too.
	 */
	private static String json(String singleQuoted) {
		return singleQuoted.replace('\'', '"');
	}

	/**
	 * Answers arrive on other threads, so this polls every 10 ms, running the main looper's due
	 * tasks each turn, and fails after 10 s.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void textAdArrivesAndRotatesAndABadReplyFails() throws Exception {
		// Each served ad answers one request, in the order served.
		AdServer.serve(json("{'id':'t1','type':2,'action':1001,'texts':['one','two','three'],'actionParams':['" + HOST + "/landing']}"));
		adView.setAppKey("key-1");
		await(() -> received == 1);
		TextView text = adView.currentAdView.rotatingText;
		await(() -> "one".equals(text.getText().toString()));
		for (String next : new String[] {"two", "three", "one"}) {
			// Each message 0 advances the rotating text by one, and after "three" it wraps back to
			// "one".
			adView.currentAdView.handler.sendEmptyMessage(0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(next, text.getText().toString());
		}

		// A reply that is not JSON counts as a failure, and the received count stays at 1.
		AdServer.serve("no ad today");
		adView.refreshAd();
		await(() -> failed == 1);
		assertEquals(1, received);
		// with no ad queued the server answers 404 with no body
		assertNull(HttpManager.getInstance().postRequest("{}", HOST + "/webviewAdReq", "key-1"));
	}

	@Test
	public void imageAdIsFetchedOnceByUrlAndAgainAfterAFailure() throws Exception {
		byte[] png;
		try (InputStream in = activity.getAssets().open("slidingdrawer.png")) {
			png = in.readAllBytes();
		}
		AdServer.image("/img/banner.png", png);
		String ad = json("{'id':'i1','type':1,'action':1001,'imageUrl':'" + HOST + "/img/banner.png','width':320,'height':50,'actionParams':['" + HOST + "/landing']}");
		AdServer.serve(ad);
		AdServer.serve(ad.replace("i1", "i2"));
		adView.setAppKey("key-1");
		await(() -> received == 1);
		assertEquals(30, adView.currentAdView.findViewById(900).getBackground().getIntrinsicWidth());
		adView.refreshAd();
		await(() -> received == 2);
		assertEquals("i2", adView.currentAd.getId());
		assertNotNull(adView.currentAdView.findViewById(900).getBackground());
		// The second ad has the same image URL, so the image is fetched once and reused.
		assertEquals(1, AdServer.fetches("/img/banner.png"));

		// late.png is not served yet, so fetching it fails, though the ad itself is still
		// received.
		String late = ad.replace("i1", "l1").replace("banner", "late");
		AdServer.serve(late);
		adView.refreshAd();
		await(() -> received == 3);
		AdServer.image("/img/late.png", png);
		AdServer.serve(late.replace("l1", "l2"));
		adView.refreshAd();
		await(() -> received == 4);
		assertNotNull(adView.currentAdView.findViewById(900).getBackground());
		// A failed fetch is not remembered: the next ad with that URL fetches again, giving 2.
		assertEquals(2, AdServer.fetches("/img/late.png"));
	}

	@Test
	public void clicksOpenTheirTargetAndAreReportedUnderTheClickedAd() throws Exception {
		AdServer.serve(json("{'id':'w1','type':2,'action':1001,'texts':['web'],'actionParams':['" + HOST + "/landing']}"));
		AdServer.serve(json("{'id':'d2','type':2,'action':1002,'texts':['call'],'actionParams':['10086']}"));
		adView.setAppKey("key-1");
		await(() -> received == 1);
		adView.currentAdView.performClick();
		// A web ad opens its landing page in WebViewActivity, with the address in the "url" extra.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(HOST + "/landing", page.getStringExtra("url"));
		await(() -> AdServer.clicks().size() == 1);
		JSONObject click = AdServer.clicks().get(0);
		assertEquals("w1", click.getString("adId"));
		assertEquals(HOST + "/landing", click.getString("url"));

		// A new ad arrives while the landing page is open; a link followed there is still the first ad's click.
		adView.refreshAd();
		await(() -> received == 2);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The WebView argument is null here, so this path of the client must work without the
		// view.
		web.webViewClient.shouldOverrideUrlLoading(null, HOST + "/next");
		await(() -> AdServer.clicks().size() == 2);
		click = AdServer.clicks().get(1);
		assertEquals("w1", click.getString("adId"));
		assertEquals(1, click.getInt("type"));

		adView.currentAdView.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// The mail ad's intent is one that mail apps take: SENDTO on mailto:, the addresses as a String[].
		AdServer.serve(json("{'id':'m3','type':2,'action':1004,'texts':['mail'],'actionParams':['shop@example.com','hi','text']}"));
		adView.refreshAd();
		await(() -> received == 3);
		adView.currentAdView.performClick();
		// The started intent carries the mail intent in EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
		assertArrayEquals(new String[] { "shop@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void webPageButtonsCloseGoBackGoForwardAndLeave() {
		Intent intent = new Intent(activity, WebViewActivity.class).putExtra("url", HOST + "/landing");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(100).getParent()).getChildAt(1);
		assertEquals(HOST + "/landing", page.getUrl());
		// Robolectric's WebView loads nothing, so the history is pushed by hand for back and
		// forward to walk.
		shadowOf(page).pushEntryToHistory(HOST + "/landing");
		shadowOf(page).pushEntryToHistory(HOST + "/next");
		web.findViewById(992).performClick();
		assertEquals(HOST + "/landing", page.getUrl());
		web.findViewById(993).performClick();
		assertEquals(HOST + "/next", page.getUrl());
		web.findViewById(994).performClick();
		Intent leave = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, leave.getAction());
		assertEquals(HOST + "/next", leave.getDataString());
		web.findViewById(991).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void theAdTimeoutRequestsTheNextAdAndTheCloseHandleHidesItsLabel() throws Exception {
		// The timeout is in seconds: nothing happens after 1 s, and the next ad is asked for after
		// 2 s.
		AdServer.serve(json("{'id':'r1','type':2,'action':1001,'timeout':2,'texts':['first'],'actionParams':['" + HOST + "/landing']}"));
		AdServer.serve(json("{'id':'r2','type':2,'action':1001,'texts':['second'],'actionParams':['" + HOST + "/landing']}"));
		adView.setAppKey("key-1");
		await(() -> received == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, received);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> received == 2);
		assertEquals("r2", adView.currentAd.getId());

		View label = adView.currentAdView.closeButton.findViewById(2000);
		adView.currentAdView.closeButton.findViewById(1000).performClick();
		// The label is still visible right after the click and only hides later.
		assertEquals(View.VISIBLE, label.getVisibility());
		await(() -> label.getVisibility() == View.GONE);
	}

	@Test
	public void theDistanceLabelShowsMetresThenKilometres() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.905);
		here.setLongitude(116.4);
		shadowOf(locations).simulateLocation(here);
		AdDisplay display = AdDisplay.getInstance(activity);
		display.showAd(adView, new AdEntity(new JSONObject(json("{'id':'g1','type':2,'action':1001,'lat':39.9,'lon':116.4}"))));
		TextView distance = display.findViewById(902);
		// 0.005° of latitude is about 555 m, shown as whole metres.
		assertEquals("555\nm", distance.getText().toString());
		here.setLatitude(39.92);
		display.onLocationChanged(here);
		// 0.02° of latitude is about 2221 m, shown as whole kilometres: 2.
		assertEquals("2\nKm", distance.getText().toString());
		display.clear();
		// clear() also stops the location updates the display asked for.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(display));
	}

	@Test
	public void cryptoAndBase64RoundTrip() {
		String key = CryptoUtils.makeKey("key-1");
		String text = "{'texts':['广告']}";
		byte[] sealed = CryptoUtils.encrypt(text, key);
		// The key is made from the app key, and the sealed bytes go through Base64 before they are
		// decrypted.
		assertEquals(text, new String(CryptoUtils.decrypt(Base64Util.encode(sealed, false), key), StandardCharsets.UTF_8));
		try {
			// A key made from another app key must be refused with IllegalArgumentException.
			CryptoUtils.decrypt(Base64Util.encode(sealed, false), CryptoUtils.makeKey("key-2"));
			fail("another app key must not decrypt");
		} catch (IllegalArgumentException expected) {
		}
		// Runs the round trip for lengths 1, 34, 67 and 100.
		for (int length = 1; length <= 100; length += 33) {
			byte[] data = new byte[length];
			for (int i = 0; i < length; i++) {
				// The cast wraps i * 37, so the data holds negative bytes as well.
				data[i] = (byte) (i * 37);
			}
			assertArrayEquals(data, Base64Util.decode(Base64Util.encode(data, true)));
		}
	}
}
