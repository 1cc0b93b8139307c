package com.brasanix.lib.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the login dialog against a local CommunityServer, counting how often the delegate is
 * called.
 */
@RunWith(RobolectricTestRunner.class)
public class MCLibRegLoginDialogTest {

	private CommunityServer server;
	private Activity activity;
	private MCLibUserInfoServiceImpl service;
	private Account alice;
	/**
	 * Counts delegate calls; each successful login or register adds one.
	 */
	private int actions;
	private final MCLibUserActionDelegate delegate = new MCLibUserActionDelegate() {
		@Override
		public void doUserAction() {
			actions++;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		service = new MCLibUserInfoServiceImpl(activity);
		alice = server.accounts.add("alice", "secret");
	}

	@After
	public void tearDown() throws Exception {
		server.up();
	}

	private MCLibRegLoginDialog open(boolean isAutoLogin, boolean isChangeAccount) {
		MCLibRegLoginDialog dialog = new MCLibRegLoginDialog(activity, R.style.mc_lib_dialog,
				isAutoLogin, isChangeAccount, delegate);
		dialog.show();
		return dialog;
	}

	private static void fill(MCLibRegLoginDialog dialog, String name, String password) {
		((EditText) dialog.findViewById(R.id.mcLibUserNameOrEmailField)).setText(name);
		((EditText) dialog.findViewById(R.id.mcLibPasswordField)).setText(password);
	}

	private static String error(MCLibRegLoginDialog dialog) {
		TextView error = (TextView) dialog.findViewById(R.id.mcLibLoginRegError);
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	/** Lets the background request finish and its answer run on the UI thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 15 seconds, idling the main looper every 20 ms so answers posted from the
		// request can run.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void logsInARegisteredUserAndRunsTheDelegate() throws Exception {
		MCLibRegLoginDialog dialog = open(false, false);
		fill(dialog, alice.name, "secret");
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		await(() -> !dialog.isShowing());
		assertEquals(alice.uid, service.getLoginUserId());
		assertEquals(1, actions);
	}

	@Test
	public void wrongEmptyOrUnsentPasswordShowsTheErrorAndKeepsTheDialog() throws Exception {
		MCLibRegLoginDialog dialog = open(false, false);
		fill(dialog, alice.name, "wrong");
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		await(() -> error(dialog) != null);
		assertEquals(activity.getString(R.string.mc_lib_login_account_pwd_error_msg), error(dialog));

		server.down();
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		// Right after the click the previous error is hidden while the request runs.
		assertNull(error(dialog));
		await(() -> error(dialog) != null);
		assertEquals(activity.getString(R.string.mc_lib_connection_fail), error(dialog));

		fill(dialog, alice.name, "");
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		// An empty password is refused before any request, so the hint shows at once and the
		// progress bar stays hidden.
		assertEquals(activity.getString(R.string.mc_lib_user_password_hint), error(dialog));
		assertEquals(View.GONE, dialog.findViewById(R.id.mcLibLoginProgressBar).getVisibility());
		assertTrue(dialog.isShowing());
		// No login took place, so the service still reports 0 and the delegate never ran.
		assertEquals(0, service.getLoginUserId());
		assertEquals(0, actions);
	}

	@Test
	public void oneTapRegisterLogsTheNewUserIn() throws Exception {
		MCLibRegLoginDialog dialog = open(false, false);
		dialog.findViewById(R.id.mcLibAutoRegButton).performClick();
		await(() -> !dialog.isShowing());
		// The new account gets a uid above alice's and exists on the server.
		assertTrue(service.getLoginUserId() > alice.uid);
		assertTrue(server.accounts.users.containsKey(service.getLoginUserId()));
		assertEquals(1, actions);
	}

	@Test
	public void savedAccountIsPrefilledAndLogsInWithItsStoredMd5() throws Exception {
		// Logging in through the service first leaves alice as the saved account.
		assertEquals("rs_succ", service.doLogin(0, alice.name, "", MD5Util.toMD5("secret"), true, true, null));

		MCLibRegLoginDialog changing = open(false, true);
		// A dialog opened to change account starts with an empty name field.
		assertEquals("", ((EditText) changing.findViewById(R.id.mcLibUserNameOrEmailField)).getText().toString());
		changing.dismiss();

		MCLibRegLoginDialog dialog = open(false, false);
		assertEquals(alice.name, ((EditText) dialog.findViewById(R.id.mcLibUserNameOrEmailField)).getText().toString());
		// Only the name is prefilled; the login relies on the stored MD5.
		dialog.findViewById(R.id.mcLibLoginButton).performClick();
		await(() -> !dialog.isShowing());

		MCLibRegLoginDialog auto = open(true, false);
		// The auto-login dialog closes without any click.
		await(() -> !auto.isShowing());
		// One call from the prefilled login and one from auto-login; the service login did not
		// call the delegate.
		assertEquals(2, actions);
	}
}
