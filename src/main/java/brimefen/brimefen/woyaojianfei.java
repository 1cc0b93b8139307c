/*
 * A menu screen with a background, two images and three navigation buttons, plus an ad banner at
 * the bottom. The first button opens jianfeishigesha with a plain intent. The second opens
 * zhujiemian and the third opens xingdongqilai, both with CLEAR_TOP. Each handler finishes this
 * activity after starting its target, so Back never returns to this menu. onDestroy clears the ads
 * and drops the view references.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;

public class woyaojianfei extends Activity implements AdMogoListener{
	private Button jianfeishigeshabutton;
	private Button woyaojianfeibutton2;
	private Button xingdong;
	private RelativeLayout woyaojianfeilayout;
	private ImageView img1;
	private ImageView img2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.woyaojianfei);
	    System.gc();
	    woyaojianfeilayout = (RelativeLayout)findViewById(R.id.woyaojianfeilayout);
	    // The background is set from code rather than from the layout.
	    woyaojianfeilayout.setBackgroundResource(R.drawable.caoyuan);
	    img1 = (ImageView)findViewById(R.id.imageView2);
	    img1.setBackgroundResource(R.drawable.feirou);
	    // The banner is created in code and added on top of the inflated layout at full width and
	    // wrap-content height, docked by gravity BOTTOM; this activity receives its ad callbacks.
	    AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.BOTTOM;
		addContentView(adMogoLayoutCode, params);
	    img2 =(ImageView)findViewById(R.id.imageView1);
	    img2.setBackgroundResource(R.drawable.logo);
	    System.gc();
	    // Called last, once the layout exists, so the three button lookups succeed.
	    findview();
	}
	public void findview(){
		jianfeishigeshabutton = (Button)findViewById(R.id.jianfeishigeshabutton);
		jianfeishigeshabutton.setOnClickListener(new jianfeishigeshabutton_listener());
		
		woyaojianfeibutton2 = (Button)findViewById(R.id.woyaojianfeibutton2);
		woyaojianfeibutton2.setOnClickListener(new woyaojianfeibutton2_listener());
		
		xingdong = (Button)findViewById(R.id.woyaojianfeibutton3);
		xingdong.setOnClickListener(new woyaojianfeibutton3_listener());
		
	}
	/**
	 * This handler sets no flags, so a new jianfeishigesha is always pushed onto the task, even if
	 * one already exists lower in the stack.
	 */
	class jianfeishigeshabutton_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			myintent.setClass(woyaojianfei.this, jianfeishigesha.class);
			woyaojianfei.this.startActivity(myintent);
			woyaojianfei.this.finish();
		}
	}
	class woyaojianfeibutton2_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			// CLEAR_TOP removes anything above an existing zhujiemian instead of stacking a second
			// one.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(woyaojianfei.this, zhujiemian.class);
			woyaojianfei.this.startActivity(myintent);
			woyaojianfei.this.finish();
		}
	}
	class woyaojianfeibutton3_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			// The same pattern with xingdongqilai as the target: existing instances are reused and
			// the activities above them are cleared.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(woyaojianfei.this, xingdongqilai.class);
			woyaojianfei.this.startActivity(myintent);
			woyaojianfei.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The ads are cleared first, then the superclass teardown runs, then the fields are
		// nulled.
		AdMogoManager.clear();
		super.onDestroy();
		System.gc();
	    jianfeishigeshabutton = null;
	    woyaojianfeibutton2 = null;
	    woyaojianfeilayout = null;
	    img1 = null;
	    img2 = null;
	    xingdong = null;
	}
	@Override
	public void onClickAd() {
		Log.v("=onClickAd=", "Click the buttom ad.");
	}
	@Override
	public void onCloseAd() {
		
	}
	@Override
	public void onCloseMogoDialog() {
		
	}
	@Override
	public void onFailedReceiveAd() {
		// Only logged; the banner view stays in place whether or not an ad arrives.
		Log.v("=onFailedReceiveAd=", "Failed to receive the buttom ad.");
	}
	@Override
	public void onReceiveAd() {
		Log.v("=onReceiveAd=", "Receive the buttom ad.");
	}
	@Override
	public void onRealClickAd() {
		
	}
	@Override
	public void onRequestAd() {
		
	}
}
