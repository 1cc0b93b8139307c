/*
 * Shows a three-picture viewer with a scrolling image, previous and next buttons, a button back to
 * jianshendongzuo and a bottom ad banner. The current picture number is stored in the private
 * preferences file "set" under "ipostion". onCreate resets it to 1, so each visit starts at the
 * first picture. The previous and next listeners read the number, step it by one within 1 to 3,
 * save it and decode the matching drawable. The third button acts both as the next button and as
 * the "n/3" counter label.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

public class huwaishuanggang extends Activity implements AdMogoListener {
	private Button jianfeishigeshabutton1,jianfeishigeshabutton2,jianfeishigeshabutton3;
	private ImageView mAppIcons,img2;
	private Bitmap bmps;
	private SharedPreferences sps;
	private RelativeLayout jianfeishigeshalayout;
	private ScrollView ss;
    /**
     * 6 * 1024 * 1024 = 6291456 bytes, which is the minimum heap size requested before the first
     * bitmap is decoded.
     */
    private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ;  
	
	/** Called when the activity is first created. */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianfeishigesha);
		System.gc();
		
		jianfeishigeshalayout = (RelativeLayout)findViewById(R.id.jianfeishigeshalayout);
		jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan);
		
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);  
		
		img2 = (ImageView)findViewById(R.id.imageView1);
		img2.setBackgroundResource(R.drawable.logo);
		
		  mAppIcons = (ImageView)findViewById(R.id.imageView2);  
		  // The first picture is decoded into bmps. Each later step overwrites bmps with a newly
		  // decoded picture.
		  bmps = BitmapFactory.decodeResource(getResources(), R.drawable.huwaishuanggang1001);
		  mAppIcons.setImageBitmap(bmps);
		  
		  ss=(ScrollView) findViewById(R.id.scrollView2);
		  // This scrolls to (1, 1), just off the top-left corner, so the picture is shown from its
		  // top. The step listeners repeat this after each change.
		  ss.scrollTo(1, 1);  
		  
		  sps=getSharedPreferences("set",Activity.MODE_PRIVATE);
		  // The position is reset here because the preference outlives this activity, and it must
		  // match the picture just shown.
		  sps.edit().putInt("ipostion", 1).commit();
		  System.gc();
		
		AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.bottomMargin=0;
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.CENTER_VERTICAL|Gravity.BOTTOM;
        addContentView(adMogoLayoutCode,params);

		
		 findview();
	}
	  public void findview() {
		  jianfeishigeshabutton1 = (Button)findViewById(R.id.jianfeishigeshabutton1);
		  jianfeishigeshabutton1.setOnClickListener(new View.OnClickListener() {		      	
		      public void onClick(View v) {		    	  
		   		// A missing key defaults to 1, which counts as the first picture and stops the
		   		// step.
		   		Integer ipostion=sps.getInt("ipostion",1);		   		
		   		if(ipostion==1)
		   		    {
		   			Toast toast= Toast.makeText(huwaishuanggang.this, "已经是第一张了！",  Toast.LENGTH_SHORT);
		   		    toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
		   		    toast.show();
		   		    System.gc();
		   		    }
		   		else
		   		{
		   		// Example: at position 2 the number becomes 1, the resource at base plus 0 is
		   		// decoded and the label reads "1/3".
		   		ipostion--;
		   		sps.edit().putInt("ipostion",ipostion).commit();		   		
		   		// pictures are consecutive drawable resources starting at this id
		   		bmps = BitmapFactory.decodeResource(getResources(), R.drawable.huwaishuanggang1001+(ipostion-1));
		   		// The next button doubles as the counter, so the previous listener also updates
		   		// its text.
		   		jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(3));		
	            mAppIcons = (ImageView)findViewById(R.id.imageView2); 
	            mAppIcons.setImageBitmap(bmps);
	            System.gc();
		   		ss.scrollTo(1, 1);   
		   		}
		      }
		  });
		  jianfeishigeshabutton2 = (Button)findViewById(R.id.jianfeishigeshabutton2);
		  jianfeishigeshabutton2.setOnClickListener(new jianfeishigeshabutton2_listener());
		  
		  jianfeishigeshabutton3 = (Button)findViewById(R.id.jianfeishigeshabutton3);
		  jianfeishigeshabutton3.setOnClickListener(new View.OnClickListener() {		      	
		      public void onClick(View v) {		    	  
                	// Here a missing key defaults to 0, so next would step to 1. After onCreate
                	// the key is present.
                	Integer ipostion=sps.getInt("ipostion",0);
		   		// Only 3 stops the step; this bound matches the total hard-coded into the label.
		   		if(ipostion==3)
		   		    {
		   			Toast toast= Toast.makeText(huwaishuanggang.this, "已经是最后一张了！",  Toast.LENGTH_SHORT);
		   		    toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
		   		    toast.show();
		   		    System.gc();
		   		    
		   		    }
		   		else
		   		{
		   		// Example: at position 1 the number becomes 2, the resource at base plus 1 is
		   		// decoded and the label reads "2/3".
		   		ipostion++;
		   		sps.edit().putInt("ipostion",ipostion).commit();
		   		
		   		bmps = BitmapFactory.decodeResource(getResources(), R.drawable.huwaishuanggang1001+(ipostion-1));
		   	    jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(3));		
	            mAppIcons = (ImageView)findViewById(R.id.imageView2); 
	            mAppIcons.setImageBitmap(bmps);
	            System.gc();
		 
		   		ss.scrollTo(1, 1);   
		   		}
		      }
		  });
	  }
	    @Override
		protected void onDestroy() {
			
			// Ad state is cleared before the superclass teardown. The field references, including
			// the last bitmap, are dropped afterwards.
			AdMogoManager.clear();
			super.onDestroy();
			System.gc();
			jianfeishigeshabutton1 = null;
			jianfeishigeshabutton2 = null;
			jianfeishigeshabutton3 = null;
			bmps= null;
			img2 = null;
			mAppIcons = null;
			jianfeishigeshalayout = null;
			 
		}
	  
	    public void onCloseMogoDialog() {
	    	
	    }

	    public void onCloseAd() {
	    	
	    }

	    public void onRealClickAd() {
	    	
	    }

	    public void onRequestAd() {
	    	
	    }

	    public void onClickAd() {
	    	Log.v("=onClickAd=","Click the buttom ad.");
	    }


	    public void onFailedReceiveAd() {
	    	Log.v("=onFailedReceiveAd=","Failed to receive the buttom ad.");
	    }
	    public void onReceiveAd() {
	    	Log.v("=onReceiveAd=","Receive the buttom ad.");
	    }
	    
		class jianfeishigeshabutton2_listener implements View.OnClickListener{
	    	@Override
	        public void onClick(View v) {
	        	
	          Intent myintent=new Intent();
	          // CLEAR_TOP brings an existing jianshendongzuo forward and closes the activities
	          // above it. Finishing here also removes this viewer.
	          myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          myintent.setClass(huwaishuanggang.this, jianshendongzuo.class);
	          startActivity(myintent);
	          huwaishuanggang.this.finish();
	          
	        }
		   }

}
