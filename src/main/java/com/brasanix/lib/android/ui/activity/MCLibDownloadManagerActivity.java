package com.brasanix.lib.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.MCLibDownloadManagerService;
import com.brasanix.android.service.impl.MCLibAppDownloaderServiceImpl;
import com.brasanix.android.service.impl.MCLibDownloadManagerServiceImpl;
import com.brasanix.lib.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download manager: lists the app download profiles and, while open, reads them again from
 * the download database every second. The apps download one at a time, in the order they were
 * queued: the next waiting one (status 0, stopReq 0) starts when none is downloading (status 1).
 * Each row pauses (stopReq 1, which a running download reads and stops on), resumes a paused or
 * removed app, or cancels (status 3, which a running download reads and deletes its file on).
 */
public class MCLibDownloadManagerActivity extends MCLibAbstractBaseActivity {

	/**
	 * Milliseconds between rereads of the profiles while the screen is in front.
	 */
	private static final long REFRESH_INTERVAL = 1000;

	private MCLibAppDownloaderService appDownloaderService;
	private MCLibDownloadManagerService downloadManagerService;
	private List<MCLibDownloadProfileModel> profiles = new ArrayList<MCLibDownloadProfileModel>();

	private Runnable refresh = new Runnable() {
		public void run() {
			refreshDownloads();
			// It posts itself again. One post in onResume keeps the loop going until onPause
			// removes it.
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	private BaseAdapter downloadAdapter = new BaseAdapter() {
		public int getCount() {
			return profiles.size();
		}

		public Object getItem(int position) {
			return profiles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated every time and convertView is ignored, so each row's listeners
			// hold only its own model.
			View row = getLayoutInflater().inflate(R.layout.mc_lib_download_manager_list_row,
					parent, false);
			final MCLibDownloadProfileModel model = profiles.get(position);
			// For example, 3,000,000 of 12,000,000 bytes gives 25. The 100L makes the product a
			// long. A file size of 0, still unknown or cleared by a cancel, shows 0%.
			int percent = model.getFileSize() > 0
					? (int) (model.getDownloadSize() * 100L / model.getFileSize()) : 0;
			// A running download asked to pause shows as running until it has stopped.
			final boolean paused = model.getStatus() == 0 && model.getStopReq() == 1
					|| model.getStatus() == 3;
			((TextView) row.findViewById(R.id.mcLibAppName)).setText(model.getAppName());
			((TextView) row.findViewById(R.id.mcLibAppPercent)).setText(percent + "%");
			((TextView) row.findViewById(R.id.mcLibAppDownloadStatus)).setText(statusText(model));
			((ProgressBar) row.findViewById(R.id.mcLibDownloadProgressBar)).setProgress(percent);
			Button stopResumeBtn = (Button) row.findViewById(R.id.mcLibStopResumeBtn);
			Button cancelBtn = (Button) row.findViewById(R.id.mcLibCancelDownloadBtn);
			stopResumeBtn.setText(paused ? "继续" : "暂停");
			// A finished app (2) has nothing to pause or resume.
			stopResumeBtn.setVisibility(model.getStatus() == 2 ? View.INVISIBLE : View.VISIBLE);
			// Only a waiting (0) or running (1) app can be cancelled.
			cancelBtn.setVisibility(model.getStatus() < 2 ? View.VISIBLE : View.INVISIBLE);
			stopResumeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (paused) {
						new MCLibAppDownloaderServiceImpl(model, MCLibDownloadManagerActivity.this)
								.doResumeDownload();
					} else {
						// This is only a request. The status stays as it is until the download
						// reads it and stops.
						model.setStopReq(1);
						downloadManagerService.addOrUpdateDownloadProfile(model, true);
					}
					refreshDownloads();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean running = model.getStatus() == 1;
					// The sizes are zeroed so the row shows 0% from now on.
					model.setStatus(3);
					model.setDownloadSize(0);
					model.setFileSize(0);
					downloadManagerService.addOrUpdateDownloadProfile(model, true);
					// Only an app that is not running has its file deleted here. A running
					// download deletes its own file when it reads status 3.
					if (!running) {
						new File(MCLibAppDownloaderServiceImpl.getAppFileLocation(model.getUrl(),
								MCLibDownloadManagerActivity.this)).delete();
					}
					refreshDownloads();
				}
			});
			return row;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_lib_download_manager);
		appDownloaderService = new MCLibAppDownloaderServiceImpl(this);
		downloadManagerService = new MCLibDownloadManagerServiceImpl(this);
		((ListView) findViewById(R.id.mcLibBundledListView)).setAdapter(downloadAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted rather than run directly, so it starts once onResume has returned.
		mHandler.post(refresh);
	}

	@Override
	protected void onPause() {
		// Removing the refresh stops the rereads, and with them the starting of queued downloads,
		// while the screen is away.
		mHandler.removeCallbacks(refresh);
		super.onPause();
	}

	private void refreshDownloads() {
		// At most one download is started per refresh: the first waiting app that is not paused,
		// in the order getWaitingAppList returns.
		if (appDownloaderService.getDownloadingAppList().isEmpty()) {
			for (MCLibDownloadProfileModel model : appDownloaderService.getWaitingAppList()) {
				if (model.getStopReq() == 0) {
					new MCLibAppDownloaderServiceImpl(model, this).doDownloadApp();
					break;
				}
			}
		}
		// The list is replaced by a fresh read, not updated in place, and then redrawn.
		profiles = appDownloaderService.getAllDownloadAppList();
		downloadAdapter.notifyDataSetChanged();
	}

	private String statusText(MCLibDownloadProfileModel model) {
		if (model.getStatus() == 2) {
			return getString(R.string.mc_lib_finish);
		} else if (model.getStatus() == 3) {
			return getString(R.string.mc_lib_app_removed);
		} else if (model.getStatus() == 1) {
			return "正在下载";
		}
		// Status 0 is paused when a stop was asked for, and waiting otherwise.
		return model.getStopReq() == 1 ? "已暂停" : "等待下载";
	}
}
