package com.brasanix.share.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.share.android.R;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;
import communityserver.Shares.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the share activity with TEXT for alice, logged in with site 1 bound on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MCShareAppActivityTest {

	private static final String TEXT = "推荐一款好应用，减肥达人";

	private CommunityServer server;
	private Account alice;
	private MCShareAppActivity activity;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		alice = server.accounts.add("alice", "secret");
		MCLibUserInfoServiceImpl users = new MCLibUserInfoServiceImpl(RuntimeEnvironment.getApplication());
		assertEquals("rs_succ", users.doLogin(0, alice.name, "", MD5Util.toMD5("secret"), true, true, null));
		// Binds site 1 for alice; the share's mark later equals this id.
		assertEquals("rs_succ", users.syncSites(alice.uid, "alice@weibo", "pw", 1, false));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCShareAppActivity.class);
		intent.putExtra("shareContent", TEXT);
		activity = Robolectric.buildActivity(MCShareAppActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.up();
	}

	/** Clicks the view and waits until the loading box it may show is gone again. */
	private void click(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		View loadingBox = activity.findViewById(R.id.mcShareLoadingBox);
		// Waits up to 1000 rounds of 10 ms and then requires the box to be hidden, so a click that
		// never shows it passes too.
		for (int i = 0; i < 1000 && loadingBox.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, loadingBox.getVisibility());
	}

	private void pickSite(int position) {
		GridView grid = (GridView) activity.findViewById(R.id.mcShareSitesGridView);
		// Builds the item view from the adapter and clicks its button, so no laid-out grid is
		// needed.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.mcShareSiteBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharesTheTextToABoundSite() throws Exception {
		assertEquals(TEXT, ((EditText) activity.findViewById(R.id.mcShareContentEditText)).getText().toString());
		// The count left after the 12 characters of TEXT.
		assertEquals("还可以输入128字", ((TextView) activity.findViewById(R.id.mcShareWordsUpperLimit)).getText());
		click(R.id.mcSharePublishBtn);
		GridView grid = (GridView) activity.findViewById(R.id.mcShareSitesGridView);
		// The bound site and an entry at position 1 that opens the bind page.
		assertEquals(2, grid.getAdapter().getCount());
		pickSite(0);
		// Selected site ids are kept as strings.
		assertEquals("1", activity.sitesSelected.get(0));

		click(R.id.mcShareSendShareBtn);
		assertEquals(1, server.shares.shares.size());
		Share share = server.shares.shares.get(0);
		assertEquals(alice.uid, share.uid);
		assertEquals(1, share.mark);
		assertEquals(TEXT, share.content);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// After a successful share the site selector's mask layer is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.mcShareSiteSelectorMaskLayer).getVisibility());
	}

	@Test
	public void refusalsAndTheServersReason() throws Exception {
		click(R.id.mcSharePublishBtn);
		server.down();
		// With no site selected the send is refused before any request, even with the server down.
		click(R.id.mcShareSendShareBtn);
		assertEquals("请至少选择一个网站", ShadowToast.getTextOfLatestToast());
		pickSite(0);
		((EditText) activity.findViewById(R.id.mcShareContentEditText)).setText(" ");
		click(R.id.mcShareSendShareBtn);
		assertEquals("请输入要分享的内容", ShadowToast.getTextOfLatestToast());
		server.up();

		((EditText) activity.findViewById(R.id.mcShareContentEditText)).setText(TEXT);
		// The server no longer has site 1 bound, so its refusal is shown and nothing is shared.
		server.accounts.syncSites.get(alice.uid).remove(1);
		click(R.id.mcShareSendShareBtn);
		assertEquals("还没有绑定网站", ShadowToast.getTextOfLatestToast());
		assertTrue(server.shares.shares.isEmpty());
	}

	@Test
	public void bindMoreOpensTheBindPageForTheUser() throws Exception {
		click(R.id.mcSharePublishBtn);
		pickSite(1);
		Intent bind = shadowOf(activity).getNextStartedActivity();
		// The bind page url ends with the logged-in user's id.
		assertTrue(bindPageUrl(bind).endsWith("&userId=" + alice.uid));
		bind.putExtra("appKey", "other-app");
		assertTrue(bindPageUrl(bind).contains("&appKey=other-app&"));
		bind.putExtra("appKey", "");
		// An empty appKey extra falls back to the default key.
		assertTrue(bindPageUrl(bind).contains("&appKey=brimefen-fitness&"));
	}

	private static String bindPageUrl(Intent intent) {
		// Builds the bind page from the intent and returns the url its WebView last loaded.
		MCShareBindSitesActivity page = Robolectric.buildActivity(MCShareBindSitesActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.mcShareWebView)).getLastLoadedUrl();
	}
}
