package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.menu.MCLibEventMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

import java.util.List;

/**
 * The events screen: the event hall (status type 1) and friends' events (2) under the tabs of
 * {@link MCLibEventMainBar}; it shows the heartbeat's system messages.
 */
public class MCLibEventBundleActivity extends MCLibSysBaseActivity {

	/**
	 * The tab shown now, changed through setStatusType. A load whose tab no longer matches this is
	 * dropped.
	 */
	private int statusType;
	private ListView eventListView;

	private MCLibUpdateListDelegate updateEventDelegate = new MCLibUpdateListDelegate() {
		public void updateList(final int page, final int pageSize, final boolean isNewData) {
			// Taken before the thread starts, so the result can be checked against the tab still
			// shown when it arrives.
			final int type = statusType;
			new Thread() {
				public void run() {
					MCLibStatusService statusService = new MCLibStatusServiceImpl(
							MCLibEventBundleActivity.this);
					int uid = new MCLibUserInfoServiceImpl(MCLibEventBundleActivity.this)
							.getLoginUserId();
					// Type 2 reads friends' events. Any other type, 1 included, reads the event
					// hall.
					final List<MCLibUserStatus> eventList = type == 2
							? statusService.getFriendEvents(uid, page, pageSize, isNewData)
							: statusService.getHallEvents(uid, page, pageSize, isNewData);
					mHandler.post(new Runnable() {
						public void run() {
							// A tab chosen meanwhile has its own load coming.
							if (type == statusType) {
								showStatusList(eventListView, eventList);
								showNewSysMsgs();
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
		setContentView(R.layout.mc_lib_events_bundle);
		initSysMsgWidgets();
		eventListView = (ListView) findViewById(R.id.mcLibBundledListView);
		// 1 is the event hall tab.
		new MCLibEventMainBar().buildActionBar(this, updateEventDelegate, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages that arrived while the screen was away show on return.
		showNewSysMsgs();
	}

	/** Shows the system messages the heartbeat brought, unless the box is up already. */
	private void showNewSysMsgs() {
		if (sysMsgMaskLayer.getVisibility() != View.VISIBLE
				&& !MCLibHeartBeatOSService.sysMsgList.isEmpty()) {
			showSysMsgBox();
		}
	}

	public void setStatusType(Integer statusType) {
		this.statusType = statusType;
	}

	@Override
	public Handler getCurrentHandler() {
		return mHandler;
	}
}
