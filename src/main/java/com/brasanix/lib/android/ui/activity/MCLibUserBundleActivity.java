package com.brasanix.lib.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.menu.MCLibUserMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends screen: the users the logged-in user follows (tab type 100), the fans (101) and
 * the recommended users (103) under the tabs of {@link MCLibUserMainBar}. A list with more
 * pages ends in a "fetch more" row, which loads the next page below it; a user's row opens the
 * chat room with that user.
 */
public class MCLibUserBundleActivity extends MCLibSysBaseActivity {

	/**
	 * The tab shown now (100, 101 or 103), changed through setTabType. Loads for any other tab are
	 * dropped.
	 */
	private int tabType;
	private ListView userListView;
	private List<MCLibUserInfo> userList = new ArrayList<MCLibUserInfo>();

	private BaseAdapter userAdapter = new BaseAdapter() {
		public int getCount() {
			return userList.size();
		}

		public Object getItem(int position) {
			return userList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// The "fetch more" entry is drawn as a loading row, with no name or mood.
		public View getView(int position, View convertView, ViewGroup parent) {
			MCLibUserInfo user = userList.get(position);
			if (user.isFetchMore()) {
				return getLayoutInflater().inflate(R.layout.mc_lib_fetch_more_loading, parent,
						false);
			}
			View row = getLayoutInflater().inflate(R.layout.mc_lib_user_list_row, parent, false);
			((TextView) row.findViewById(R.id.mcLibUserName)).setText(user.getNickName());
			((TextView) row.findViewById(R.id.mcLibUserMoodText)).setText(user.getEmotionWords());
			return row;
		}
	};

	private MCLibUpdateListDelegate updateUserDelegate = new MCLibUpdateListDelegate() {
		public void updateList(final int page, final int pageSize, boolean isNewData) {
			// Taken before the thread starts, so a page that arrives after a tab switch can be
			// dropped.
			final int type = tabType;
			new Thread() {
				public void run() {
					MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(
							MCLibUserBundleActivity.this);
					int uid = uis.getLoginUserId();
					final List<MCLibUserInfo> users;
					// 101 reads the fans and 103 the recommended users. Any other type, 100
					// included, reads the users followed.
					if (type == 101) {
						users = uis.getFriendsFollowedTheUser(uid, page, pageSize);
					} else if (type == 103) {
						users = uis.getRecommendUsers(uid, page, pageSize);
					} else {
						users = uis.getFriendsUserFollowed(uid, page, pageSize);
					}
					mHandler.post(new Runnable() {
						public void run() {
							if (type == tabType) {
								showUserList(page, users);
							}
						}
					});
				}
			}.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_lib_user_list_bundled);
		initSysMsgWidgets();
		userListView = (ListView) findViewById(R.id.mcLibUserBundledListView);
		userListView.setAdapter(userAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position maps straight into userList, since the adapter's count is its size.
				MCLibUserInfo user = userList.get(position);
				if (user.isFetchMore()) {
					// The next page follows the one the fetch-more row carries, with 10 users per
					// page. showUserList puts it in place of that row.
					updateUserDelegate.updateList(user.getCurrentPage() + 1, 10, true);
				} else {
					Intent intent = new Intent(MCLibUserBundleActivity.this, MCLibChatRoomActivity.class);
					intent.putExtra(MCLibChatRoomActivity.USER_ID, user.getUid());
					intent.putExtra(MCLibChatRoomActivity.USER_NAME, user.getNickName());
					startActivity(intent);
				}
			}
		});
		// 100 is the followed users tab.
		new MCLibUserMainBar().buildActionBar(this, updateUserDelegate, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showNewSysMsgs();
	}

	/** The first page replaces the list; a later one replaces the "fetch more" row it ends in. */
	private void showUserList(int page, List<MCLibUserInfo> users) {
		// A null list means the load failed. The shown list is kept as it is.
		if (users == null) {
			Toast.makeText(this, R.string.mc_lib_connection_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, a first page of 10 users and a fetch-more row gives 11 rows. Page 2 drops
		// that row and adds its own users after the first 10.
		if (page == 1) {
			userList.clear();
		} else if (!userList.isEmpty() && userList.get(userList.size() - 1).isFetchMore()) {
			userList.remove(userList.size() - 1);
		}
		userList.addAll(users);
		userAdapter.notifyDataSetChanged();
		showNewSysMsgs();
	}

	/** Shows the system messages the heartbeat brought, unless the box is up already. */
	private void showNewSysMsgs() {
		if (sysMsgMaskLayer.getVisibility() != View.VISIBLE
				&& !MCLibHeartBeatOSService.sysMsgList.isEmpty()) {
			showSysMsgBox();
		}
	}

	public void setTabType(Integer tabType) {
		this.tabType = tabType;
	}

	@Override
	public Handler getCurrentHandler() {
		return mHandler;
	}
}
