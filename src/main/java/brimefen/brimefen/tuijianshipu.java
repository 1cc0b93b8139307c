/*
 * A screen with three buttons over a background and logo, plus an ad banner at the bottom. One
 * button opens the library's registration and login dialog, one returns to zhujiemian, and one
 * opens the library's share activity with a fixed recommendation text. onCreate builds the layout
 * and banner and then calls findview to attach the handlers. onDestroy clears the ads, releases
 * the views and notifies the developer service helper.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;
import com.brasanix.share.android.activity.MCShareAppActivity;

public class tuijianshipu extends Activity  implements AdMogoListener{
	private Button jianfeishigesha2button;
	private Button woyaojianfeibutton2;
	private Button xingdong;
	private RelativeLayout woyaojianfeilayout;
	private ImageView img2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.shequ);
	    System.gc();
	    // The id passed here is jianshendongzuolayout, looked up in the shequ layout.
	    woyaojianfeilayout = (RelativeLayout)findViewById(R.id.jianshendongzuolayout);
	    woyaojianfeilayout.setBackgroundResource(R.drawable.caoyuan);
	    // The banner is added to the content with full width, wrap-content height and gravity
	    // BOTTOM, so it overlays the bottom of the layout; this activity is its listener.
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
	    // Must run after setContentView, because findViewById only finds buttons in the inflated
	    // layout.
	    findview();
	}
	public void findview(){
		jianfeishigesha2button = (Button)findViewById(R.id.jianfeishigeshabutton);
		jianfeishigesha2button.setOnClickListener(new OnClickListener()
		{public void onClick(View v)
			{
				// Each click builds a new dialog with the mc_lib_dialog style and shows it over
				// this screen; this activity stays open underneath.
				MCLibRegLoginDialog dialog = new MCLibRegLoginDialog(tuijianshipu.this, R.style.mc_lib_dialog,false,false,null);
				dialog.show();
			}
		});

		woyaojianfeibutton2 = (Button)findViewById(R.id.woyaojianfeibutton2);
		woyaojianfeibutton2.setOnClickListener(new woyaojianfeibutton2_listener());
		
		xingdong = (Button)findViewById(R.id.woyaojianfeibutton3);
		xingdong.setOnClickListener(new OnClickListener()
		{public void onClick(View v)
			{
		       // The text is passed under the "shareContent" key, and this screen stays in the
		       // back stack while sharing.
		       Intent intent = new Intent(tuijianshipu.this, MCShareAppActivity.class);
		        intent.putExtra("shareContent", "推荐一款好应用，减肥达人");
		        startActivity(intent);
			}
		});
		
	}
	/**
	 * CLEAR_TOP brings an existing zhujiemian forward and removes the activities above it, and
	 * finish keeps this screen off the back stack.
	 */
	class woyaojianfeibutton2_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(tuijianshipu.this, zhujiemian.class);
			tuijianshipu.this.startActivity(myintent);
			tuijianshipu.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Ads are cleared before super.onDestroy. The brasanix service exit is called last, after
		// the view fields are released.
		AdMogoManager.clear();
		// The view fields are nulled only after the superclass teardown has run.
		super.onDestroy();
		System.gc();
	    jianfeishigesha2button = null;
	    woyaojianfeibutton2 = null;
	    woyaojianfeilayout = null;
	    img2 = null;
	    xingdong = null;
	    MCLibDeveloperServiceHelper.onExit(this);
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
		// Failure and receipt are only logged; no retry or fallback happens here.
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
