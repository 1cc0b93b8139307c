package com.brasanix.share.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCShareSyncSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.share.android.R;
import com.brasanix.share.android.activity.adapter.MCShareSitesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Share screen: the text from the "shareContent" extra in an editable field; publishing opens
 * the box with the user's sites, sending shares the text to the sites chosen there.
 */
public class MCShareAppActivity extends Activity {
	
	/**
	 * Caps both the field and the counter: 40 characters typed leaves 100.
	 */
	private static final int WORDS_LIMIT = 140;
	
	/** The grid's entry that opens the bind page instead of being chosen. */
	private static final int BIND_MORE_SITE_ID = -100;
	
	/** The chosen sites' ids as strings, kept by MCShareSitesAdapter. */
	public List<String> sitesSelected = new ArrayList<String>();
	
	public Button syncBtn;
	
	/**
	 * Made with the activity on the main thread, so runnables posted from the worker threads below
	 * run on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	private EditText contentEditText;
	private TextView wordsLeftText;
	private View siteBox;
	private View loadingBox;
	private GridView sitesGridView;
	private TextView errorMsgText;
	
	private int uid;
	private String appKey;
	private String domainUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mc_share_share_status);
		uid = new MCLibUserInfoServiceImpl(this).getLoginUserId();
		// Nobody logged in: the library's anonymous user id.
		if (uid == 0) {
			uid = -1;
		}
		appKey = getResources().getString(R.string.mc_share_app_key);
		domainUrl = getResources().getString(R.string.mc_share_domain_url);
		
		contentEditText = (EditText) findViewById(R.id.mcShareContentEditText);
		wordsLeftText = (TextView) findViewById(R.id.mcShareWordsUpperLimit);
		siteBox = findViewById(R.id.mcShareSiteSelectorMaskLayer);
		loadingBox = findViewById(R.id.mcShareLoadingBox);
		sitesGridView = (GridView) findViewById(R.id.mcShareSitesGridView);
		errorMsgText = (TextView) findViewById(R.id.mcShareErrorMsg);
		syncBtn = (Button) findViewById(R.id.mcShareSyncBtn);
		
		// Set before the text is filled in, so a "shareContent" longer than 140 characters is cut
		// to 140.
		contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(WORDS_LIMIT) });
		contentEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				updateWordsLeft();
			}
		});
		// The watcher is already attached here, so this text also updates the counter.
		contentEditText.setText(getIntent().getStringExtra("shareContent"));
		updateWordsLeft();
		initButtons();
	}
	
	private void initButtons() {
		findViewById(R.id.mcShareBackBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mcSharePublishBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadSites();
			}
		});
		findViewById(R.id.mcShareClsBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				siteBox.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.mcShareSendShareBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendShare();
			}
		});
		syncBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MCShareAppActivity.this, MCShareBindSitesActivity.class);
				// This is -1 when nobody is logged in.
				intent.putExtra("uid", uid);
				intent.putExtra("appKey", appKey);
				startActivity(intent);
			}
		});
		findViewById(R.id.mcShareRecommendBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MCShareAppActivity.this, MCShareMoreInfoActivity.class);
				intent.putExtra("appKey", appKey);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Counts characters, not words, despite the names.
	 */
	private void updateWordsLeft() {
		wordsLeftText.setText(getResources().getString(R.string.mc_share_words_left,
				WORDS_LIMIT - contentEditText.length()));
	}
	
	/**
	 * Opens the sites box and fills its grid with the user's sites, plus the entry that binds
	 * more.
	 */
	private void loadSites() {
		// The error from an earlier load is hidden, and the loading box covers the grid until
		// showSites runs.
		siteBox.setVisibility(View.VISIBLE);
		errorMsgText.setVisibility(View.GONE);
		loadingBox.setVisibility(View.VISIBLE);
		// The service call runs off the main thread, and only the result is posted back to the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				MCShareSyncSiteService service = new MCShareSyncSiteServiceImpl(uid, MCShareAppActivity.this);
				final List<MCShareSyncSiteModel> sites = service.getAllSyncSites(appKey, domainUrl, false);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showSites(sites);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Each map holds a single entry, the site name mapped to its site id, for MCShareSitesAdapter.
	 */
	private void showSites(List<MCShareSyncSiteModel> sites) {
		List<HashMap<String, Integer>> data = new ArrayList<HashMap<String, Integer>>();
		for (MCShareSyncSiteModel site : sites) {
			HashMap<String, Integer> item = new HashMap<String, Integer>();
			item.put(site.getSiteName(), site.getSiteId());
			data.add(item);
		}
		// The bind entry is always last. When the user has no sites it is the only entry, and the
		// no-site message shows above it.
		HashMap<String, Integer> bindMore = new HashMap<String, Integer>();
		bindMore.put(getResources().getString(R.string.mc_share_bind_more), BIND_MORE_SITE_ID);
		data.add(bindMore);
		sitesGridView.setAdapter(new MCShareSitesAdapter(this, data,
				R.layout.mc_share_widget_site_grid_item, new String[0], new int[0], mHandler));
		if (sites.isEmpty()) {
			errorMsgText.setText(R.string.mc_share_no_site_bind);
			errorMsgText.setVisibility(View.VISIBLE);
		}
		// Hidden on every path, the empty list included.
		loadingBox.setVisibility(View.GONE);
	}
	
	private void sendShare() {
		// The text and the joined ids are read here on the main thread, because views must not be
		// read from the worker thread.
		final String content = contentEditText.getText().toString();
		// Text of only spaces counts as empty.
		if (content.trim().length() == 0) {
			Toast.makeText(this, R.string.mc_share_publish_words_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		if (sitesSelected.isEmpty()) {
			Toast.makeText(this, R.string.mc_share_select_at_least_one, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, ["3", "7"] becomes "3,7".
		final String ids = TextUtils.join(",", sitesSelected);
		loadingBox.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				MCShareSyncSiteService service = new MCShareSyncSiteServiceImpl(uid, MCShareAppActivity.this);
				final String rs = service.shareInfo(content, "", ids, "", appKey, domainUrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loadingBox.setVisibility(View.GONE);
						// Only success closes the sites box. After any other reply the box stays
						// open, so the user can try again.
						if ("rs_succ".equals(rs)) {
							siteBox.setVisibility(View.GONE);
							Toast.makeText(MCShareAppActivity.this, R.string.mc_share_share_succ,
									Toast.LENGTH_SHORT).show();
						} else if ("nonBindSite".equals(rs)) {
							Toast.makeText(MCShareAppActivity.this, R.string.mc_share_no_site_bind,
									Toast.LENGTH_SHORT).show();
						} else {
							// Any other reply is shown to the user as it came back.
							Toast.makeText(MCShareAppActivity.this, rs, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
