/*
 * Runs the three-tab bar of the user screen: follows, fans and recommended users. buildActionBar
 * stores the activity, delegate and starting tab, finds the three TextViews, wires a touch and a
 * click listener to each, then selects the starting tab. Selecting a tab highlights it, blanks the
 * other two and calls performClick. The click listener writes the tab type to the activity and to
 * this bar, then asks the delegate to reload the list.
 */
package com.brasanix.lib.android.ui.activity.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibUserBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUpdateListDelegate;

/**
 * 用户信息主页下子窗口标签菜单
 * 
 * Tab bar for the user screen: 100 follows, 101 fans, 103 recommended users; 102 is not used.
 */
public class MCLibUserMainBar {
	private MCLibUserBundleActivity activity;
	private MCLibUpdateListDelegate menuUpdateStatusDelegate;
	
    private TextView userFollowsText;
    private TextView userFansText;
    private TextView recommendUserText;
    /**
     * Selected tab. Any value other than 100, 101 or 103 highlights nothing and loads nothing, and
     * null throws when unboxed in initCurrentMenu.
     */
    private Integer tabType;
    
    public void buildActionBar(MCLibUserBundleActivity activity, MCLibUpdateListDelegate menuUpdateStatusDelegate, Integer tabType) {
        this.activity = activity;
        this.menuUpdateStatusDelegate = menuUpdateStatusDelegate;
        this.tabType = tabType;
        initWidgets();
        initUserFollowsAction();
        initUserFansAction();
        initRecommendUserAction();
        // Runs after the listeners are attached, because its performClick triggers the reload.
        initCurrentMenu();
    }
    
    /**
     * 初始化widget
     */
    private void initWidgets() {
        userFollowsText = (TextView) activity.findViewById(R.id.mcLibUserFollows);
        userFansText = (TextView) activity.findViewById(R.id.mcLibUserFans);
        recommendUserText = (TextView) activity.findViewById(R.id.mcLibRecommendUsers);
    }
    
    /**
     * 响应关注按钮动作
     */
    private void initUserFollowsAction() {
        userFollowsText.setOnTouchListener(new ActionButtonOnTouchListener(100));
        userFollowsText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 100));
    }
    
    /**
     * 响应粉丝按钮动作
     */
    private void initUserFansAction() {
        userFansText.setOnTouchListener(new ActionButtonOnTouchListener(101));
        userFansText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 101));
    }
    /**
     * 响应推荐用户按钮动作
     */
    private void initRecommendUserAction() {
        recommendUserText.setOnTouchListener(new ActionButtonOnTouchListener(103));
        recommendUserText.setOnClickListener(new MicroblogMainBarOnClickListener(menuUpdateStatusDelegate, 103));
    }
    
    /**
     * 选中当前lable对应的菜单按钮
     */
    private void initCurrentMenu() {
        if(tabType == 100) {
            userFansText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            // The click listener reached here sets the activity's tab type and reloads the list
            // for that tab.
            userFollowsText.performClick();
        } else if(tabType == 101) {
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFansText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            userFansText.performClick();
        } else if(tabType == 103) {
            userFollowsText.setBackgroundResource(R.drawable.mc_lib_blank);
            userFansText.setBackgroundResource(R.drawable.mc_lib_blank);
            recommendUserText.setBackgroundResource(R.drawable.mc_lib_submenu_bg);
            recommendUserText.performClick();
        }
    }
    
    /**
     * 响应菜单按钮触摸动作，抬起时切换到对应菜单
     */
    public class ActionButtonOnTouchListener implements View.OnTouchListener {
        private int tabType;
        
        public ActionButtonOnTouchListener(int tabType) {
            this.tabType = tabType;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(MotionEvent.ACTION_DOWN == event.getAction()) {
                
            } else if(MotionEvent.ACTION_UP == event.getAction()) {
                // The tab's fixed value is copied to the outer field before initCurrentMenu reads
                // it.
                MCLibUserMainBar.this.tabType = tabType;
                initCurrentMenu();
            } else if(MotionEvent.ACTION_CANCEL == event.getAction()) {
                
            } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                
            }
            // Consumes every touch, so the view's own click handling never fires and selection
            // always goes through initCurrentMenu.
            return true;
        }
    }
    
    /**
     * 响应菜单按钮点击动作
     */
    public class MicroblogMainBarOnClickListener implements View.OnClickListener {
        private MCLibUpdateListDelegate delegate;
        private Integer tabType;
        
        public MicroblogMainBarOnClickListener(MCLibUpdateListDelegate delegate, Integer tabType) {
            this.delegate = delegate;
            this.tabType = tabType;
        }
        
        @Override
        public void onClick(View v) {
            activity.setTabType(tabType);
            MCLibUserMainBar.this.tabType = tabType;
            // Each tab reloads with the same arguments 1, 10 and true; only the tab type set above
            // differs.
            delegate.updateList(1, 10, true);
            
        }
    }
}
