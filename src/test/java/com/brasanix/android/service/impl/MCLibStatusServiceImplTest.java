package com.brasanix.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibStatusService;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibStatusServiceImplTest {

	private CommunityServer server;
	private MCLibStatusService service;
	private Account alice;
	private Account bob;

	@Before
	public void setUp() throws Exception {
		server = CommunityServer.start();
		service = new MCLibStatusServiceImpl(RuntimeEnvironment.getApplication());
		alice = server.accounts.add("alice", "secret");
		bob = server.accounts.add("bob", "secret");
	}

	@After
	public void tearDown() throws Exception {
		// Brings the server back after tests that take it down, even when an assertion fails
		// midway.
		server.up();
	}

	@Test
	public void hallFeedIsFetchedAsNewDataAndReadFromTheCacheWithTheServerDown() throws Exception {
		for (String content : new String[] { "一", "二", "三" }) {
			assertEquals("rs_succ", service.publishUserStatus(alice.uid, content, 0, ""));
		}
		// Page 1 of size 2 holds the newest two, 三 then 二; page 2 holds 一.
		List<MCLibUserStatus> hall = service.getHallStatus(bob.uid, 1, 2, true);
		assertEquals("三", hall.get(0).getContent());
		assertEquals("alice", hall.get(0).getUserName());
		assertEquals("一", service.getHallStatus(bob.uid, 2, 2, true).get(0).getContent());

		server.down();
		// With the server down, asking for new data (last argument true) gives null rather than
		// the cache.
		assertNull(service.getHallStatus(bob.uid, 1, 2, true));
		// Asking without new data reads the cache filled by the fetches above, on the same pages.
		assertEquals("二", service.getHallStatus(bob.uid, 1, 2, false).get(1).getContent());
		assertEquals("一", service.getHallStatus(bob.uid, 2, 2, false).get(0).getContent());
	}

	@Test
	public void replyJoinsItsThreadAndTheAtMeFeedAndForwardRaisesTheCount() throws Exception {
		service.publishUserStatus(alice.uid, "开始", 0, "");
		long rootId = service.getHallStatus(alice.uid, 1, 10, true).get(0).getStatusId();
		assertEquals("rs_succ", service.replyToUserStatus(bob.uid, "加油", rootId, rootId, 0, ""));
		// A reply to a missing status returns the server's message as it is.
		assertEquals("no such status", service.replyToUserStatus(bob.uid, "?", 999, 999, 0, ""));
		assertEquals("加油", service.getStatusThread(bob.uid, rootId, 1, 10).get(0).getContent());

		// Bob's reply shows in alice's at-me feed and carries the status it answers.
		MCLibUserStatus atMe = service.getTalkToMeStatus(alice.uid, 1, 10, true).get(0);
		assertEquals(bob.uid, atMe.getUid());
		assertEquals("开始", atMe.getReplyStatus().getContent());
		server.down();
		// The at-me feed is also cached, so it reads back with the server down.
		assertEquals("开始", service.getTalkToMeStatus(alice.uid, 1, 10, false).get(0)
				.getReplyStatus().getContent());
		server.up();

		assertEquals("rs_succ", service.forwordStatus(bob.uid, rootId));
		MCLibUserStatus root = service.getHallStatus(alice.uid, 1, 10, true).get(0);
		// The root counts the one forward and the one reply.
		assertEquals(1, root.getForwardNum());
		assertEquals(1, root.getReplyNum());
	}
}
