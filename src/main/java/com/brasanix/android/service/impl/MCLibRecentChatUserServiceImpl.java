/*
 * Gives access to the recent chat user records. Each method gets the RecentChatUsersDBUtil
 * singleton from the stored context and delegates to it. Only getRecentChatUsers adds behaviour:
 * it sorts the returned list with the inner comparator, so users with unread messages come first
 * and the most recent conversations follow.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.db.RecentChatUsersDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibRecentChatUserService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MCLibRecentChatUserServiceImpl implements MCLibRecentChatUserService {
	
	private Context context;
	
	public MCLibRecentChatUserServiceImpl(Context context) {
		
		super();
		this.context = context;
	}

	public List<MCLibUserInfo> getRecentChatUsers() {
		
		List<MCLibUserInfo> recentChatUsers = RecentChatUsersDBUtil.getInstance(context).getRecentChatUsers();
		// A null or empty result is returned as is, without sorting.
		if (recentChatUsers != null && !recentChatUsers.isEmpty()) {
			ComparatorRecentChatUser comparator = new ComparatorRecentChatUser();
			Collections.sort(recentChatUsers,comparator);
		}
		
		return recentChatUsers;
	}

	public MCLibUserInfo getRecentChatUser(int uId) {
		return RecentChatUsersDBUtil.getInstance(context).getRecentChatUser(uId);
	}

	public boolean removeRecentChatUser(int uId) {
		return RecentChatUsersDBUtil.getInstance(context).removeRecentChatUser(uId);
	}

	public boolean addOrUpdateRecentChatUser(MCLibUserInfo user) {
		return RecentChatUsersDBUtil.getInstance(context).addOrUpdateRecentChatUser(user);
	}

	public void updateRecentChatUserMsgRead(MCLibUserInfo user) {
		RecentChatUsersDBUtil.getInstance(context).updateRecentChatUserMsgRead(user);
	}
	
	/**
	 * Orders users by unread message count, then by last message time, both descending.
	 */
	public class ComparatorRecentChatUser implements Comparator<MCLibUserInfo> {
	
		/**
		 * Example: 3 unread against 1 gives -1, so the first user sorts ahead. With equal counts,
		 * the later last-message time goes first. With both equal, the result is 0 and the stable
		 * Collections.sort keeps the database order.
		 */
		public int compare(MCLibUserInfo user0, MCLibUserInfo user1) {
			int flag = 0;
			if (user0.getUnreadMsgCount() > user1.getUnreadMsgCount()) {
				flag = -1;
			}else if (user0.getUnreadMsgCount() < user1.getUnreadMsgCount()) {
				flag = 1;
			}
			if (flag == 0) {
				if (user0.getLastMsgTime() > user1.getLastMsgTime()) {
					flag = -1;
				}else if (user0.getLastMsgTime() < user1.getLastMsgTime()) {
					flag = 1;
				}
			}
			return flag;
		}
		
	}
	

}
