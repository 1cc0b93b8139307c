/*
 * Runs a two-tab bar on the event screen: tab 1 is the event hall and tab 2 is friends' events.
 * buildActionBar must be called first. It stores the activity, delegate and starting type, finds
 * both TextViews, attaches a touch and a click listener to each, then selects the starting tab.
 * Selecting a tab highlights it, blanks the other and calls performClick. The click listener
 * records the type on the activity and on this bar, then asks the delegate to reload the list.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibEventBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

public class MCLibEventMainBar {
	private MCLibEventBundleActivity activity;
	private MCLibUpdateListDelegate menuUpdateStatusDelegate;
	
    private TextView eventHallText;
    private TextView friendsEventText;
    /**
     * Selected tab, 1 or 2. Any other value highlights nothing and loads nothing, and null throws
     * when unboxed in initCurrentMenu.
     */
    private Integer statusType;
    
    public void buildActionBar(MCLibEventBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, Integer statusType) {
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.statusType = statusType;
        // The widgets must be found before listeners are attached and before initCurrentMenu
        // changes their backgrounds.
        initWidgets();
        initEventHallAction();
        initFriendsEventAction();
        initCurrentMenu();
    }
    
    /**
     * 初始化widget
     */
    private void initWidgets() {
        eventHallText = (TextView) activity.findViewById(R.id.mcLibPublicEvents);
        friendsEventText = (TextView) activity.findViewById(R.id.mcLibFriendsEvents);
    }
    
    /**
     * 响应活动大厅按钮动作
     */
    private void initEventHallAction() {
        eventHallText.setOnTouchListener(new ActionButtonOnTouchListener(1));
        eventHallText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 1));
    }
    
    /**
     * 响应好友活动按钮动作
     */
    private void initFriendsEventAction() {
        friendsEventText.setOnTouchListener(new ActionButtonOnTouchListener(2));
        friendsEventText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 2));
    }
    
    /**
     * 选中当前lable对应的菜单按钮
     */
    private void initCurrentMenu() {
        if(statusType == 1) {
            friendsEventText.setBackgroundResource(R.drawable.mc_lib_blank);
            eventHallText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            // performClick calls the click listener directly, which is how the selected tab's list
            // gets loaded.
            eventHallText.performClick();
        } else if(statusType == 2) {
            eventHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsEventText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            friendsEventText.performClick();
        }
    }
    
    /**
     * 响应菜单按钮触摸动作，抬起时切换到对应菜单
     */
    public class ActionButtonOnTouchListener implements View.OnTouchListener {
        private int statusType;
        
        public ActionButtonOnTouchListener(int statusType) {
            this.statusType = statusType;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(MotionEvent.ACTION_DOWN == event.getAction()) {
                
            } else if(MotionEvent.ACTION_UP == event.getAction()) {
                MCLibEventMainBar.this.statusType = statusType;
                initCurrentMenu();
            } else if(MotionEvent.ACTION_CANCEL == event.getAction()) {
                
            } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                
            }
            // Returning true consumes every touch, so the view's normal click handling never runs.
            // A tap reaches the click listener only through ACTION_UP, which calls
            // initCurrentMenu, which calls performClick.
            return true;
        }
    }
    
    /**
     * 响应菜单按钮点击动作
     */
    public class MicroblogMainBarOnClickListener implements View.OnClickListener {
        private MCLibUpdateListDelegate delegate;
        private Integer statusType;
        
        public MicroblogMainBarOnClickListener(MCLibUpdateListDelegate delegate, Integer statusType) {
            this.delegate = delegate;
            this.statusType = statusType;
        }
        
        @Override
        public void onClick(View v) {
            activity.setStatusType(statusType);
            MCLibEventMainBar.this.statusType = statusType;
            // Both tabs reload with the same arguments 1, 10 and true. They differ only in the
            // type stored just above.
            delegate.updateList(1, 10, true);
            
        }
    }
}
