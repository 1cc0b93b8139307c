/*
 * Turns text typed in a publish-words dialog into a mood status for the logged-in user and puts it
 * in the status queue. When queueing succeeds it starts the publish queue service and closes the
 * dialog. When it fails it shows a long toast and leaves the dialog open, so the user can try
 * again. setDialog must be called before a successful publishWords, because the success branch
 * calls dismiss on the stored dialog.
 */
package com.brasanix.lib.android.ui.delegate.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasanix.android.constants.MCLibCommunicationTypeConstant;
import com.brasanix.android.model.MCLibUserStatus;
import com.brasanix.android.os.service.MCLibUserPublishQueueService;
import com.brasanix.android.service.MCLibStatusService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibStatusServiceImpl;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.MCLibPublishWordsDelegate;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;

public class MCLibPublishMoodDelegateImpl implements MCLibPublishWordsDelegate{
	private Context context;
	private MCLibPublishWordsDialog dialog;
	
	public MCLibPublishMoodDelegateImpl(Context context){
		this.context = context;
	}

	public void publishWords(String content) {
		MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
		MCLibStatusService statusService = new MCLibStatusServiceImpl(context);
		
		MCLibUserStatus userStatus = new MCLibUserStatus();
		userStatus.setUid(userInfoService.getLoginUserId());
		userStatus.setContent(content);
		userStatus.setCommunicationType(MCLibCommunicationTypeConstant.COMMUNICATION_TYPE_MOOD);
		
		// Only the queue result decides the outcome; the publish service is started only after a
		// successful put.
		boolean isSucc = statusService.putStatusInQueue(userStatus);
		if(isSucc){
			context.startService(new Intent(context, MCLibUserPublishQueueService.class));
			dialog.dismiss();
		}else{
			Toast.makeText(context, R.string.mc_lib_pub_failed, Toast.LENGTH_LONG).show();
		}
	}
	
	public void setDialog(MCLibPublishWordsDialog dialog) {
		this.dialog = dialog;
	}

}
