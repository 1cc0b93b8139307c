/*
 * Queues user-entered text as a feedback status for the logged-in user. When queueing succeeds it
 * starts the publish queue service and dismisses the dialog; otherwise it shows a failure toast
 * and the dialog stays up.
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

/**
 * Same flow as the mood delegate, but the queued status carries COMMUNICATION_TYPE_FEEDBACK so it
 * goes out as feedback.
 */
public class MCLibSendFeedbackDelegateImpl implements MCLibPublishWordsDelegate{
	private Context context;
	/**
	 * Assigned through setDialog and dismissed only on the success path, so it must be set before
	 * publishWords can succeed.
	 */
	private MCLibPublishWordsDialog dialog;
	
	public MCLibSendFeedbackDelegateImpl(Context context){
		this.context = context;
	}

	/**
	 * Service objects are created afresh on every call, and the uid is read at that moment, so the
	 * status belongs to whoever is logged in when the user submits.
	 */
	public void publishWords(String content) {
		MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
		MCLibStatusService statusService = new MCLibStatusServiceImpl(context);
		
		MCLibUserStatus userStatus = new MCLibUserStatus();
		userStatus.setUid(userInfoService.getLoginUserId());
		userStatus.setContent(content);
		userStatus.setCommunicationType(MCLibCommunicationTypeConstant.COMMUNICATION_TYPE_FEEDBACK);
		
		// Starting the service and dismissing happen only after the status is queued; on a false
		// result the user keeps the dialog and sees the failure toast.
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
