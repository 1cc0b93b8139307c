/*
 * Runs the four-tab bar of the status screen: 1 is the hall, 2 friends, 3 mine and 4 mentions of
 * the user, and 5 also selects the hall. buildActionBar stores the activity, delegate and starting
 * type, finds the four TextViews, wires a touch and a click listener to each, then selects the
 * starting tab. Selecting a tab highlights it, blanks the other three, shows the activity's
 * display-type control only for the hall, and calls performClick. The click listener turns a hall
 * selection into the user's saved community home mode, stores the type on the activity and this
 * bar, and reloads the list.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

/**
 * 动弹子窗口下标签菜单
 *
 */
public class MCLibStatusMainBar {
	
    private MCLibCommunityBundleActivity activity;
	private MCLibUpdateListDelegate menuUpdateStatusDelegate;
	
    private TextView statusHallText;
    private TextView friendsStatusText;
    private TextView myStatusText;
    private TextView atMeStatusText;
    /**
     * Last selected type. After a hall click it holds whatever home mode the user service
     * returned, not necessarily 1.
     */
    private Integer statusType;
    
    /**
     * 构建标签菜单栏
     * @param activity
     * @param menuUpdateStatusDelegate 菜单栏切换列表更新
     * @param statusType 当前所在页面
     */
    public void buildActionBar(MCLibCommunityBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, Integer statusType) {
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.statusType = statusType;
        initWidgets();
        initTopicHallAction();
        initFriendsStatusAction();
        initMyStatusAction();
        initAtMeStatusAction();
        // Must run last, because its performClick needs the click listeners attached by the calls
        // above.
        initCurrentMenu();
    }
    
    /**
     * 初始化widget
     */
    private void initWidgets() {
        statusHallText = (TextView) activity.findViewById(R.id.mcLibHallStatus);
        friendsStatusText = (TextView) activity.findViewById(R.id.mcLibFriendsStatus);
        myStatusText = (TextView) activity.findViewById(R.id.mcLibMyStatus);
        atMeStatusText = (TextView) activity.findViewById(R.id.mcLibAtMeStatus);
    }
    
    /**
     * 响应大厅微博按钮动作
     */
    private void initTopicHallAction() {
        statusHallText.setOnTouchListener(new ActionButtonOnTouchListener(1));
        statusHallText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 1));
    }
    
    /**
     * 响应好友微博按钮动作
     */
    private void initFriendsStatusAction() {
        friendsStatusText.setOnTouchListener(new ActionButtonOnTouchListener(2));
        friendsStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 2));
    }
    
    /**
     * 响应@我按钮动作
     */
    private void initAtMeStatusAction() {
        atMeStatusText.setOnTouchListener(new ActionButtonOnTouchListener(4));
        atMeStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 4));
    }
    
    /**
     * 响应我的动弹按钮动作
     */
    private void initMyStatusAction() {
        myStatusText.setOnTouchListener(new ActionButtonOnTouchListener(3));
        myStatusText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 3));
    }
    
    /**
     * 选中当前lable对应的菜单按钮
     */
    private void initCurrentMenu() {
        // Types 1 and 5 both land on the hall tab. A type outside 1 to 5 changes nothing and
        // triggers no reload, and null throws when unboxed.
        if(statusType == 1 || statusType == 5) {
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            statusHallText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            // Only the hall branch shows the display-type control; the other three set it to GONE.
            activity.setDisplayTypeVisibility(View.VISIBLE);
            statusHallText.performClick();
        } else if(statusType == 2) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            friendsStatusText.performClick();
        } else if(statusType == 3) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            myStatusText.performClick();
        } else if(statusType == 4) {
            statusHallText.setBackgroundResource(R.drawable.mc_lib_blank);
            myStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            friendsStatusText.setBackgroundResource(R.drawable.mc_lib_blank);
            atMeStatusText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            activity.setDisplayTypeVisibility(View.GONE);
            atMeStatusText.performClick();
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
                // Stores this tab's fixed type, so a hall touch sets 1 and leaves the home-mode
                // lookup to the click listener reached through performClick.
                MCLibStatusMainBar.this.statusType = statusType;
                initCurrentMenu();
            } else if(MotionEvent.ACTION_CANCEL == event.getAction()) {
                
            } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                
            }
            // Consumes every touch, so taps reach onClick only through ACTION_UP, initCurrentMenu
            // and performClick.
            return true;
        }
    }
    
    /**
     * 响应微博按钮点击动作，大厅按钮使用用户设置的社区首页模式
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
            // For the hall, the type is replaced by the saved home mode, and the result is written
            // back into this listener's own field. Example: built with 1, if the first click reads
            // mode 5, the field holds 5 and later clicks read the mode again. If it reads 2, the
            // field stays 2 and later clicks on this tab skip the lookup.
            if(statusType == 1 || statusType == 5) {
                // A new service instance is created from the activity on each hall click.
                MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(activity);
                statusType = uis.getCommunityHomeMode();
            }
            activity.setStatusType(statusType);
            MCLibStatusMainBar.this.statusType = statusType;
            // Every tab reloads with the same arguments 1, 10 and true; only the stored type
            // differs.
            delegate.updateList(1, 10, true);
            
        }
    }
}
