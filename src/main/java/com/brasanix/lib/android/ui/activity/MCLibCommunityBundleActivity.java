package com.brasanix.lib.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.menu.MCLibStatusMainBar;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;
import com.brasanix.lib.android.ui.delegate.impl.MCLibPublishMoodDelegateImpl;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;

import java.util.List;

/**
 * The community screen: the status feeds under the tabs of {@link MCLibStatusMainBar} (1 hall,
 * 2 friends, 3 mine, 4 at me, 5 hall topics), the button that switches the hall between
 * statuses and topics (the community home mode, 1 or 5), and the ways to publish a mood and to
 * the events and friends screens. It starts the heartbeat and shows its system messages.
 */
public class MCLibCommunityBundleActivity extends MCLibSysBaseActivity {

	/**
	 * The publish dialog refuses a trimmed mood longer than this many characters, and its count of
	 * characters left starts from it.
	 */
	private static final int MOOD_UPPER_LIMIT = 140;

	/**
	 * The tab shown now, changed through setStatusType. A load whose tab no longer matches this is
	 * dropped.
	 */
	private int statusType;
	private ListView statusListView;
	private Button displayTypeBtn;

	private MCLibUpdateListDelegate updateStatusDelegate = new MCLibUpdateListDelegate() {
		public void updateList(final int page, final int pageSize, final boolean isNewData) {
			// Taken before the thread starts, so the result can be checked against the tab still
			// shown when it arrives.
			final int type = statusType;
			new Thread() {
				public void run() {
					// This runs off the UI thread. The list reaches the views only through
					// mHandler.
					final List<MCLibUserStatus> statusList = getStatusList(type, page, pageSize,
							isNewData);
					mHandler.post(new Runnable() {
						public void run() {
							// A tab chosen meanwhile has its own load coming.
							if (type == statusType) {
								showStatusList(statusListView, statusList);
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
		setContentView(R.layout.mc_lib_community_bundle);
		initSysMsgWidgets();
		statusListView = (ListView) findViewById(R.id.mcLibBundledListView);
		displayTypeBtn = (Button) findViewById(R.id.mcLibChangeCommunityHallDispTypeBtn);
		// The button label follows the stored mode: the forum text for 5, the twitter text for
		// anything else.
		updateDisplayTypeText();
		displayTypeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(
						MCLibCommunityBundleActivity.this);
				// Any stored mode other than 5 becomes 5. Only 5 goes back to 1.
				uis.updateCommunityHomeMode(uis.getCommunityHomeMode() == 5 ? 1 : 5);
				updateDisplayTypeText();
				// the hall tab reads the new mode and reloads
				findViewById(R.id.mcLibHallStatus).performClick();
			}
		});
		findViewById(R.id.mcLibPubMoodImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MCLibPublishMoodDelegateImpl delegate = new MCLibPublishMoodDelegateImpl(
						MCLibCommunityBundleActivity.this);
				MCLibPublishWordsDialog dialog = new MCLibPublishWordsDialog(
						MCLibCommunityBundleActivity.this, R.string.mc_lib_update_mood_title,
						delegate, MOOD_UPPER_LIMIT);
				// Set before showing, since the delegate is what closes the dialog after
				// publishing.
				delegate.setDialog(dialog);
				dialog.show();
			}
		});
		findViewById(R.id.mcLibEventImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MCLibCommunityBundleActivity.this,
						MCLibEventBundleActivity.class));
			}
		});
		findViewById(R.id.mcLibFriendsImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MCLibCommunityBundleActivity.this,
						MCLibUserBundleActivity.class));
			}
		});
		// Starting the heartbeat while it runs delivers another start to the same service, not a
		// second copy.
		startService(new Intent(this, MCLibHeartBeatOSService.class));
		// This comes last, so the list view and the delegate handed to the bar already exist. 1 is
		// the hall tab.
		new MCLibStatusMainBar().buildActionBar(this, updateStatusDelegate, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages that arrived while the screen was away show on return.
		showNewSysMsgs();
	}

	private List<MCLibUserStatus> getStatusList(int type, int page, int pageSize,
			boolean isNewData) {
		MCLibStatusService statusService = new MCLibStatusServiceImpl(this);
		// Every feed below is read for the logged-in user, except hall topics, which pass 0.
		int uid = new MCLibUserInfoServiceImpl(this).getLoginUserId();
		switch (type) {
		case 2:
			return statusService.getFollowedUserStatus(uid, page, pageSize, isNewData);
		case 3:
			return statusService.getMyStatus(uid, uid, page, pageSize, isNewData, true);
		case 4:
			return statusService.getTalkToMeStatus(uid, page, pageSize, isNewData);
		case 5:
			return statusService.getHallTopic(0, page, pageSize, isNewData);
		// Any type outside 2 to 5, 1 included, reads the hall statuses.
		default:
			return statusService.getHallStatus(uid, page, pageSize, isNewData);
		}
	}

	private void updateDisplayTypeText() {
		displayTypeBtn.setText(new MCLibUserInfoServiceImpl(this).getCommunityHomeMode() == 5
				? R.string.mc_lib_forum_mode : R.string.mc_lib_twitter_mode);
	}

	/** Shows the system messages the heartbeat brought, unless the box is up already. */
	private void showNewSysMsgs() {
		if (sysMsgMaskLayer.getVisibility() != View.VISIBLE
				&& !MCLibHeartBeatOSService.sysMsgList.isEmpty()) {
			showSysMsgBox();
		}
	}

	/**
	 * The mode switch only concerns the hall, so callers can hide it on other tabs.
	 */
	public void setDisplayTypeVisibility(int visibility) {
		displayTypeBtn.setVisibility(visibility);
	}

	public void setStatusType(Integer statusType) {
		this.statusType = statusType;
	}

	@Override
	public Handler getCurrentHandler() {
		return mHandler;
	}
}
