package com.brasanix.android.os.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.utils.MD5Util;

import communityserver.Accounts.Account;
import communityserver.CommunityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MCLibHeartBeatOSServiceTest {

	@After
	public void tearDown() {
		// sysMsgList is static, so messages left here would show up in later tests.
		MCLibHeartBeatOSService.sysMsgList.clear();
	}

	@Test
	public void heartBeatBringsTheUsersSystemMessagesAndOnExitStopsIt() throws Exception {
		CommunityServer server = CommunityServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Account alice = server.accounts.add("alice", "secret");
		Account bob = server.accounts.add("bob", "secret");
		// Only alice logs in, so the heartbeat must fetch her messages and leave bob's alone.
		new MCLibUserInfoServiceImpl(app).doLogin(0, alice.name, "", MD5Util.toMD5("secret"), true, true, null);
		server.heartBeat.add(bob.uid, "系统", "给 bob 的", 0, 0);
		server.heartBeat.add(alice.uid, "系统", "试试这个应用", 0, 42);

		ServiceController<MCLibHeartBeatOSService> heartBeat =
				Robolectric.buildService(MCLibHeartBeatOSService.class).create();
		// The service fetches off the test thread, so poll for up to 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (MCLibHeartBeatOSService.sysMsgList.isEmpty()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		MCLibSysMsgModel msg = MCLibHeartBeatOSService.sysMsgList.get(0);
		assertEquals(1, MCLibHeartBeatOSService.sysMsgList.size());
		assertEquals("试试这个应用", msg.getContent());
		assertEquals(42, msg.getTargetId());
		// Bob's message is still waiting on the server, while alice's was handed out.
		assertTrue(server.heartBeat.waiting.containsKey(bob.uid));
		assertFalse(server.heartBeat.waiting.containsKey(alice.uid));

		// Exiting must stop the heartbeat service, which shows as a stopped service on the
		// application.
		MCLibDeveloperServiceHelper.onExit(app);
		assertEquals(MCLibHeartBeatOSService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// destroy runs the service's onDestroy before the test ends.
		heartBeat.destroy();
	}
}
