/*
 * Base activity that shows a pop-up box of system messages and lets the user page through them.
 * showSysMsgBox copies the messages gathered by the heartbeat service into a local list, attaches
 * the button listeners and animates the box in. Each page update is posted to the handler the
 * subclass supplies, and it removes the shown message from the service's shared list.
 * initSysMsgWidgets must run first, because every other method uses the view fields it fills. The
 * function button opens an app info dialog for a message with a positive target id, and a feedback
 * dialog otherwise.
 */
package com.brasanix.lib.android.ui.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.android.model.MCLibSysMsgModel;
import com.brasanix.android.os.service.MCLibHeartBeatOSService;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.delegate.impl.MCLibSendFeedbackDelegateImpl;
import com.brasanix.lib.android.ui.dialog.MCLibAppInfoDialog;
import com.brasanix.lib.android.ui.dialog.MCLibPublishWordsDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class MCLibSysBaseActivity extends
		MCLibAbstractBaseActivity {
	
	/**
	 * Index in sysMsgList of the message on screen. It is reset to 0 each time the box is shown.
	 */
	private int sysMsgPos = 0;
	
	/**
	 * Copy taken in showSysMsgBox, so removals from the service's list do not shrink it while the
	 * user pages.
	 */
	protected List<MCLibSysMsgModel> sysMsgList;
	
	protected ImageButton closeSysMsgBoxBtn;
	protected ImageButton previousSysMsgBtn;
	protected ImageButton nextSysMsgBtn;
	protected Button sysMsgFunctionBtn;
	protected TextView sysMsgTitle;
	protected TextView sysMsgContent;
	protected TextView sysMsgCountText;
	protected RelativeLayout sysMsgMaskLayer;
	protected RelativeLayout sysMsgBox;
	
	/**
	 * Binds the view fields from the current layout, so the content view must already be set.
	 */
	protected void initSysMsgWidgets() {
		closeSysMsgBoxBtn = (ImageButton) findViewById(R.id.mcLibSysMsgClsBtn);
		previousSysMsgBtn = (ImageButton) findViewById(R.id.mcLibSysMsgPreviousBtn);
		nextSysMsgBtn = (ImageButton) findViewById(R.id.mcLibSysMsgNextBtn);
		sysMsgFunctionBtn = (Button) findViewById(R.id.mcLibSysMsgFunctionBtn);
		sysMsgTitle = (TextView)findViewById(R.id.mcLibSysMsgTitleText);
		sysMsgContent = (TextView)findViewById(R.id.mcLibSysMsgContentText);
		sysMsgCountText = (TextView)findViewById(R.id.mcLibSysMsgCountText);
		sysMsgMaskLayer = (RelativeLayout)findViewById(R.id.mcLibSysMsgMaskLayer);
		sysMsgBox = (RelativeLayout)findViewById(R.id.mcLibSysMsgBox);
	}
	
	protected void initSysMsgButtonListeners() {
        // handle users clicking on the close button of the sys msg alert box
        closeSysMsgBoxBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hideSysMsgBox();
            }
        });
        // handle users clicking on the previous button of the sys msg alert box
        previousSysMsgBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Wraps to the last message. With 3 messages at index 0, stepping back gives -1,
        		// which becomes 2 and shows "3/3".
        		sysMsgPos --;
        		int sysMsgSize = sysMsgList.size();
        		if (sysMsgPos < 0)
        			sysMsgPos = sysMsgSize - 1;
        		updateSysMsgPanel(sysMsgList.get(sysMsgPos), sysMsgPos + 1);
        	}
        });
        // handle users clicking on the next button of the sys msg alert box
        nextSysMsgBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Wraps to the first message. With 3 messages at index 2, stepping forward gives
        		// 3, which becomes 0 and shows "1/3".
        		sysMsgPos ++;
        		int sysMsgSize = sysMsgList.size();
        		if (sysMsgPos >= sysMsgSize)
        			sysMsgPos = 0;
        		updateSysMsgPanel(sysMsgList.get(sysMsgPos), sysMsgPos + 1);
        	}
        });
        // handle users clicking on the function button of the sys msg alert box
        sysMsgFunctionBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// A target id above zero opens the app info dialog for that id. Zero or below
        		// opens a feedback dialog limited to 500.
        		MCLibSysMsgModel sysMsgModel = sysMsgList.get(sysMsgPos);
        		if (sysMsgModel.getTargetId() > 0) {
        			MCLibAppInfoDialog dialog = new MCLibAppInfoDialog(
        					MCLibSysBaseActivity.this, R.style.mc_lib_dialog, 
        					sysMsgModel.getTargetId(), getCurrentHandler());
        			dialog.show();	
        		}
        		else {
        			MCLibSendFeedbackDelegateImpl delegate = new MCLibSendFeedbackDelegateImpl(
        					MCLibSysBaseActivity.this);
        			MCLibPublishWordsDialog publishWordsDialog = 
        					new MCLibPublishWordsDialog(MCLibSysBaseActivity.this, 
        							R.string.mc_lib_send_feedback, delegate, 500);
        			// The dialog takes the delegate in its constructor, so the delegate can only
        			// be given the dialog after both exist.
        			delegate.setDialog(publishWordsDialog);
        			publishWordsDialog.show();
        		}
        		
        	}
        });
        // handle users clicking on the mask layer of the sys msg alert box
        sysMsgMaskLayer.setOnClickListener(new View.OnClickListener() {
        	// An empty listener still makes the mask clickable, so taps on it are consumed instead
        	// of reaching views beneath the box.
        	public void onClick(View v) {
        		
        	}
        });
	}
	
	/**
	 * Does nothing when the service holds no messages, so listeners are attached only when there
	 * is something to show.
	 */
	protected void showSysMsgBox() {
		sysMsgList = new ArrayList<MCLibSysMsgModel>();
		sysMsgList.addAll(MCLibHeartBeatOSService.sysMsgList);
		sysMsgPos = 0;
		if (!sysMsgList.isEmpty()) {
			final MCLibSysMsgModel sysMsgModel = sysMsgList.get(0);
			initSysMsgButtonListeners();
			getCurrentHandler().post(new Runnable() {
				public void run() {
					sysMsgMaskLayer.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(
							MCLibSysBaseActivity.this, R.anim.mc_lib_sys_msg_box_show);
					sysMsgBox.startAnimation(anim);
					// The first message is always shown as position 1 of the list size.
					updateSysMsgPanel(sysMsgModel, 1);
				}
			});
		}
	}
	
	/**
	 * Sets the function button's label and visibility from the message. The label reads preview
	 * for a positive target id and feedback otherwise. The button is hidden when the type is above
	 * 1, or when the type is 0 and the target id is not positive. For example, type 0 with target
	 * 5 is visible as preview, while type 0 with target 0 is hidden.
	 */
	private void updateSysMsgPanel(final MCLibSysMsgModel sysMsgModel, 
			final int position) {
		getCurrentHandler().post(new Runnable() {
			public void run() {
				sysMsgTitle.setText(sysMsgModel.getFromName());
				sysMsgContent.setText(sysMsgModel.getContent());
				sysMsgCountText.setText(new StringBuilder().append(position)
						.append("/").append(sysMsgList.size()).toString());
				if (sysMsgModel.getTargetId() > 0)
					sysMsgFunctionBtn.setText(R.string.mc_lib_sys_msg_preview);
				else
					sysMsgFunctionBtn.setText(R.string.mc_lib_send_feedback);
				// determine the visibility of the function button of sys msg alert box
				if (sysMsgModel.getSysMsgType() > 1)
					sysMsgFunctionBtn.setVisibility(View.INVISIBLE);
				else {
					if (sysMsgModel.getSysMsgType() == 0 && 
						sysMsgModel.getTargetId() <= 0)
						sysMsgFunctionBtn.setVisibility(View.INVISIBLE);
					else
						sysMsgFunctionBtn.setVisibility(View.VISIBLE);
				}
				// remove the message from system message list
				MCLibHeartBeatOSService.sysMsgList.remove(sysMsgList.get(sysMsgPos));
			}
		});
	}
	
	protected void hideSysMsgBox() {
		// Detaches the mask's listener before the box shrinks.
		sysMsgMaskLayer.setOnClickListener(null);
		getCurrentHandler().post(new Runnable() {
			public void run() {
				Animation anim = AnimationUtils.loadAnimation(
						MCLibSysBaseActivity.this, R.anim.mc_lib_shrink_to_middle);
				sysMsgBox.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					// The mask is hidden only once the shrink ends, so it stays behind the box for
					// the whole animation.
					public void onAnimationEnd(Animation animation) {
						sysMsgMaskLayer.setVisibility(View.INVISIBLE);
					}
				});
				
			}
		});
	}
	
	/**
	 * Subclasses supply the handler that every show, page change and hide here posts its UI work
	 * to.
	 */
	public abstract Handler getCurrentHandler();
}
