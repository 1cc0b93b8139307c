/*
 * A screen with a background, a picture, a logo and two buttons, plus an ad banner docked at the
 * bottom. One button opens qiangzhuangshigesha with a plain intent. The other returns to
 * zhujiemian with CLEAR_TOP. Both handlers finish this activity after starting the target.
 * onDestroy clears the ads and releases the view fields.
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

public class woyaoqiangzhuang extends Activity implements AdMogoListener{
	private Button jianfeishigeshabutton;
	private Button woyaojianfeibutton2;
	private RelativeLayout l2;
	private ImageView img1;
	private ImageView img2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.woyaoqiangzhuang);
	    l2 = (RelativeLayout)findViewById(R.id.woyaoqiangzhuanglayout);
	    l2.setBackgroundResource(R.drawable.caoyuan);
	    // The banner overlays the bottom edge of the layout at full width and wrap-content height,
	    // and this activity handles its callbacks.
	    AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.BOTTOM;
		addContentView(adMogoLayoutCode, params);
	    img1 = (ImageView)findViewById(R.id.imageView2);
	    img1.setBackgroundResource(R.drawable.yaoqiangzhuang);
	    img2 = (ImageView)findViewById(R.id.imageView1);
	    img2.setBackgroundResource(R.drawable.logo);
	    System.gc();
	    // findview is called after setContentView, because the button lookups need the inflated
	    // layout.
	    findview();
	}
	public void findview(){
		jianfeishigeshabutton = (Button)findViewById(R.id.jianfeishigeshabutton);
		jianfeishigeshabutton.setOnClickListener(new jianfeishigeshabutton_listener());
		
		woyaojianfeibutton2 = (Button)findViewById(R.id.woyaojianfeibutton2);
		woyaojianfeibutton2.setOnClickListener(new woyaojianfeibutton2_listener());
		
	}
	/**
	 * No flags are set, so each click pushes a new qiangzhuangshigesha; finish then keeps this
	 * screen off the back stack.
	 */
	class jianfeishigeshabutton_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			myintent.setClass(woyaoqiangzhuang.this, qiangzhuangshigesha.class);
			woyaoqiangzhuang.this.startActivity(myintent);
			woyaoqiangzhuang.this.finish();
		}
	}
	class woyaojianfeibutton2_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			// CLEAR_TOP reuses an existing zhujiemian and drops any screens above it.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(woyaoqiangzhuang.this, zhujiemian.class);
			woyaoqiangzhuang.this.startActivity(myintent);
			woyaoqiangzhuang.this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		// The ads are cleared before the superclass teardown and before the view fields are
		// nulled.
		AdMogoManager.clear();
		super.onDestroy();
		System.gc();
    	jianfeishigeshabutton = null;
    	woyaojianfeibutton2 = null;
	    l2 = null;
	    img1 = null;
	    img2 = null;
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
