package com.brasanix.android.service;

import com.brasanix.android.model.MCLibUserInfo;

import java.util.List;

/**
 * The users the phone's user chatted with lately, with their unread message count and the time
 * of their last message.
 */
public interface MCLibRecentChatUserService {

	public List<MCLibUserInfo> getRecentChatUsers();

	public MCLibUserInfo getRecentChatUser(int uId);

	public boolean removeRecentChatUser(int uId);

	/**
	 * One call both adds and updates, so callers need not look the user up with getRecentChatUser
	 * first.
	 */
	public boolean addOrUpdateRecentChatUser(MCLibUserInfo user);

	public void updateRecentChatUserMsgRead(MCLibUserInfo user);

}
