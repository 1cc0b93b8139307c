package com.brasanix.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brasanix.android.db.SharedUserDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.utils.MD5Util;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibUserInfoServiceImplTest {

	private CommunityServer server;
	private MCLibUserInfoService service;
	private Account alice;
	private Account bob;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		service = new MCLibUserInfoServiceImpl(RuntimeEnvironment.getApplication());
		alice = server.accounts.add("alice", "secret");
		bob = server.accounts.add("bob", "secret");
	}

	@After
	public void tearDown() throws Exception {
		// Brings the server back after tests that take it down, even when an assertion fails
		// midway.
		server.up();
	}

	private void logInAlice() {
		// The password is passed as its MD5 hash, and that hash is what the login user keeps.
		assertEquals("rs_succ", service.doLogin(0, alice.name, "", MD5Util.toMD5("secret"), true, true, null));
	}

	private static int uid(MCLibUserInfo user) {
		// Fetch-more rows stand for the next page rather than a user, so they map to -1.
		return user.isFetchMore() ? -1 : user.getUid();
	}

	@Test
	public void logInRegisterAndTheirFailures() throws Exception {
		logInAlice();
		assertEquals(alice.uid, service.getLoginUserId());
		assertEquals("alice", service.getLoginUser().getNickName());
		assertEquals(MD5Util.toMD5("secret"), service.getLoginUser().getPassword());
		assertTrue(service.isAutoLogin());

		// Registering creates a new account, with a uid above alice's, and logs it in.
		MCLibUserInfo registered = service.regUser();
		assertTrue(registered.getUid() > alice.uid);
		assertEquals(registered.getUid(), service.getLoginUserId());
		// The local store keeps both alice and the registered user.
		assertEquals(2, service.getAllLocalUsers().size());
		assertEquals("rs_succ", service.doLogin(0, registered.getName(), "", registered.getPassword(), true, false, null));

		// A wrong password and an unreachable server give different results.
		assertEquals("loginFail", service.doLogin(0, alice.name, "", MD5Util.toMD5("wrong"), true, true, null));
		server.down();
		assertEquals("network_unavailable", service.doLogin(0, alice.name, "", MD5Util.toMD5("secret"), true, true, null));
	}

	@Test
	public void hostAppAccountIsServedFromMemory() {
		// A host-app account logs in with result 0 but does not count as logged in to the
		// community.
		assertEquals(0, service.doLoginByBPUserAccount("host-7", "carol", 2));
		assertFalse(service.isUserLoginMC());
		// The server made an account for the nickname "carol".
		Account carol = server.accounts.users.values().stream()
				.filter(a -> "carol".equals(a.nickName)).findFirst().get();
		assertEquals(carol.uid, service.getLoginUserId());
		assertEquals("carol", service.getLoginUserNickName());
		// That user stays in memory and is never saved as the current local user.
		assertNull(SharedUserDBUtil.getInstance(RuntimeEnvironment.getApplication()).getCurrentUserInfo());
	}

	@Test
	public void followShowsInFansAndFollowsPagedWithFetchMore() throws Exception {
		logInAlice();
		assertEquals("rs_succ", service.followUser(alice.uid, bob.uid));
		assertEquals(alice.uid, uid(service.getUserFans(alice.uid, bob.uid, 1, 10).get(0)));
		assertEquals(bob.uid, uid(service.getFriendsUserFollowed(alice.uid, 1, 10).get(0)));
		for (int i = 0; i < 2; i++) {
			// Two more fans with no name.
			service.followUser(server.accounts.add(null, "x").uid, bob.uid);
		}
		List<MCLibUserInfo> firstPage = service.getUserFans(alice.uid, bob.uid, 1, 2);
		// Three fans at page size 2: two users plus a fetch-more row, and the first row carries
		// the total of 3.
		assertEquals(3, firstPage.size());
		assertEquals(3, firstPage.get(0).getTotalNum());
		assertTrue(firstPage.get(2).isFetchMore());
		// Page 2 holds only the last fan, with no fetch-more row.
		assertEquals(1, service.getUserFans(alice.uid, bob.uid, 2, 2).size());

		assertEquals("rs_succ", service.cancelFollowUser(alice.uid, bob.uid));
		assertEquals(Collections.emptyList(), service.getFriendsUserFollowed(alice.uid, 1, 10));
	}

	@Test
	public void profilePasswordBlackListAndSyncSites() throws Exception {
		logInAlice();
		// A nickname someone else has is refused and leaves the local nickname alone.
		assertEquals("nickNameExist", service.changeUserProfile(alice.uid, "bob", 1, "1990-01-01", "", "Beijing"));
		assertEquals("alice", service.getLoginUserNickName());
		assertEquals("rs_succ", service.changeUserProfile(alice.uid, "alicia", 2, "1990-01-01", "", "Beijing"));
		assertEquals("alicia", service.getLoginUserNickName());
		// An accepted change is kept both locally and on the server.
		assertEquals("alicia", alice.nickName);
		assertEquals("alicia", service.getUserProfile(alice.uid).getNickName());

		assertEquals("rs_succ", service.changeUserPwd(alice.uid, "newpass"));
		// The new password is given in plain text, but both sides keep its MD5.
		assertEquals(MD5Util.toMD5("newpass"), service.getLoginUser().getPassword());
		assertEquals(MD5Util.toMD5("newpass"), alice.password);

		assertEquals("rs_succ", service.addToBlackList(alice.uid, bob.uid));
		assertEquals(bob.uid, service.getBlockList(alice.uid, 1, 10).get(0).getUid());
		assertEquals("blockItself", service.addToBlackList(alice.uid, alice.uid));
		assertEquals("blockNonUser", service.addToBlackList(alice.uid, 99999));

		assertEquals("rs_succ", service.syncSites(alice.uid, "alice@site", "pw", 3, false));
		assertEquals(Collections.singletonMap(3, "alice@site"), service.getAllSyncSites(alice.uid));
		assertEquals("alice@site", server.accounts.syncSites.get(alice.uid).get(3));
		// The last argument true unbinds the site, emptying it both locally and on the server.
		assertEquals("rs_succ", service.syncSites(alice.uid, "alice@site", "pw", 3, true));
		assertTrue(service.getAllSyncSites(alice.uid).isEmpty());
		assertTrue(server.accounts.syncSites.get(alice.uid).isEmpty());
	}
}
