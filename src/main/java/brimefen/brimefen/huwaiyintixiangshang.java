/*
 * Shows a four-image picture sequence with previous and next buttons, a back button and an ad
 * banner at the bottom. onCreate inflates the shared layout, shows the first image, stores
 * position 1 under "ipostion" in the "set" preferences, adds the banner, and then calls findview
 * to wire the buttons. Each previous or next click reads that stored position and moves it by one
 * within 1..4. It then saves it, decodes the drawable at that offset from huwaidangang1001, and
 * updates the counter text on the next button. The back button returns to jianshendongzuo and
 * finishes this activity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class huwaiyintixiangshang extends Activity implements AdMogoListener{
	private RelativeLayout jianfeishigeshalayout;
	private Button jianfeishigeshabutton1;
	private Button jianfeishigeshabutton2;
	private Button jianfeishigeshabutton3;
	private Bitmap bmps;
	private ImageView img2;
	private ImageView mAppIcons;
	/**
	 * Holds the current 1-based image position under "ipostion"; jianfeishigesha uses the same
	 * file name and key.
	 */
	private SharedPreferences sps;
	private ScrollView ss;
	/**
	 * This value is passed to VMRuntime as the minimum heap size, before any image is decoded.
	 */
	private  static  final  int  CWJ_HEAP_SIZE  =  6291456;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
	super.onCreate(savedInstanceState);
	 // This is the same layout jianfeishigesha inflates, so the view ids below come from that
	 // layout.
	 setContentView(R.layout.jianfeishigesha);
	 System.gc();
		jianfeishigeshalayout = (RelativeLayout)this.findViewById(R.id.jianfeishigeshalayout);
		jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan); 
		 VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		 img2 = (ImageView)this.findViewById(R.id.imageView1);
		 img2.setBackgroundResource(R.drawable.logo);
		 ss = (ScrollView)this.findViewById(R.id.scrollView2);
		 ss.scrollTo(1, 1);
			 mAppIcons = (ImageView)this.findViewById(R.id.imageView2);
			 bmps = BitmapFactory.decodeResource(this.getResources(),R.drawable.huwaidangang1001);
       mAppIcons.setImageBitmap(bmps);
       // The position is reset to 1 on every create because the other screen writes the same key.
       // Without the reset, a stored 9 would let next step past this series' four images.
       sps = this.getSharedPreferences("set",Context.MODE_PRIVATE);
       sps.edit().putInt("ipostion", 1).commit();
		 System.gc();
		 // The banner is added with addContentView after setContentView, so it sits over the
		 // inflated layout at the bottom edge, full width and wrap-content height.
		 AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			    LayoutParams.FILL_PARENT, 
			    LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			adMogoLayoutCode.setAdMogoListener(this);//这一句是为了获取状态
			params.gravity = Gravity.BOTTOM;
			addContentView(adMogoLayoutCode, params);
		 // This must run after sps is assigned, because the click handlers it installs read and
		 // commit sps.
		 findview();
	}
	 public void findview(){
	    	jianfeishigeshabutton1 = (Button)this.findViewById(R.id.jianfeishigeshabutton1);
	    	jianfeishigeshabutton1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A missing key defaults to 1 here, which counts as the first image and only
					// shows the centered "already first" toast.
					Integer ipostion= sps.getInt("ipostion", 1);
					if(ipostion==1){
		    			Toast msg=Toast.makeText(huwaiyintixiangshang.this, "已经是第一张了！", Toast.LENGTH_SHORT);
		  		      msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2);
		  		      msg.show();  
		  		      System.gc();
		    		}else{
		    			
		    			 // Example: a stored 3 becomes 2 and is committed. The drawable
		    			 // huwaidangang1001+1 is then decoded, and the next button's text becomes
		    			 // "2/4".
		    			 ipostion--;
		    			 sps.edit().putInt("ipostion", ipostion).commit();
		    			 // the images of this series have consecutive drawable ids
		    			 bmps = BitmapFactory.decodeResource(getResources(), R.drawable.huwaidangang1001+ipostion-1);
		  	    	 // The counter is shown on the next button. jianfeishigeshabutton3 is assigned
		  	    	 // later in findview, but before any click can reach this handler.
		  	    	 jianfeishigeshabutton3.setText(
		  	    		new StringBuilder(Integer.toString(ipostion)).append("/")
		  			    .append(Integer.toString(4)).toString());
		    			mAppIcons = (ImageView)findViewById(R.id.imageView2);
		    		mAppIcons.setImageBitmap(bmps);
        // Scrolls back near the top so each new image is viewed from its start.
        ss.scrollTo(1, 1);
        System.gc();
		    		}
				}
			});
	    	
	    	jianfeishigeshabutton2 = (Button)this.findViewById(R.id.jianfeishigeshabutton2);
	    	jianfeishigeshabutton2.setOnClickListener(new jianfeishigeshabutton2_listener());
	    	
	    	jianfeishigeshabutton3 = (Button)this.findViewById(R.id.jianfeishigeshabutton3);
	    	jianfeishigeshabutton3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// A missing key defaults to 0 here, so a first click would step to 1. Position
					// 4 is the last image and only shows the "already last" toast.
					Integer ipostion= sps.getInt("ipostion", 0);
					if(ipostion==4){
		    			Toast msg=Toast.makeText(huwaiyintixiangshang.this, "已经是最后一张了！", Toast.LENGTH_SHORT);
		  		      msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2);
		  		      msg.show();
		  		   System.gc();
		    		}else{
		    			// Example: a stored 1 becomes 2, and drawable huwaidangang1001+1 is
		    			// decoded with the text "2/4".
		    			ipostion++;
		    			sps.edit().putInt("ipostion", ipostion).commit();
		    			 bmps = BitmapFactory.decodeResource(getResources(), R.drawable.huwaidangang1001+ipostion-1);
		  	    	 jianfeishigeshabutton3.setText(
		  	    		new StringBuilder(Integer.toString(ipostion)).append("/")
		  			    .append(Integer.toString(4)).toString());
		    			mAppIcons = (ImageView)findViewById(R.id.imageView2);
		    		mAppIcons.setImageBitmap(bmps);
		    		ss.scrollTo(1, 1);
		    		 System.gc();
		    		}

				}
			});
	    	
	    }
	 /**
	  * Back button: with FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing jianshendongzuo
	  * in the task are closed, and finish removes this screen as well.
	  */
	 class jianfeishigeshabutton2_listener implements OnClickListener {
			public void onClick(View v) {
				Intent myintent = new Intent();
				myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myintent.setClass(huwaiyintixiangshang.this, jianshendongzuo.class);
				huwaiyintixiangshang.this.startActivity(myintent);
				huwaiyintixiangshang.this.finish();
			}
		}
		 @Override
		protected void onDestroy() {
			 
		        // The ad manager is cleared before the base onDestroy. The fields are then nulled
		        // so this activity no longer references the views or the last decoded bitmap.
		        AdMogoManager.clear();
		        super.onDestroy();
		        System.gc();
		        jianfeishigeshabutton1 = null ;
		    	jianfeishigeshabutton2= null ;
		    	jianfeishigeshabutton3= null ;
		    	bmps= null ;
		    	img2= null ;
		    	mAppIcons= null ;
		    	jianfeishigeshalayout= null ;
		       
		      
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
