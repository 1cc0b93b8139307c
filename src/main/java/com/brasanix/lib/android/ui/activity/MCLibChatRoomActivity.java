package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasanix.android.api.MagicActionRestfulApiRequester;
import com.brasanix.android.constants.MCLibCommunicationTypeConstant;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.service.MCLibRecentChatUserService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.impl.MCLibRecentChatUserServiceImpl;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.helper.MagicActionJsonHelper;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.adapter.MCLibMagicGridViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The chat room with one user (the intent's USER_ID and USER_NAME): the talk messages both ways,
 * oldest first, a text field to talk, and the quick-response panel's grid of magic actions. A
 * chosen action plays over the room until it is confirmed, which sends it to the user, or
 * cancelled.
 */
public class MCLibChatRoomActivity extends MCLibAbstractBaseActivity implements
		MCLibCommunicationTypeConstant {

	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";

	public View gifMaskLayer;
	public ImageView previewGifView;
	public View gifPrgBarBox;
	public Button confirmBtn;

	private int loginUserId;
	private int userId;
	private String userName;
	private MCLibStatusService statusService;
	private ListView msgListView;
	private EditText msgEditText;
	private View quickRespBox;
	private GridView magicGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_lib_chat_room_list);
		// A missing USER_ID gives 0.
		userId = getIntent().getIntExtra(USER_ID, 0);
		userName = getIntent().getStringExtra(USER_NAME);
		setTitle(userName);
		loginUserId = new MCLibUserInfoServiceImpl(this).getLoginUserId();
		statusService = new MCLibStatusServiceImpl(this);
		msgListView = (ListView) findViewById(R.id.mcLibMsgHistoryListView);
		msgEditText = (EditText) findViewById(R.id.mcLibMsgEditText);
		quickRespBox = findViewById(R.id.mcLibQuickRespBox);
		magicGridView = (GridView) findViewById(R.id.mcLibMagicGridView);
		gifMaskLayer = findViewById(R.id.mcLibGifMaskLayer);
		previewGifView = (ImageView) findViewById(R.id.mcLibMagicGifView);
		gifPrgBarBox = findViewById(R.id.mcLibGifPrgBox);
		confirmBtn = (Button) findViewById(R.id.mcLibConfirmBtn);

		MCLibRecentChatUserService recentChatUserService = new MCLibRecentChatUserServiceImpl(this);
		MCLibUserInfo user = recentChatUserService.getRecentChatUser(userId);
		if (user == null) {
			user = new MCLibUserInfo();
			user.setUid(userId);
		}
		// Each visit stores the intent's name as the recent chat user's nickname and marks that
		// user's messages read locally.
		user.setNickName(userName);
		recentChatUserService.addOrUpdateRecentChatUser(user);
		recentChatUserService.updateRecentChatUserMsgRead(user);

		findViewById(R.id.mcLibSendMsgBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed, so blank input is never sent. Sending runs off the UI
				// thread, and the result returns through afterSend.
				final String content = msgEditText.getText().toString().trim();
				if (content.length() > 0) {
					new Thread() {
						public void run() {
							afterSend(statusService.talkToUser(loginUserId, content, userId), true);
						}
					}.start();
				}
			}
		});
		findViewById(R.id.mcLibQuickRespBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quickRespBox.setVisibility(View.VISIBLE);
				// The actions load only while the grid has no adapter. A failed load sets none, so
				// the next open tries again.
				if (magicGridView.getAdapter() == null) {
					loadMagicActions();
				}
			}
		});
		findViewById(R.id.mcLibQuickRespBackBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quickRespBox.setVisibility(View.GONE);
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final MCLibActionModel action = (MCLibActionModel) confirmBtn.getTag();
				gifMaskLayer.setVisibility(View.GONE);
				new Thread() {
					public void run() {
						// The action goes out as its id in text form; nameMagicActions turns the
						// id back into a name when shown.
						afterSend(statusService.sendMsg(loginUserId, String.valueOf(action.getActionId()),
								userId, userName, COMMUNICATION_TYPE_MAGIC_ACTION), false);
					}
				}.start();
			}
		});
		findViewById(R.id.mcLibCancelBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gifMaskLayer.setVisibility(View.GONE);
			}
		});
		updateMsgs();
	}

	/** A sent message shows in the conversation; a sent text leaves the field. */
	private void afterSend(final String rs, final boolean isText) {
		mHandler.post(new Runnable() {
			public void run() {
				// "rs_succ" is the value sendMsg and talkToUser give for success.
				if ("rs_succ".equals(rs)) {
					if (isText) {
						msgEditText.setText("");
					}
					updateMsgs();
				} else {
					Toast.makeText(MCLibChatRoomActivity.this, R.string.mc_lib_pub_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Loads the talk with the user: the user's messages to the logged-in user and those back, in
	 * the order they were sent; the user's unread ones are then marked read on the server.
	 */
	private void updateMsgs() {
		new Thread() {
			public void run() {
				// Only the first page of 20 is read from each side, so the room shows at most
				// forty messages.
				List<MCLibUserStatus> toMe = statusService.getTalkToMeStatus(loginUserId, 1, 20, true);
				List<MCLibUserStatus> mine = statusService.getMyStatus(loginUserId, loginUserId, 1, 20,
						true, false);
				// If either fetch fails, msgs stays null, and showStatusList keeps the current
				// rows and shows a toast.
				final List<MCLibUserStatus> msgs = toMe == null || mine == null ? null
						: new ArrayList<MCLibUserStatus>();
				if (msgs != null) {
					StringBuilder unread = new StringBuilder();
					for (MCLibUserStatus status : toMe) {
						// The inbox holds messages from every user; only this user's talk and
						// magic-action messages are kept.
						if (status.getUid() == userId && isTalk(status)) {
							msgs.add(status);
							if (status.getIsRead() == 0) {
								// The ids are joined with a trailing comma, e.g. "12,15,".
								unread.append(status.getStatusId()).append(',');
							}
						}
					}
					for (MCLibUserStatus status : mine) {
						if (status.getToUid() == userId && isTalk(status)) {
							msgs.add(status);
						}
					}
					// The two lists arrive separately, so sorting by ascending status id
					// interleaves them into one conversation.
					Collections.sort(msgs, new Comparator<MCLibUserStatus>() {
						public int compare(MCLibUserStatus s0, MCLibUserStatus s1) {
							return Long.compare(s0.getStatusId(), s1.getStatusId());
						}
					});
					if (unread.length() > 0) {
						// Only this user's unread ids are sent, and only when there is at least
						// one.
						statusService.notifyServerMsgRead(loginUserId, unread.toString());
					}
					// Runs before posting, so rows show action names from the start.
					nameMagicActions(msgs);
				}
				mHandler.post(new Runnable() {
					public void run() {
						showStatusList(msgListView, msgs);
						if (msgs != null) {
							msgListView.setSelection(msgs.size() - 1);
						}
					}
				});
			}
		}.start();
	}

	private static boolean isTalk(MCLibUserStatus status) {
		return status.getCommunicationType() == COMMUNICATION_TYPE_TALK
				|| status.getCommunicationType() == COMMUNICATION_TYPE_MAGIC_ACTION;
	}

	/** A magic action's row shows the action's name, not its id. */
	private void nameMagicActions(List<MCLibUserStatus> msgs) {
		// May reach the server, so this is only called from worker threads.
		List<MCLibActionModel> actions = getMagicActions();
		if (actions == null) {
			return;
		}
		HashMap<String, String> names = new HashMap<String, String>();
		for (MCLibActionModel action : actions) {
			names.put(String.valueOf(action.getActionId()), action.getShortName());
		}
		for (MCLibUserStatus status : msgs) {
			if (status.getCommunicationType() == COMMUNICATION_TYPE_MAGIC_ACTION
					&& names.containsKey(status.getContent())) {
				status.setContent(names.get(status.getContent()));
			}
		}
	}

	/** The magic actions from the dictionary, which the server fills on the first use. */
	private List<MCLibActionModel> getMagicActions() {
		UserMagicActionDictDBUtil dict = UserMagicActionDictDBUtil.getInstance(this);
		List<MCLibActionModel> actions = dict.getMagicActions();
		if (actions.isEmpty()) {
			actions = MagicActionJsonHelper.getJsonMagicActions(
					MagicActionRestfulApiRequester.getMagicActions(this));
			if (actions != null) {
				// Only a successful fetch is stored. After a failure the dictionary stays empty,
				// and the next call asks the server again.
				dict.saveMagicActions(actions);
			}
		}
		return actions;
	}

	private void loadMagicActions() {
		new Thread() {
			public void run() {
				final List<MCLibActionModel> magicActions = getMagicActions();
				mHandler.post(new Runnable() {
					public void run() {
						showMagicActions(magicActions);
					}
				});
			}
		}.start();
	}

	private void showMagicActions(List<MCLibActionModel> actions) {
		// On null no adapter is set, so the next quick-response tap retries.
		if (actions == null) {
			Toast.makeText(this, R.string.mc_lib_connection_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The adapter draws its cells from the actions; the image list only has to be as long.
		List<HashMap<String, Integer>> imageList = new ArrayList<HashMap<String, Integer>>();
		for (int i = 0; i < actions.size(); i++) {
			imageList.add(new HashMap<String, Integer>());
		}
		magicGridView.setAdapter(new MCLibMagicGridViewAdapter(this, imageList, actions,
				R.layout.mc_lib_magic_grid_item, new String[0], new int[0], mHandler));
	}
}
