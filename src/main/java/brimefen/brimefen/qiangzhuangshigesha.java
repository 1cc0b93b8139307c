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

/**
 * Same pager as jianfeishigesha, but over a series of 8 images starting at drawable
 * qiangzhuang1001, and "back" leads to woyaoqiangzhuang.
 */
public class qiangzhuangshigesha extends Activity implements AdMogoListener{
	private RelativeLayout jianfeishigeshalayout;
	private Button jianfeishigeshabutton1;
	private Button jianfeishigeshabutton2;
	private Button jianfeishigeshabutton3;
	private Bitmap bmps;
	private ImageView img2;
	private ImageView mAppIcons;
	private SharedPreferences sps;
	private ScrollView ss;
	/**
	 * Passed to VMRuntime.setMinimumHeapSize in onCreate.
	 */
	private  static  final  int  CWJ_HEAP_SIZE  =  6291456;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
	super.onCreate(savedInstanceState);
	 setContentView(R.layout.jianfeishigesha);
	 System.gc();
		jianfeishigeshalayout = (RelativeLayout)this.findViewById(R.id.jianfeishigeshalayout);
		jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan); 
		 ss = (ScrollView)this.findViewById(R.id.scrollView2);
		 // Scrolls back near the top-left, so each image is first shown from its top.
		 ss.scrollTo(1, 1);
		 VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		 img2 = (ImageView)this.findViewById(R.id.imageView1);
		 img2.setBackgroundResource(R.drawable.logo);
			 mAppIcons = (ImageView)this.findViewById(R.id.imageView2);
			 // The pager opens on the first image, qiangzhuang1001, and position 1 is stored to
			 // match it.
			 bmps = BitmapFactory.decodeResource(this.getResources(),R.drawable.qiangzhuang1001);
       mAppIcons.setImageBitmap(bmps);
       // The current position (1 to 8) lives in the private "set" preferences, not in a field.
       // commit() writes it at once, and both buttons read it back on every click.
       sps = this.getSharedPreferences("set",Context.MODE_PRIVATE);
       sps.edit().putInt("ipostion", 1).commit();
		 System.gc();
		 AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this,"YOUR_ADMOGO_APP_ID");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			    LayoutParams.FILL_PARENT, 
			    LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			adMogoLayoutCode.setAdMogoListener(this);//这一句是为了获取状态
			params.gravity = Gravity.BOTTOM;
			addContentView(adMogoLayoutCode, params);
		 findview();
	}
	 public void findview(){
	    	jianfeishigeshabutton1 = (Button)this.findViewById(R.id.jianfeishigeshabutton1);
	    	jianfeishigeshabutton1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Previous button. At position 1 only a toast is shown. Otherwise, going back
					// from 3 stores 2 and decodes qiangzhuang1001 + 1.
					Integer ipostion= sps.getInt("ipostion", 1);
					if(ipostion==1){
		    			Toast msg=Toast.makeText(qiangzhuangshigesha.this, "已经是第一张了！", Toast.LENGTH_SHORT);
		  		      msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2);
		  		      msg.show();  
		  		      System.gc();
		    		}else{
		    			
		    			 ipostion--;
		    			 sps.edit().putInt("ipostion", ipostion).commit();
		    			 // the images of this series have consecutive drawable ids
		    			 bmps = BitmapFactory.decodeResource(getResources(), R.drawable.qiangzhuang1001+ipostion-1);
		  	    	 // jianfeishigeshabutton3 is both the "n/8" counter and the next button. It is
		  	    	 // assigned further down in findview, before any click can arrive.
		  	    	 jianfeishigeshabutton3.setText(
		  	    		new StringBuilder(Integer.toString(ipostion)).append("/")
		  			    .append(Integer.toString(8)).toString());
		    			mAppIcons = (ImageView)findViewById(R.id.imageView2);
		    		mAppIcons.setImageBitmap(bmps);
		    		 System.gc();
		    		ss.scrollTo(1, 1);
		    		}
				}
			});
	    	
	    	jianfeishigeshabutton2 = (Button)this.findViewById(R.id.jianfeishigeshabutton2);
	    	jianfeishigeshabutton2.setOnClickListener(new jianfeishigeshabutton2_listener());
	    	
	    	jianfeishigeshabutton3 = (Button)this.findViewById(R.id.jianfeishigeshabutton3);
	    	jianfeishigeshabutton3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The default here is 0, unlike the previous button's 1. onCreate stores 1
					// before any click can come.
					Integer ipostion= sps.getInt("ipostion", 0);
					// 8 is the last image, so only a toast is shown there. Otherwise 4 becomes 5
					// and qiangzhuang1001 + 4 is decoded.
					if(ipostion==8){
		    			Toast msg=Toast.makeText(qiangzhuangshigesha.this, "已经是最后一张了！", Toast.LENGTH_SHORT);
		  		      msg.setGravity(Gravity.CENTER,msg.getXOffset() / 2, msg.getYOffset() / 2);
		  		      msg.show();
		  		      System.gc();
		    		}else{
		    			ipostion++;
		    			sps.edit().putInt("ipostion", ipostion).commit();
		    			 bmps = BitmapFactory.decodeResource(getResources(), R.drawable.qiangzhuang1001+ipostion-1);
		  	    	 jianfeishigeshabutton3.setText(
		  	    		new StringBuilder(Integer.toString(ipostion)).append("/")
		  			    .append(Integer.toString(8)).toString());
		    			mAppIcons = (ImageView)findViewById(R.id.imageView2);
		    		mAppIcons.setImageBitmap(bmps);
		    		 System.gc();
		    		ss.scrollTo(1, 1);
		    		}
					
				}
			});
	    	
	    }
	 /**
	  * Goes back to woyaoqiangzhuang with CLEAR_TOP and closes this pager.
	  */
	 class jianfeishigeshabutton2_listener implements OnClickListener {
			public void onClick(View v) {
				Intent myintent = new Intent();
				// With CLEAR_TOP, if woyaoqiangzhuang is already in the task, the activities above
				// it are finished.
				myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myintent.setClass(qiangzhuangshigesha.this, woyaoqiangzhuang.class);
				qiangzhuangshigesha.this.startActivity(myintent);
				qiangzhuangshigesha.this.finish();
			}
		}
		 @Override
		protected void onDestroy() {
	        AdMogoManager.clear();
	        super.onDestroy();
	        System.gc();
	        jianfeishigeshabutton1 = null ;
	    	jianfeishigeshabutton2= null ;
	    	jianfeishigeshabutton3= null ;
	    	// bmps holds the last decoded image.
	    	bmps= null ;
	    	img2= null ;
	    	mAppIcons= null ;
	    	jianfeishigeshalayout= null ;
	       
	    }
		//下面是广告的回调方法,开发者可选择实现
		public void onClickAd() 
		{
			Log.v("=onClickAd=", "Click the buttom ad." );
		}

		/**
		 * Ad callbacks this screen does not act on. They are required by AdMogoListener.
		 */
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
