/*
 * Keeps app download profiles in DownloadAppDBUtil and runs one download per instance on a
 * background thread. doDownloadApp saves the profile as status 1 and starts run(), which opens a
 * ranged HTTP request from the saved offset and hands the connection to an MCLibFileDownloadThread
 * worker that writes the file. Once a second, run() copies the worker's progress into the model
 * and the database. It also checks the database for pause or remove requests. The pauseRequested
 * and removeRequested flags end that loop, and they are set by doPauseDownload and
 * doRemoveDownload from this thread or another one.
 */
package com.brasanix.android.service.impl;

import android.content.Context;
import android.util.Log;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.android.utils.PhoneConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public class MCLibAppDownloaderServiceImpl implements Runnable, MCLibAppDownloaderService,
		MCLibBrasaNixApiConstant {

	private String urlStr;
	private MCLibDownloadProfileModel downloadModel;

	private int downloadedSize;
	private int fileSize;
	private File file;
	private Context context;
	private Thread downloadThread;
	private MCLibFileDownloadThread fileDownloadThread;
	private boolean pauseRequested = false;
	private boolean removeRequested = false;
	private String fileName;

	/**
	 * Only the list and query methods work with this constructor; the download methods read
	 * downloadModel and need the other constructor.
	 */
	public MCLibAppDownloaderServiceImpl(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Takes the URL and the resume offset from the model, and fixes the target path now so that
	 * run() and the worker write to the same file.
	 */
	public MCLibAppDownloaderServiceImpl(MCLibDownloadProfileModel downloadModel,Context context) {

		this.urlStr = downloadModel.getUrl();
		this.context = context;
		this.downloadModel = downloadModel;
		this.downloadedSize = downloadModel.getDownloadSize();

		this.fileName = getAppFileLocation(urlStr, context);
	}

	/**
	 * Pausing stops the worker; removing then flags the worker to delete the partial file when it
	 * notices the flag.
	 */
	public boolean doCancelDownload() {
		this.doPauseDownload();
		this.doRemoveDownload();
		return true;
	}

	/**
	 * The profile is saved before the thread starts, and a failed save is ignored, so the download
	 * starts either way.
	 */
	public void doDownloadApp() {
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		downloadModel.setStopReq(0);
		downloadModel.setStatus(1);
		try {
			util.addOrUpdateAppDownloadProfile(downloadModel, true);
		} catch (Exception e) {
		}

		downloadThread = new Thread(this);
		downloadThread.start();

	}

	/**
	 * Status 2 is what getDownloadedAppList queries; returns false only when the save throws.
	 */
	public boolean doDownloadFinish() {

		boolean success = true;
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		downloadModel.setStopReq(0);
		downloadModel.setStatus(2);
		try {
			util.addOrUpdateAppDownloadProfile(downloadModel, true);
		} catch (Exception e) {
			success = false;

		}

		return success;
	}

	/**
	 * pauseRequested is always set. The worker and the database are updated only once run() has
	 * created the worker. The method returns false only when that save throws.
	 */
	public boolean doPauseDownload() {

		boolean success = false;
		pauseRequested = true;
		if (downloadThread != null && fileDownloadThread != null) {

			fileDownloadThread.setStopRequested(true);
			DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
			downloadModel.setStatus(0);
			downloadModel.setStopReq(1);
			try {
				util.addOrUpdateAppDownloadProfile(downloadModel, true);
			} catch (Exception e) {
				return success;
			}
		}

		return true;

	}

	/**
	 * Reads the stopReq of the first profile the database returns with status 1, not a profile
	 * looked up by this download's app id.
	 */
	public boolean isPauseRequest() {
		boolean pauseRequest = false;
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		List<MCLibDownloadProfileModel> models = util.getDownloadProfileByStatus(1);
        if (!models.isEmpty()) {
        	 Log.i("undergoing models",models.size()+"");
        	 MCLibDownloadProfileModel model = models.get(0);
        	 if (model.getStopReq() == 1) {
        		 
        		 pauseRequest = true;
        		
        	 }
        	
		}


		return pauseRequest;
	}

	/**
	 * A missing profile counts as no request; only status 3 does.
	 */
	public boolean isRemoveRequest(int appId) {

		boolean removeRequest = false;
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		MCLibDownloadProfileModel model = util.getDownloadProfile(appId);

		if (model != null) {
			if (model.getStatus() == 3) {
				removeRequest = true;

			}
		}

		return removeRequest;
	}

	/**
	 * Changes no database state; the worker deletes the file once it sees the flag.
	 */
	public boolean doRemoveDownload() {
		removeRequested = true;
		if (fileDownloadThread != null) {
			fileDownloadThread.setRemoveRequested(true);
		}

		return true;
	}

	/**
	 * Only saves status 0 with no stop request; doDownloadApp must be called to start the transfer
	 * again.
	 */
	public boolean doResumeDownload() {
		boolean success = true;
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		downloadModel.setStopReq(0);
		downloadModel.setStatus(0);
		try {
			util.addOrUpdateAppDownloadProfile(downloadModel, true);
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	/**
	 * The list getters query by status code: 2 downloaded, 0 waiting, 1 downloading, 3 removed.
	 */
	public List<MCLibDownloadProfileModel> getDownloadedAppList() {

		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		return util.getDownloadProfileByStatus(2);
	}

	public List<MCLibDownloadProfileModel> getWaitingAppList() {

		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		return util.getDownloadProfileByStatus(0);
	}

	public List<MCLibDownloadProfileModel> getDownloadingAppList() {

		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		return util.getDownloadProfileByStatus(1);
	}

	public List<MCLibDownloadProfileModel> getRemovedAppList() {

		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		return util.getDownloadProfileByStatus(3);
	}

	public List<MCLibDownloadProfileModel> getAllDownloadAppList() {
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		return util.getAllDownloadProfile();
	}

	public void run() {
		HttpURLConnection conn = null;
		try {
			// Captured before the loop overwrites downloadedSize with the worker's count for this
			// session; the two are added to give the total.
			final int alreadyDownloadSize = getDownloadedSize();
			initAppDir(downloadModel.getAppType(), downloadModel.getAppId());
			URL url = null;
			MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(
					context);

			StringBuffer urlStrBuffer = new StringBuffer();
			// Parameters are appended with '&', so they form a query only if urlStr already
			// contains one.
			urlStrBuffer.append(urlStr).append("&").append("userId")
					.append("=").append(userInfoService.getLoginUserId())
					.append("&").append("targetId").append("=")
					.append(downloadModel.getAppId()).append("&").append("platType").append("=").append("1")
					.append("&")
					.append("random").append("=").append(MCLibAppState.sessionId)
					.append("&").append("packageName").append("=")
					.append(context.getPackageName()).append("&").append("appKey").append("=")
					.append(UserMagicActionDictDBUtil.getInstance(context).getAppKey()).append("&")
					.append("gzip")
					.append("=false");

			url = new URL(urlStrBuffer.toString());
			// These connection types go through a fixed HTTP proxy address instead of a direct
			// connection.
			if (PhoneConnectionUtil.isCmwap(context)
					|| PhoneConnectionUtil.isUniwap(context)) {

				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));
				conn = (HttpURLConnection) url.openConnection(proxy);

			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setAllowUserInteraction(true);
			// downloadedSize still holds the saved offset here, so the server is asked for the
			// rest of the file only.
			conn.setRequestProperty("Range", "bytes=" + getDownloadedSize()
					+ "-");

			// getContentLength returns -1 when the length is unknown: the size is then saved as -1
			// and the worker reads to the end of the stream.
			fileSize = conn.getContentLength();
			// Example: offset 500 and content length 1000 store a file size of 1500.
			downloadModel.setFileSize(fileSize < 0 ? -1 : fileSize + alreadyDownloadSize);

			file = new File(fileName);
			// The same example gives an inclusive end position of 1499; an unknown length lets the
			// worker read until the stream ends.
			int endPosition = fileSize < 0 ? Integer.MAX_VALUE : fileSize + alreadyDownloadSize - 1;
			
			// A missing "rs" header counts as running; any other value marks the profile stopped
			// and returns without starting a worker.
			int rs = conn.getHeaderFieldInt("rs", MCLibAppState.APP_RUNNING);
			
			if (rs != MCLibAppState.APP_RUNNING) {
				DownloadAppDBUtil util = DownloadAppDBUtil
				.getInstance(context);
				downloadModel.setStopReq(1);
				util.addOrUpdateAppDownloadProfile(downloadModel, true);
				conn.disconnect();
				return;
			}

			// start the worker thread that writes the file
			fileDownloadThread = new MCLibFileDownloadThread(file,
					getDownloadedSize(), endPosition, conn);
			fileDownloadThread.setName("Thread-" + fileName);
			fileDownloadThread.start();

			boolean finished = false;
			// finished stays false after a pause or a removal, so only a worker that completed its
			// read leads to the finish record.
			while (!finished && !pauseRequested && !removeRequested) {

				finished = true;
				// read before the worker's fields: a worker seen ended has set them all
				boolean workerAlive = fileDownloadThread.isAlive();

				// read the data downloaded by the worker thread so far
				downloadedSize = fileDownloadThread.getDownloadSize();
				if (!fileDownloadThread.isFinished()) {
					finished = false;
				}
				// Adds the saved offset so that the stored size is the total on disk; the speed
				// field gets the session count.
				downloadModel
						.setDownloadSize(downloadedSize+alreadyDownloadSize);
				downloadModel.setSpeed(fileDownloadThread.getDownloadSize());
				// A worker that ended unfinished and unasked lost its connection.
				if (!finished && !workerAlive) {
					// The throw goes to the catch below, which saves the download as paused.
					throw new IOException("the download broke off");
				}

				// A pause takes priority over a remove request; otherwise the progress is saved
				// each pass.
				if (isPauseRequest()) {
					Log.i("Pause","paused");
					this.doPauseDownload();
				} else if (isRemoveRequest(downloadModel.getAppId())) {
					this.doRemoveDownload();
				} else {
					Log.i("update","update");
					this.updateDownloadStatus();
				}

				Thread.sleep(1000);

			}
			

			if (finished) {
				Log.i("dofinish","finish download");
				doDownloadFinish();
			}

		} catch (Exception e) {
			Log.i("Download",
					"Exception, Download file in download task manager");
			// A failed download is saved as paused, so it no longer shows as running and can resume.
			if (fileDownloadThread != null) {
				fileDownloadThread.setStopRequested(true);
			}
			downloadModel.setStatus(0);
			downloadModel.setStopReq(1);
			try {
				DownloadAppDBUtil.getInstance(context).addOrUpdateAppDownloadProfile(downloadModel, true);
			} catch (Exception e1) {
			}
		}

		
	}

	/**
	 * Rewrites status 1 together with the size and speed values set in the loop.
	 */
	private void updateDownloadStatus() {
		DownloadAppDBUtil util = DownloadAppDBUtil.getInstance(context);
		downloadModel.setStatus(1);
		util.addOrUpdateAppDownloadProfile(downloadModel, true);
	}

	
	/**
	 * Creates the shared download directory from getAppPath if it is absent; the arguments do not
	 * affect the path.
	 */
	private void initAppDir(int type, int appId) {

		String appPath = MCLibAppDownloaderServiceImpl.getAppPath(context);
		File appDir = new File(appPath);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public static String getAppPath(Context context) {
		String baseLocation = MCLibIOUtil.getBaseLocalLocation(context);
		String appPath = baseLocation + LOCAL_POSITION_DIR;

		return appPath;

	}

	public static String getAppFileLocation(String url, Context context) {
		String appPath = MCLibAppDownloaderServiceImpl.getAppPath(context);
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return appPath + MCLibIOUtil.FS + fileName;
	}

}
