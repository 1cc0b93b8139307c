package com.brasanix.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibRecentChatUserService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCLibRecentChatUserServiceImplTest {

	private final MCLibRecentChatUserService service = new MCLibRecentChatUserServiceImpl(
			RuntimeEnvironment.getApplication());

	private MCLibUserInfo add(int uid, int unreadMsgCount, long lastMsgTime) {
		MCLibUserInfo user = new MCLibUserInfo();
		user.setUid(uid);
		user.setNickName("user" + uid);
		user.setUnreadMsgCount(unreadMsgCount);
		user.setLastMsgTime(lastMsgTime);
		// Every add must be stored, or the order checks below mean nothing.
		assertTrue(service.addOrUpdateRecentChatUser(user));
		return user;
	}

	private List<Integer> uids() {
		List<Integer> uids = new ArrayList<Integer>();
		for (MCLibUserInfo user : service.getRecentChatUsers()) {
			uids.add(user.getUid());
		}
		return uids;
	}

	@Test
	public void orderedByUnreadThenLastMessageAndReadAndRemoveActOnTheStore() {
		add(1, 0, 5000L);
		MCLibUserInfo two = add(2, 3, 1000L);
		add(3, 3, 2000L);
		add(4, 1, 9000L);
		// More unread comes first, and ties go to the later message: users 3 and 2 both have 3
		// unread, and 3's 2000 beats 2's 1000; then 4 with 1, then 1 with 0.
		assertEquals("[3, 2, 4, 1]", uids().toString());

		service.updateRecentChatUserMsgRead(two);
		assertEquals(0, service.getRecentChatUser(2).getUnreadMsgCount());
		// Once read, user 2 has 0 unread and its 1000 is older than user 1's 5000, so it moves to
		// the end.
		assertEquals("[3, 4, 1, 2]", uids().toString());

		assertTrue(service.removeRecentChatUser(4));
		assertNull(service.getRecentChatUser(4));
		// Removing a uid that is already gone returns false.
		assertFalse(service.removeRecentChatUser(4));
		assertEquals("[3, 1, 2]", uids().toString());
	}
}
