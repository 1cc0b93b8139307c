/*
 * Shows a ten-page picture sequence inside a scroll view, one decoded bitmap at a time, with a
 * banner from the ad library pinned to the bottom. The current page lives in the "set" preferences
 * under "ipostion", not in a field. onCreate resets that page to 1 and shows the first image. The
 * previous and next handlers read the page, step it within 1 to 10, write it back, then decode and
 * show the matching drawable. jianfeishigeshabutton2 leaves for woyaojianfei and finishes this
 * screen.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;

import dalvik.system.VMRuntime;

public class xingdongqilai extends Activity implements AdMogoListener{
	private RelativeLayout jianfeishigeshalayout;
	private Button jianfeishigeshabutton1;
	private Button jianfeishigeshabutton2;
	private Button jianfeishigeshabutton3;
	private ImageView img2;
	private SharedPreferences sps;
	private ImageView mAppIcons;
	private Bitmap bmps;
	private ScrollView ss;
	/**
	 * Passed to VMRuntime.setMinimumHeapSize in onCreate as a size in bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 6291456;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.jianfeishigesha);
		System.gc();
	    jianfeishigeshalayout=(RelativeLayout)findViewById(R.id.jianfeishigeshalayout);
	    jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan);
	    ss=(ScrollView)findViewById(R.id.scrollView2);
	    // Moves the scroll view to its top-left. Both page handlers do the same after a page
	    // change, so each new image starts at the top.
	    ss.scrollTo(1, 1);
	    VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		img2 = (ImageView) findViewById(R.id.imageView1);
		img2.setBackgroundResource(R.drawable.logo);
		mAppIcons = (ImageView) findViewById(R.id.imageView2);
		// Decodes page 1 directly. This must match the reset of "ipostion" to 1 just below.
		bmps=BitmapFactory.decodeResource(getResources(),R.drawable.xingdong1001);
		mAppIcons.setImageBitmap(bmps); 
	    sps = getSharedPreferences("set", Context.MODE_PRIVATE);
	    // commit writes synchronously. Reopening the screen always starts at page 1, whatever page
	    // was shown last time.
	    sps.edit().putInt("ipostion", 1).commit();
		System.gc();
	    AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_KEY");
		// The banner is full width and bottom-aligned with no margin. It is added on top of the
		// layout set above, and this activity receives its callbacks.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置adMogoLayout相对于父view的位置与对齐方式  
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.BOTTOM;
		addContentView(adMogoLayoutCode, params);		
	    // Must run after sps is assigned, because the click handlers read and write the page
	    // through it.
	    findview();
	}
	public void findview(){
		jianfeishigeshabutton1=(Button)findViewById(R.id.jianfeishigeshabutton1);
		jianfeishigeshabutton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An absent key counts as page 1, so the first press here only shows the toast.
				Integer ipostion = sps.getInt("ipostion", 1);
				// At page 1 nothing changes except a short toast centred on screen.
				if(ipostion==1)
				{
				Toast msg = Toast.makeText(xingdongqilai.this,"已经是第一张了！" ,Toast.LENGTH_SHORT); 
				msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2); 
				msg.show();	
				System.gc();
				}
				else
				{
					ipostion=ipostion-1;
				    sps.edit().putInt("ipostion",ipostion ) .commit();
					// The page image is picked by adding to the first page's id, so pages 1 to 10
					// map to xingdong1001 to xingdong1010. This only works while those ten
					// drawables keep consecutive ids in that order.
					bmps=BitmapFactory.decodeResource(getResources(),R.drawable.xingdong1001+(ipostion-1));
					// The label reads "n/10", e.g. stepping back from page 4 shows "3/10". It is
					// set on the next-page button.
					jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(10));
				     mAppIcons=(ImageView) findViewById(R.id.imageView2);
				     mAppIcons.setImageBitmap(bmps);      
				     System.gc();
				     ss.scrollTo(1, 1);
				}
				}});
	    jianfeishigeshabutton2=(Button)findViewById(R.id.jianfeishigeshabutton2);
	    jianfeishigeshabutton2.setOnClickListener(new jianfeishigeshabutton2_listener());
	    jianfeishigeshabutton3=(Button)findViewById(R.id.jianfeishigeshabutton3);
	    jianfeishigeshabutton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This read defaults to 0, so with no stored key the first press moves to page 1
				// and decodes xingdong1001.
				Integer ipostion = sps.getInt("ipostion", 0);
				// 10 is the fixed page count. At page 10 only a toast is shown.
				if(ipostion==10)
				{
				Toast msg = Toast.makeText(xingdongqilai.this,"已经是最后一张了！" ,Toast.LENGTH_SHORT); 
				msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2); 
				msg.show();		
		         System.gc();
				}
				else
				{
					ipostion=ipostion+1;
				     sps.edit().putInt("ipostion",ipostion) .commit();
					    // Uses the same id offset as the previous-page handler, e.g. going from
					    // page 9 to 10 decodes xingdong1001 plus 9.
					    bmps=BitmapFactory.decodeResource(getResources(),R.drawable.xingdong1001+(ipostion-1));
						jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(10));
					     mAppIcons=(ImageView) findViewById(R.id.imageView2);
					     mAppIcons.setImageBitmap(bmps);      
					     System.gc();
						 ss.scrollTo(1, 1);
				}
				}});
	}
	protected void onDestroy() {
	    AdMogoManager.clear();
		super.onDestroy();
		System.gc();
		// Nulling these fields drops the activity's references to the views and the last bitmap.
		jianfeishigeshabutton1= null;
		jianfeishigeshabutton2=null;
		jianfeishigeshabutton3=null;
		bmps=null;
		img2=null;
		mAppIcons=null;
		jianfeishigeshalayout=null;
	}
	class 	jianfeishigeshabutton2_listener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		Intent myintent = new Intent();
        // With CLEAR_TOP, any existing woyaojianfei in the task is brought forward and the
        // activities above it are removed. finish then also closes this screen.
        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.setClass(xingdongqilai.this,woyaojianfei.class);
        startActivity(myintent);
        finish();
	}
	}

	/**
	 * Of the ad callbacks, only click, failed receipt and receipt do anything, and all they do is
	 * log. The rest are empty.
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
