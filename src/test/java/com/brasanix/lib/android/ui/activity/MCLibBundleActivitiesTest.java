package com.brasanix.lib.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brimefen.brimefen.tuijianshipu;

import com.brasanix.android.constants.MCLibCommunicationTypeConstant;
import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.android.service.impl.MCLibAppStoreServiceImpl;
import com.brasanix.android.service.impl.MCLibDownloadManagerServiceImpl;
import com.brasanix.android.service.impl.MCLibRecentChatUserServiceImpl;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.dialog.MCLibAppInfoDialog;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

import communityserver.Accounts.Account;
import communityserver.AppStore.App;
import communityserver.CommunityServer;
import communityserver.MagicActions.Action;
import communityserver.Statuses.Status;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The community, events, friends, chat room and download screens as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MCLibBundleActivitiesTest {

	private CommunityServer server;
	private Context context;
	private MCLibStatusService statuses;
	private MCLibUserInfoService users;
	private Account alice;
	private Account bob;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		context = RuntimeEnvironment.getApplication();
		statuses = new MCLibStatusServiceImpl(context);
		users = new MCLibUserInfoServiceImpl(context);
		alice = server.accounts.add("alice", "secret");
		bob = server.accounts.add("bob", "secret");
	}

	@After
	public void tearDown() {
		// sysMsgList is static, so messages left here would show up in later tests.
		MCLibHeartBeatOSService.sysMsgList.clear();
	}

	/** Polls until done, running the main looper 100 ms at a time so background answers and timed
	 * refreshes run. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 15 s, like the service tests.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Main-thread messages run only when the test idles the looper; moving the clock 100
			// ms lets delayed refreshes fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The text of the view with that id in each row the list shows (null where a row has none). */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The adapter may still be null before the first load; that counts as no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convert view builds a fresh row; fetch-more rows have no such view and give
			// null.
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			texts.add(text == null ? null : text.getText().toString());
		}
		return texts;
	}

	/** A finger lifted on a tab, which the main bars answer. */
	private static void touch(Activity activity, int tabId) {
		// The tabs answer a finger lifted on them, not performClick.
		activity.findViewById(tabId).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void login(Account account) {
		assertEquals("rs_succ", users.doLogin(0, account.name, "", MD5Util.toMD5("secret"), false, false, null));
	}

	private App addApp(String packageFile) {
		byte[] data = new byte[3000];
		// Seeding by the file name's hash gives each app its own bytes, the same on every run.
		new Random(packageFile.hashCode()).nextBytes(data);
		return server.appStore.add(packageFile, "0", packageFile, data);
	}

	private MCLibDownloadProfileModel profile(App app) {
		return DownloadAppDBUtil.getInstance(context).getDownloadProfile(app.appId);
	}

	private byte[] file(App app) throws Exception {
		return Files.readAllBytes(new File(MCLibAppDownloaderServiceImpl.getAppFileLocation(
				profile(app).getUrl(), context)).toPath());
	}

	@Test
	public void loginOpensTheHallAndTheTabsAndDisplayTypeSwitchTheFeed() throws Exception {
		// Bob's status goes to the hall; alice's mood becomes a status of her own.
		statuses.publishUserStatus(bob.uid, "今天跑了五公里", 0, "");
		statuses.modifyMyMood(alice.uid, "好开心");
		Activity home = Robolectric.buildActivity(tuijianshipu.class).setup().get();
		// With nobody logged in, this button opens the login dialog.
		home.findViewById(R.id.jianfeishigeshabutton).performClick();
		MCLibRegLoginDialog dialog = (MCLibRegLoginDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mcLibUserNameOrEmailField)).setText(alice.name);
		((EditText) dialog.findViewById(R.id.mcLibPasswordField)).setText("secret");
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		// The login runs in the background, and the dialog closes when it succeeds.
		await(() -> !dialog.isShowing());

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MCLibCommunityBundleActivity.class.getName(), next.getComponent().getClassName());
		// Built with the started intent, so whatever it carries reaches the screen.
		Activity community = Robolectric.buildActivity(MCLibCommunityBundleActivity.class, next).setup().get();
		ListView list = (ListView) community.findViewById(R.id.mcLibBundledListView);
		View displayType = community.findViewById(R.id.mcLibChangeCommunityHallDispTypeBtn);
		await(() -> column(list, R.id.mcLibMainContent).equals(Arrays.asList("今天跑了五公里")));
		assertEquals("bob", column(list, R.id.mcLibUserName).get(0));
		// A status from just now is not shown as a date with slashes.
		assertFalse(column(list, R.id.mcLibPublishTime).get(0), column(list, R.id.mcLibPublishTime).get(0).contains("/"));
		assertEquals(View.VISIBLE, displayType.getVisibility());

		touch(community, R.id.mcLibMyStatus);
		await(() -> column(list, R.id.mcLibMainContent).equals(Arrays.asList("好开心")));
		// The display-type button is shown only on the hall tab.
		assertEquals(View.GONE, displayType.getVisibility());
		touch(community, R.id.mcLibHallStatus);
		assertEquals(View.VISIBLE, displayType.getVisibility());
		displayType.performClick();
		// Switching sets home mode 5, relabels the button, and the hall then lists alice's mood
		// too, newest first.
		assertEquals(5, users.getCommunityHomeMode());
		assertEquals(community.getString(R.string.mc_lib_forum_mode), ((TextView) displayType).getText().toString());
		await(() -> column(list, R.id.mcLibMainContent).equals(Arrays.asList("好开心", "今天跑了五公里")));
	}

	@Test
	public void systemMessagesWrapAndOpenTheFeedbackOrTheAppWhichDownloads() throws Exception {
		App recommended = addApp("tiaosheng.apk");
		login(alice);
		// Type 0 with an app id offers the app, type 1 offers feedback, and type 2 offers nothing.
		server.heartBeat.add(alice.uid, "小助手", "推荐一个应用", 0, recommended.appId);
		server.heartBeat.add(alice.uid, "小助手", "欢迎提意见", 1, 0);
		server.heartBeat.add(alice.uid, "小助手", "今晚维护", 2, 0);
		ServiceController<MCLibHeartBeatOSService> heartBeat = Robolectric.buildService(MCLibHeartBeatOSService.class).create();
		await(() -> MCLibHeartBeatOSService.sysMsgList.size() == 3);
		// The screen reads the static list, so the service is no longer needed once all three are
		// in.
		heartBeat.destroy();

		Activity community = Robolectric.buildActivity(MCLibCommunityBundleActivity.class).setup().get();
		// Run the screen's posted work so the message mask shows.
		shadowOf(Looper.getMainLooper()).idle();
		TextView content = (TextView) community.findViewById(R.id.mcLibSysMsgContentText);
		TextView count = (TextView) community.findViewById(R.id.mcLibSysMsgCountText);
		TextView function = (TextView) community.findViewById(R.id.mcLibSysMsgFunctionBtn);
		assertEquals(View.VISIBLE, community.findViewById(R.id.mcLibSysMsgMaskLayer).getVisibility());
		// The counter reads "n/3" for the message shown.
		assertEquals("推荐一个应用 1/3 查看应用", content.getText() + " " + count.getText() + " " + function.getText());
		community.findViewById(R.id.mcLibSysMsgNextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("欢迎提意见 2/3 意见反馈", content.getText() + " " + count.getText() + " " + function.getText());
		assertEquals(View.VISIBLE, function.getVisibility());
		community.findViewById(R.id.mcLibSysMsgNextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// a notice of type 2 has no function
		assertEquals("今晚维护 3/3", content.getText() + " " + count.getText());
		assertEquals(View.INVISIBLE, function.getVisibility());
		// Next on the last message wraps to the first; two previous steps wrap back to 3 and then
		// to 2, so the counter reads 2/3.
		community.findViewById(R.id.mcLibSysMsgNextBtn).performClick();
		community.findViewById(R.id.mcLibSysMsgPreviousBtn).performClick();
		community.findViewById(R.id.mcLibSysMsgPreviousBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", count.getText().toString());
		assertEquals(View.VISIBLE, function.getVisibility());
		// The screen has taken the messages off the static list.
		assertTrue(MCLibHeartBeatOSService.sysMsgList.isEmpty());

		function.performClick();
		MCLibPublishWordsDialog feedback = (MCLibPublishWordsDialog) ShadowDialog.getLatestDialog();
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.mcLibPubTitle)).getText().toString());
		feedback.dismiss();

		// Previous from message 2 shows message 1, the app recommendation.
		community.findViewById(R.id.mcLibSysMsgPreviousBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		function.performClick();
		MCLibAppInfoDialog info = (MCLibAppInfoDialog) ShadowDialog.getLatestDialog();
		TextView name = (TextView) info.findViewById(R.id.mcLibAppName);
		// The app info loads in the background.
		await(() -> name.getText().toString().equals("tiaosheng.apk"));
		// A fee of "0" is shown as free.
		assertEquals("资费：免费", ((TextView) info.findViewById(R.id.mcLibAppFee)).getText().toString());
		info.findViewById(R.id.mcLibAppDownloadButton).performClick();

		Intent next = shadowOf(community).getNextStartedActivity();
		assertEquals(MCLibDownloadManagerActivity.class.getName(), next.getComponent().getClassName());
		Activity manager = Robolectric.buildActivity(MCLibDownloadManagerActivity.class, next).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.mcLibBundledListView);
		// The download runs to the end, and the manager shows it as done at 100%.
		await(() -> column(list, R.id.mcLibAppDownloadStatus).equals(Arrays.asList("完成")));
		assertEquals("100%", column(list, R.id.mcLibAppPercent).get(0));
		assertArrayEquals(recommended.packageData, file(recommended));
	}

	@Test
	public void downloadRowsCancelPauseAndResumeOneAppAtATime() throws Exception {
		App first = addApp("first.apk");
		App second = addApp("second.apk");
		for (App queued : new App[] { first, second }) {
			MCLibAppStoreAppModel model = new MCLibAppStoreServiceImpl(context).getAppInfo(0, queued.appId);
			MCLibDownloadProfileModel dpm = new MCLibDownloadProfileModel();
			dpm.setAppId(model.getAppId());
			dpm.setAppName(model.getAppName());
			dpm.setUrl(model.getDownloadPath());
			new MCLibDownloadManagerServiceImpl(context).addOrUpdateDownloadProfile(dpm, false);
		}
		// The store holds every download at byte 1000 until the latch opens.
		server.appStore.holdAt = 1000;
		server.appStore.hold = new CountDownLatch(1);
		Activity manager = Robolectric.buildActivity(MCLibDownloadManagerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.mcLibBundledListView);
		// 1000 of 3000 bytes is 33%; the second app waits at 0%, so only one app downloads at a
		// time.
		await(() -> column(list, R.id.mcLibAppPercent).equals(Arrays.asList("33%", "0%")));
		assertEquals(Arrays.asList("正在下载", "等待下载"), column(list, R.id.mcLibAppDownloadStatus));

		// Cancel the waiting app and pause the one that is downloading.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mcLibCancelDownloadBtn).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.mcLibStopResumeBtn).performClick();
		await(() -> column(list, R.id.mcLibAppDownloadStatus).equals(Arrays.asList("已暂停", "已删除")));
		// The latch opens only after both rows show their new state, so the first app cannot
		// finish before it is paused.
		server.appStore.hold.countDown();
		server.appStore.hold = null;
		assertEquals(Arrays.asList("继续", "继续"), column(list, R.id.mcLibStopResumeBtn));
		// Only one request was made so far: the cancelled app never started.
		assertEquals(Arrays.asList(0), server.appStore.requestedFrom);

		list.getAdapter().getView(0, null, list).findViewById(R.id.mcLibStopResumeBtn).performClick();
		await(() -> profile(first).getStatus() == 2);
		// Resuming the first app leaves the cancelled one at status 3 until its own row is
		// resumed.
		assertEquals(3, profile(second).getStatus());
		assertArrayEquals(first.packageData, file(first));
		list.getAdapter().getView(1, null, list).findViewById(R.id.mcLibStopResumeBtn).performClick();
		await(() -> profile(second).getStatus() == 2);
		assertArrayEquals(second.packageData, file(second));
		// The first app resumed from byte 1000; the second started from 0.
		assertEquals(Arrays.asList(0, 1000, 0), server.appStore.requestedFrom);
	}

	@Test
	public void eventAndFriendTabsLoadTheirListsAndFetchMoreLoadsPageTwo() throws Exception {
		Account carol = server.accounts.add("carol", "secret");
		login(alice);
		users.followUser(alice.uid, bob.uid);
		users.followUser(carol.uid, alice.uid);
		statuses.publishUserStatus(bob.uid, "周末爬山", 0, "");
		statuses.publishUserStatus(carol.uid, "晨跑", 0, "");

		Activity events = Robolectric.buildActivity(MCLibEventBundleActivity.class).setup().get();
		ListView eventList = (ListView) events.findViewById(R.id.mcLibBundledListView);
		// The event tab lists statuses of users followed and following, newest first; the friends
		// tab lists only bob, whom alice follows.
		await(() -> column(eventList, R.id.mcLibMainContent).equals(Arrays.asList("晨跑", "周末爬山")));
		touch(events, R.id.mcLibFriendsEvents);
		await(() -> column(eventList, R.id.mcLibMainContent).equals(Arrays.asList("周末爬山")));

		// Ten more accounts push the recommended users past one page.
		for (int i = 0; i < 10; i++) {
			server.accounts.add("new" + i, "secret");
		}
		Activity friends = Robolectric.buildActivity(MCLibUserBundleActivity.class).setup().get();
		ListView userList = (ListView) friends.findViewById(R.id.mcLibUserBundledListView);
		// The friends screen opens on the users alice follows.
		await(() -> column(userList, R.id.mcLibUserName).equals(Arrays.asList("bob")));
		touch(friends, R.id.mcLibUserFans);
		await(() -> column(userList, R.id.mcLibUserName).equals(Arrays.asList("carol")));
		touch(friends, R.id.mcLibRecommendUsers);
		// A full page of 10 plus a fetch-more row, which has no user name.
		await(() -> column(userList, R.id.mcLibUserName).size() == 11);
		assertEquals(null, column(userList, R.id.mcLibUserName).get(10));
		// Clicking fetch-more loads page 2 in its place, so the list still has 11 rows, now ending
		// with new9.
		shadowOf(userList).performItemClick(10);
		await(() -> !column(userList, R.id.mcLibUserName).contains(null));
		assertEquals(11, column(userList, R.id.mcLibUserName).size());
		assertEquals("new9", column(userList, R.id.mcLibUserName).get(10));
	}

	@Test
	public void aFollowedUsersRoomTalksAndSendsAMagicActionFromTheDictionary() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(alice);
		users.followUser(alice.uid, bob.uid);
		statuses.talkToUser(bob.uid, "在吗", alice.uid);
		Action hug = server.magicActions.add("拥抱", 0xFF0000);
		server.magicActions.add("飞吻", 0x0000FF);
		Activity friends = Robolectric.buildActivity(MCLibUserBundleActivity.class).setup().get();
		ListView userList = (ListView) friends.findViewById(R.id.mcLibUserBundledListView);
		await(() -> column(userList, R.id.mcLibUserName).equals(Arrays.asList("bob")));
		// Clicking a followed user opens a chat room with them.
		shadowOf(userList).performItemClick(0);
		Intent next = shadowOf(friends).getNextStartedActivity();
		MCLibChatRoomActivity room = Robolectric.buildActivity(MCLibChatRoomActivity.class, next).setup().get();
		assertEquals("bob", room.getTitle().toString());
		// Opening the room puts bob first among recent chats.
		assertEquals("bob", new MCLibRecentChatUserServiceImpl(context).getRecentChatUsers().get(0).getNickName());

		ListView msgs = (ListView) room.findViewById(R.id.mcLibMsgHistoryListView);
		await(() -> column(msgs, R.id.mcLibMainContent).equals(Arrays.asList("在吗")));
		// Loading the history marks bob's message read on the server.
		assertTrue(server.statuses.statuses.get(0).read);
		((EditText) room.findViewById(R.id.mcLibMsgEditText)).setText("在的");
		room.findViewById(R.id.mcLibSendMsgBtn).performClick();
		await(() -> column(msgs, R.id.mcLibMainContent).equals(Arrays.asList("在吗", "在的")));
		assertEquals(Arrays.asList("bob", "alice"), column(msgs, R.id.mcLibUserName));

		room.findViewById(R.id.mcLibQuickRespBtn).performClick();
		GridView grid = (GridView) room.findViewById(R.id.mcLibMagicGridView);
		// The grid lists both actions from the server.
		await(() -> grid.getChildCount() == 2);
		View hugCell = grid.getChildAt(0);
		assertEquals("拥抱", ((TextView) hugCell.findViewById(R.id.mcLibMagicShortNameText)).getText().toString());
		hugCell.performClick();
		// The preview loads in the background.
		await(() -> room.previewGifView.getDrawable() != null);
		assertEquals(View.VISIBLE, room.gifMaskLayer.getVisibility());
		// The preview is drawn in the action's colour 0xFF0000 with full alpha added, 0xFFFF0000.
		assertEquals(0xFFFF0000, ((BitmapDrawable) room.previewGifView.getDrawable()).getBitmap().getPixel(1, 1));
		// The confirm button carries the chosen action.
		assertEquals(hug.id, ((MCLibActionModel) room.confirmBtn.getTag()).getActionId());
		room.confirmBtn.performClick();
		assertNotEquals(View.VISIBLE, room.gifMaskLayer.getVisibility());
		await(() -> column(msgs, R.id.mcLibMainContent).equals(Arrays.asList("在吗", "在的", "拥抱")));
		Status magic = server.statuses.statuses.get(2);
		assertEquals(MCLibCommunicationTypeConstant.COMMUNICATION_TYPE_MAGIC_ACTION, magic.type);
		// The magic action goes to bob with the action id as its content.
		assertEquals(bob.uid + " " + hug.id, magic.toUid + " " + magic.content);

		// The dictionary keeps the actions: another room shows them with the server gone.
		server.down();
		// No @After here brings the server back, so finally must, even when an assertion fails.
		try {
			MCLibChatRoomActivity again = Robolectric.buildActivity(MCLibChatRoomActivity.class, next).setup().get();
			again.findViewById(R.id.mcLibQuickRespBtn).performClick();
			GridView kept = (GridView) again.findViewById(R.id.mcLibMagicGridView);
			await(() -> kept.getChildCount() == 2);
		} finally {
			server.up();
		}
	}
}
