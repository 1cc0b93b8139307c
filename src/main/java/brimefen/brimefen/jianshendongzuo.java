/*
 * Presents a menu screen with a background image, four section buttons, a back button and an ad
 * banner pinned to the bottom. onCreate adds the banner, sets the background and then calls
 * findview, which attaches one listener per button. Buttons one to four start shineifuwocheng,
 * huwaishuanggang, shineiduanlianfubu and huwaiyintixiangshang respectively, and each finishes
 * this activity. The fifth button returns to zhujiemian with FLAG_ACTIVITY_CLEAR_TOP.
 * huwaiyintixiangshang's own back button in turn restarts this screen.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;

public class jianshendongzuo extends Activity implements AdMogoListener{
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button woyaojianfeibutton2;
	private RelativeLayout l2;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
	super.onCreate(savedInstanceState);
	 setContentView(R.layout.jianshendongzuo);
	 System.gc();
	 //先获得AdMogo实例
	 AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");
		// These params place the banner at the bottom edge with full width and wrap-content
		// height, over the inflated layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		    LayoutParams.FILL_PARENT, 
		    LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);//这一句是为了获取状态
		params.gravity = Gravity.BOTTOM;
		addContentView(adMogoLayoutCode, params);
	  // The layout root can only be looked up after setContentView has inflated it.
	  l2 = (RelativeLayout)this.findViewById(R.id.jianshendongzuolayout);
	  l2.setBackgroundResource(R.drawable.caoyuan); 
	  System.gc();
	// findview runs after setContentView, because it looks up each button by id in the inflated
	// layout.
	findview();
	}
	public void findview(){
		button1 = (Button)this.findViewById(R.id.button1);
    	button1.setOnClickListener(new button1_listener());
    	
    	button2 = (Button)this.findViewById(R.id.button2);
    	button2.setOnClickListener(new button2_listener());
    	
    	button3 = (Button)this.findViewById(R.id.button3);
    	button3.setOnClickListener(new button3_listener());
    	
    	button4 = (Button)this.findViewById(R.id.button4);
    	button4.setOnClickListener(new button4_listener());
    	
    	woyaojianfeibutton2 = (Button)this.findViewById(R.id.woyaojianfeibutton2);
    	woyaojianfeibutton2.setOnClickListener(new woyaojianfeibutton2_listener());
	}
	/**
	 * No flags are set. The target starts on top and this activity finishes, so the back key from
	 * the target does not return to this menu.
	 */
	class button1_listener implements OnClickListener
	{

		public void onClick(View v) {
			
			Intent myintent = new Intent();
			myintent.setClass(jianshendongzuo.this, shineifuwocheng.class);
			jianshendongzuo.this.startActivity(myintent);
			jianshendongzuo.this.finish();

		}
		
	}
	
	class button2_listener implements OnClickListener
	{

		public void onClick(View v) {
			
			Intent myintent = new Intent();
			myintent.setClass(jianshendongzuo.this, huwaishuanggang.class);
			jianshendongzuo.this.startActivity(myintent);
			jianshendongzuo.this.finish();

		}
		
	}
	
	class button3_listener implements OnClickListener
	{

		public void onClick(View v) {
			
			Intent myintent = new Intent();
			myintent.setClass(jianshendongzuo.this, shineiduanlianfubu.class);
			jianshendongzuo.this.startActivity(myintent);
			jianshendongzuo.this.finish();

		}
		
	}
	
	class button4_listener implements OnClickListener
	{

		public void onClick(View v) {
			
			Intent myintent = new Intent();
			// This target's back button starts this menu again with FLAG_ACTIVITY_CLEAR_TOP.
			myintent.setClass(jianshendongzuo.this, huwaiyintixiangshang.class);
			jianshendongzuo.this.startActivity(myintent);
			jianshendongzuo.this.finish();

		}
		
	}
	
	class woyaojianfeibutton2_listener implements OnClickListener
	{

		public void onClick(View v) {
			
			Intent myintent = new Intent();
			// With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing zhujiemian in the
			// task are closed before it is shown.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(jianshendongzuo.this, zhujiemian.class);
			jianshendongzuo.this.startActivity(myintent);
			jianshendongzuo.this.finish();

		}
		
	}
	//回收方法
    @Override
	protected void onDestroy() {
    	// The ad manager is cleared first. The base onDestroy then runs, the view fields are
    	// dropped, and a collection is requested.
    	AdMogoManager.clear();
		super.onDestroy();
		button1= null;
		button2= null;
		button3= null;
		button4= null;
		l2= null;
		woyaojianfeibutton2= null;
		System.gc();
	}
	//下面是广告的回调方法,开发者可选择实现
	public void onClickAd() 
	{
		// The ad callbacks only log at verbose level; the empty ones exist to satisfy
		// AdMogoListener.
		Log.v("=onClickAd=", "Click the buttom ad." );
	}

	public void onCloseMogoDialog() {
		
	}
	
	public void onCloseAd() {
		
	}
	
	public void onFailedReceiveAd() {
		Log.v("=onFailedReceiveAd=", "Failed to receive the buttom ad." );
	}
	
	public void onReceiveAd() {
		Log.v("=onReceiveAd=", "Receive the buttom ad." );
	}
	
	public void onRealClickAd() {
		
	}
	
	public void onRequestAd() {
		
	} 
}
