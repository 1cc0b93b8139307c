package com.brasanix.lib.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.android.constants.MCLibCommunicationTypeConstant;
import com.brasanix.android.db.UserCommunicationQueueDBUtil;
import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.impl.MCLibPublishMoodDelegateImpl;
import com.brasanix.lib.android.ui.delegate.impl.MCLibSendFeedbackDelegateImpl;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;
import communityserver.Statuses.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the words dialog end to end against a local CommunityServer, with alice logged in before
 * each test so every publish can reach the queue service.
 */
@RunWith(RobolectricTestRunner.class)
public class MCLibPublishWordsDialogTest {

	private CommunityServer server;
	private Account alice;
	private Activity activity;
	private UserCommunicationQueueDBUtil queue;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		alice = server.accounts.add("alice", "secret");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("rs_succ", new MCLibUserInfoServiceImpl(activity).doLogin(0, alice.name, "",
				MD5Util.toMD5("secret"), true, true, null));
		queue = UserCommunicationQueueDBUtil.getInstance(activity);
	}

	@After
	public void tearDown() throws Exception {
		// Brings the server back up in case the test took it down.
		server.up();
	}

	private MCLibPublishWordsDialog moodDialog(int maxWords) {
		MCLibPublishMoodDelegateImpl delegate = new MCLibPublishMoodDelegateImpl(activity);
		MCLibPublishWordsDialog dialog = new MCLibPublishWordsDialog(activity,
				R.string.mc_lib_update_mood_title, delegate, maxWords);
		// The delegate and the dialog refer to each other, so the dialog is handed to the delegate
		// only after both exist.
		delegate.setDialog(dialog);
		return dialog;
	}

	private static void publish(MCLibPublishWordsDialog dialog, String text) {
		dialog.show();
		((EditText) dialog.findViewById(R.id.mcLibContentEditText)).setText(text);
		dialog.findViewById(R.id.mcLibPublishBtn).performClick();
	}

	/** Runs the queue service for the start the delegate asked for, until it stops itself. */
	private void runQueue(Intent intent) throws Exception {
		// Fails early if the delegate started some other component.
		assertEquals(MCLibUserPublishQueueService.class.getName(), intent.getComponent().getClassName());
		ServiceController<MCLibUserPublishQueueService> service = Robolectric
				.buildService(MCLibUserPublishQueueService.class, intent).create().startCommand(0, 1);
		// Polls for up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper each
		// round so work posted from the background can run.
		for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	private Intent startedService() {
		return shadowOf(activity).getNextStartedService();
	}

	@Test
	public void moodAndFeedbackTravelFromTheDialogThroughTheQueueToTheServer() throws Exception {
		MCLibPublishWordsDialog dialog = moodDialog(500);
		publish(dialog, "今天练腿");
		// A valid publish closes the dialog before the queue has sent anything.
		assertFalse(dialog.isShowing());
		runQueue(startedService());
		Status mood = server.statuses.statuses.get(0);
		assertEquals(alice.uid, mood.uid);
		assertEquals(MCLibCommunicationTypeConstant.COMMUNICATION_TYPE_MOOD, mood.type);
		assertEquals("今天练腿", mood.content);
		assertEquals("今天练腿", alice.mood);
		// A sent entry leaves the queue.
		assertTrue(queue.getAllStatus().isEmpty());

		MCLibSendFeedbackDelegateImpl delegate = new MCLibSendFeedbackDelegateImpl(activity);
		dialog = new MCLibPublishWordsDialog(activity, R.string.mc_lib_send_feedback, delegate, 500);
		delegate.setDialog(dialog);
		publish(dialog, "图片很清楚");
		runQueue(startedService());
		assertEquals("图片很清楚", server.statuses.feedbackBox.get(0).content);
		// Feedback goes to the feedback box only, so the mood is still the only status.
		assertEquals(1, server.statuses.statuses.size());
		assertTrue(queue.getAllStatus().isEmpty());
	}

	@Test
	public void queuedEntryStaysWhileTheServerIsDownAndGoesOutOnTheNextStart() throws Exception {
		server.down();
		publish(moodDialog(500), "休息一天");
		// With the server down, the run ends but the entry stays queued.
		runQueue(startedService());
		assertEquals("休息一天", queue.getAllStatus().get(0).getContent());

		server.up();
		// A plain start, not one asked for by a delegate, also sends what is queued.
		runQueue(new Intent(activity, MCLibUserPublishQueueService.class));
		assertEquals("休息一天", alice.mood);
		assertTrue(queue.getAllStatus().isEmpty());
	}

	@Test
	public void emptyOrTooLongTextIsRefusedWithoutQueueing() {
		MCLibPublishWordsDialog dialog = moodDialog(4);
		// Blank text counts as empty, and the toast names the range 1 to maxWords.
		publish(dialog, "  ");
		assertEquals("请输入1到4个字", ShadowToast.getTextOfLatestToast());
		publish(dialog, "一二三四五");
		// Five characters against a limit of 4 leave -1, and the dialog stays open without
		// queueing.
		assertEquals("还可输入-1字",
				((TextView) dialog.findViewById(R.id.mcLibWordsUpperLimit)).getText().toString());
		assertTrue(dialog.isShowing());
		assertNull(startedService());
		assertTrue(queue.getAllStatus().isEmpty());
	}
}
