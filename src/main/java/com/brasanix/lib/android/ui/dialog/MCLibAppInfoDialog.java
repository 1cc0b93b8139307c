/*
 * Dialog that shows details for one app-store app. In onCreate an appId of -1 picks a fixed
 * under-review layout and loads nothing; any other id binds the views and fetches the app on a
 * background thread. The fetched model is posted to the caller's Handler, which hides the wait
 * box, fills the labels and wires the buttons. The download button adds a download profile and
 * opens the download manager activity, unless the model has no usable download path. In the
 * under-review case any touch dismisses the dialog.
 */
package com.brasanix.lib.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.model.MCLibAppStoreAppModel;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppStoreService;
import com.brasanix.android.service.MCLibDownloadManagerService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibAppStoreServiceImpl;
import com.brasanix.android.service.impl.MCLibDownloadManagerServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibDownloadManagerActivity;
import com.brasanix.lib.android.utils.MCLibImageUtil;

public class MCLibAppInfoDialog extends Dialog {
	
	/**
	 * Either -1 for the under-review case, or the id passed to the store service to look up the
	 * app.
	 */
	private int appId;
	private Activity activity;
	/**
	 * Receives the view updates and image loading from the worker thread; since its runnables
	 * touch views, it must belong to the UI thread.
	 */
	private Handler mHandler;
	
	private RelativeLayout plsWaitLayout;
	private LinearLayout appInfoLayout;
	private TextView appName;
	private TextView appFee;
	private TextView appDownloadTimes;
	private TextView appSize;
	private TextView appVersion;
	private TextView appUpdateTime;
	private TextView appDeveloper;
	private TextView appDesc;
	private ImageView appImage;
	private Button downloadNowBtn;
	private Button cancelBtn;
	public MCLibAppInfoDialog(Activity activity, int theme, int appId, Handler mHandler){
		super(activity, theme);
		this.activity = activity;
		this.appId = appId;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// appId -1 marks an app still under review
		if (appId == -1){
			setContentView(R.layout.mc_lib_dialog_app_info_under_review);
		}else{
			setContentView(R.layout.mc_lib_dialog_app_info);
			initAppInfoDialog();
			getAppInfo();
		}
	}
	
	/**
	 * Must follow setContentView with the full layout, since the lookups search that layout; in
	 * the under-review case these fields stay null.
	 */
	private void initAppInfoDialog() {
		plsWaitLayout = (RelativeLayout) findViewById(R.id.mcLibPlsWaitBox);
		appInfoLayout = (LinearLayout) findViewById(R.id.mcLibAppInfoBox);
		appName = (TextView) findViewById(R.id.mcLibAppName);
		appFee = (TextView) findViewById(R.id.mcLibAppFee);
        appDownloadTimes = (TextView) findViewById(R.id.mcLibAppDownloadTimes);
        appSize = (TextView) findViewById(R.id.mcLibAppSize);
        appVersion = (TextView) findViewById(R.id.mcLibAppVersion);
        appUpdateTime = (TextView) findViewById(R.id.mcLibAppUpdateTime);
        appDeveloper = (TextView) findViewById(R.id.mcLibAppDeveloper);
        appDesc = (TextView) findViewById(R.id.mcLibAppDesc);
        appImage = (ImageView) findViewById(R.id.mcLibAppImage);
        downloadNowBtn = (Button) findViewById(R.id.mcLibAppDownloadButton);
        cancelBtn = (Button) findViewById(R.id.mcLibAppCancelButton);
	}

    /**
     * The lookup runs on a plain thread so it does not block the dialog. If the service returns
     * null, nothing is posted and the wait box stays visible.
     */
    private void getAppInfo() {

        new Thread(){
            public void run(){
            	MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(activity);
            	MCLibAppStoreService appStoreService = new MCLibAppStoreServiceImpl(activity);
            	
            	MCLibAppStoreAppModel model = appStoreService.getAppInfo(uis.getLoginUserId(), appId);
            	if (model != null){
            		updateAppInfo(model);
            	}
            	
            }
        }.start();
    }
    
    /**
     * Called from the worker thread, so all view work is wrapped in a Runnable for the handler's
     * thread.
     */
    private void updateAppInfo(final MCLibAppStoreAppModel model){
    	mHandler.post(new Runnable() {
			public void run() {
				plsWaitLayout.setVisibility(View.GONE);
				appInfoLayout.setVisibility(View.VISIBLE);
				
				appName.setText(model.getAppName());
				String fee;
				// The fee is compared as text: exactly "0" shows the free label, while any other
				// value, such as "0.00", shows the charge label.
				if (model.getFee().equals("0"))
					fee = activity.getResources().getString(R.string.mc_lib_app_free);
				else
					fee = activity.getResources().getString(R.string.mc_lib_app_charge);

                // Each label is its string resource with the model value appended directly; no
                // separator is added here.
                appFee.setText(activity.getResources().getString(R.string.mc_lib_app_fee)+fee);
                appDownloadTimes.setText(activity.getResources().getString(R.string.mc_lib_app_download_times)+model.getDownloadTimes());
                appSize.setText(activity.getResources().getString(R.string.mc_lib_app_size)+model.getSize());
                appVersion.setText(activity.getResources().getString(R.string.mc_lib_app_version)+model.getVersion());
                appUpdateTime.setText(activity.getResources().getString(R.string.mc_lib_app_update_time)+model.getPublishTime());
                appDeveloper.setText(activity.getResources().getString(R.string.mc_lib_app_developer_name)+model.getDeveloperName());
                appDesc.setText(activity.getResources().getString(R.string.mc_lib_app_desc)+model.getDescription());
                // The image loads through the same handler, with mc_lib_app_img shown as the
                // placeholder.
                MCLibImageUtil.updateImage(appImage, model.getAppImageUrl(), activity, R.drawable.mc_lib_app_img, mHandler);
                // no downloadable package for this platform
                if (model.getDownloadPath() == null || model.getDownloadPath().equals("") ||
                		model.getDownloadPath().equals(model.getBaseUrl())){
                	// Only the button text changes here; the click listener below repeats the same
                	// three-way test to decide what happens.
                	downloadNowBtn.setText(R.string.mc_lib_app_ios);
                }
                downloadNowBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// When the path is null, empty or equal to the base URL, the click shows a
						// short tip and returns before any download profile is made.
						if (model.getDownloadPath() == null || model.getDownloadPath().equals("") ||
		                		model.getDownloadPath().equals(model.getBaseUrl())){
							Toast.makeText(getContext(), R.string.mc_lib_app_ios_tip, Toast.LENGTH_SHORT).show();
		                	return;
		                }
						// The new profile starts with both sizes at zero and status 0, and carries
						// the category id as its app type.
						MCLibDownloadProfileModel dpm = new MCLibDownloadProfileModel();
						dpm.setAppId(model.getAppId());
						dpm.setAppName(model.getAppName());
						dpm.setDownloadSize(0);
						dpm.setFileSize(0);
						dpm.setUrl(model.getDownloadPath());
						dpm.setStatus(0);
						dpm.setAppType(model.getCategoryId());
						
						MCLibDownloadManagerService dms = new MCLibDownloadManagerServiceImpl(activity);
						dms.addOrUpdateDownloadProfile(dpm,
								false);
						
						// Opens the download manager screen for the newly added entry, then closes
						// this dialog.
						Intent intent = new Intent(activity, MCLibDownloadManagerActivity.class);
						activity.startActivity(intent);
						
						dismiss();
					}
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
                });
                
			}
    	});
    }

	/**
	 * A touch dismisses the dialog only when appId is -1; in every case the event still goes on to
	 * Dialog's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (appId == -1)
			dismiss();
		return super.onTouchEvent(event);
	}
}
