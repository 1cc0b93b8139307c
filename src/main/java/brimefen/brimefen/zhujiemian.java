/*
 * Main menu screen. It sets a background and a header image, then wires five buttons. Each button
 * starts a different activity and finishes this one, so the menu is not left on the back stack
 * behind them. onDestroy clears the ad library first, then runs the superclass teardown, then
 * calls the helper's onExit with this activity. After that it nulls every view field. Its ad
 * callbacks only log or do nothing.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;

public class zhujiemian extends Activity implements AdMogoListener{
	private RelativeLayout zhujiemianlayout;
	private Button woyaojianfeibutton;
    private Button woyaoqiangzhuangbutton;
    private Button tiwenyuhuidabutton;
    private Button tuijianshipubutton;
    private ImageView imageView4;
    private Button guanyuwobutton;
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.zhujiemian);
		System.gc();
        zhujiemianlayout=(RelativeLayout)findViewById(R.id.zhujiemianlayout);
        zhujiemianlayout.setBackgroundResource(R.drawable.caoyuan);  
        imageView4=(ImageView)findViewById(R.id.imageView4);
        imageView4.setImageResource(R.drawable.shunlijianshen);
    	// Must follow setContentView, because findview looks its buttons up in the zhujiemian
    	// layout.
    	findview();  
    }
	public void findview(){
    // findViewById gives null for an id absent from the layout, and the setOnClickListener call
    // after it would then throw.
    woyaojianfeibutton=(Button)findViewById(R.id.woyaojianfeibutton);
	woyaojianfeibutton.setOnClickListener(new woyaojianfeibutton_listener());
	woyaoqiangzhuangbutton=(Button)findViewById(R.id.woyaoqiangzhuangbutton);
	woyaoqiangzhuangbutton.setOnClickListener(new woyaoqiangzhuangbutton_listener());	
	guanyuwobutton=(Button)findViewById(R.id.guanyuwobutton);
	guanyuwobutton.setOnClickListener(new guanyuwobutton_listener());		
	tiwenyuhuidabutton=(Button)findViewById(R.id.tiwenyuhuidabutton);
	tiwenyuhuidabutton.setOnClickListener(new tiwenyuhuidabutton_listener());		
	tuijianshipubutton=(Button)findViewById(R.id.tuijianshipubutton);
	tuijianshipubutton.setOnClickListener(new tuijianshipubutton_listener());	
	System.gc();
	}
	/**
	 * Each listener is its own inner class following one pattern: start a single target class with
	 * no flags, then finish the menu.
	 */
	class woyaojianfeibutton_listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent();
		    myintent.setClass(zhujiemian.this, woyaojianfei.class);
		    startActivity(myintent);
		    // After finish, pressing back in woyaojianfei does not return to this menu instance.
		    finish();		    
		}}
	class woyaoqiangzhuangbutton_listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent();
		    myintent.setClass(zhujiemian.this, woyaoqiangzhuang.class);
		    startActivity(myintent);
		    finish();
		}}
	class guanyuwobutton_listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent();
		    myintent.setClass(zhujiemian.this, guanyuwo.class);
		    startActivity(myintent);
		    finish();			
		}}
class tiwenyuhuidabutton_listener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		Intent myintent = new Intent();
	    // This button's target is jianshendongzuo.
	    myintent.setClass(zhujiemian.this, jianshendongzuo.class);
	    startActivity(myintent);
	    finish();		
	}}
class tuijianshipubutton_listener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		Intent myintent = new Intent();
	    myintent.setClass(zhujiemian.this, tuijianshipu.class);
	    startActivity(myintent);
	    finish();		
	}}
	protected void onDestroy() {
	    // Order here: the ad library is cleared before super.onDestroy, and the helper's onExit
	    // runs after it.
	    AdMogoManager.clear();
		super.onDestroy();
		System.gc();
		MCLibDeveloperServiceHelper.onExit(this);
		imageView4=null;
		zhujiemianlayout=null;
	    tiwenyuhuidabutton=null;
	    tuijianshipubutton=null;
	    woyaojianfeibutton=null;
	    woyaoqiangzhuangbutton=null;
	    guanyuwobutton=null;
	}

	/**
	 * Click, failed receipt and receipt are only logged. The other callbacks are empty.
	 */
	@Override
	public void onClickAd() {
		Log.v("=onClickAd=","Click the buttom ad.");
	}

	@Override
	public void onCloseAd() {
	}

	@Override
	public void onCloseMogoDialog() {
	}

	@Override
	public void onFailedReceiveAd() {
		Log.v("=onFailedReceiveAd=","Failed to receive the buttom ad.");
	}

	@Override
	public void onReceiveAd() {
		Log.v("=onReceiveAd=","Receive the buttom ad.");
	}

	@Override
	public void onRealClickAd() {
	}

	@Override
	public void onRequestAd() {
	}
}
