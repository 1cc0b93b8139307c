/*
 * Shows one of eight pictures in a scroll view and pages through them with two buttons, with an ad
 * banner docked at the bottom and a third button that leaves for jianshendongzuo. The current page
 * lives in the private "set" preferences under "ipostion": onCreate resets it to 1 and shows the
 * first picture. Each page click reads the page, checks the bound, commits the new value, decodes
 * the matching drawable and rewrites the "n/8" label. The click handlers depend on sps and ss,
 * which onCreate assigns before it calls findview.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class shineifuwocheng extends Activity implements AdMogoListener{
    
	private Button jianfeishigeshabutton1;
	private Button jianfeishigeshabutton2;
	private Button jianfeishigeshabutton3;
	private RelativeLayout jianfeishigeshalayout;
	/**
	 * Preference file holding the page index; both page handlers read and write it on every click
	 * instead of keeping the page in a field.
	 */
	private SharedPreferences sps;
	private ImageView img2;
	private ImageView mAppIcons;
    /**
     * Most recently decoded page picture; each page change replaces it with a newly decoded
     * bitmap.
     */
    private Bitmap bmps;
    private ScrollView ss;
    /**
     * 6 * 1024 * 1024 bytes (6 MiB), passed to the VM as its minimum heap size before the page
     * picture is decoded.
     */
    private static final int CWJ_HEAP_SIZE = 6291456;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.jianfeishigesha);
	    System.gc();
	    jianfeishigeshalayout=(RelativeLayout)findViewById(R.id.jianfeishigeshalayout);
	    jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan);
	    VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
	    img2 =(ImageView)findViewById(R.id.imageView1);
	    img2.setBackgroundResource(R.drawable.logo);
        mAppIcons = (ImageView)findViewById(R.id.imageView2);

	    // Page 1 is decoded directly here; later pages are decoded by the click handlers.
	    bmps = BitmapFactory.decodeResource(this.getResources(), R.drawable.shineifuwucheng1001);
	    mAppIcons.setImageBitmap(bmps);
        ss = (ScrollView)findViewById(R.id.scrollView2);
          // Scrolls back to the top-left corner so a picture starts at its top edge; both page
          // handlers repeat this after swapping the image.
          ss.scrollTo(1, 1);
        sps = getSharedPreferences("set",MODE_PRIVATE);
        // Each visit starts at page 1 no matter where the last visit stopped; commit writes
        // synchronously, so the value is stored before any click can read it.
        sps.edit().putInt("ipostion", 1).commit();
    	System.gc();
	    // The banner is added on top of the inflated layout, full width, wrap-content height and
	    // gravity BOTTOM, and this activity receives its callbacks.
	    AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.BOTTOM;
		addContentView(adMogoLayoutCode, params); 
	    // Runs last, so sps and ss are already assigned when a handler fires.
	    findview();
	}
	public void findview(){
	
		jianfeishigeshabutton1 = (Button)findViewById(R.id.jianfeishigeshabutton1);
		jianfeishigeshabutton1.setOnClickListener(new OnClickListener()
		{public void onClick(View v)
			{
	             // At page 1 only the toast is shown and nothing is stored or redrawn.
	             Integer ipostion =sps.getInt("ipostion",1);
				 if(ipostion==1)
				 {
					 Toast msg=Toast.makeText(shineifuwocheng.this, "已经是第一张了！", Toast.LENGTH_SHORT);
					 // Centers the toast, using half of its default offsets.
					 msg.setGravity(Gravity.CENTER, msg.getXOffset()/2, msg.getYOffset()/2); 
					 msg.show(); 
					 System.gc();
				 }
				 else
				 {
                	 // Example: page 3 becomes 2 and is committed, then drawable
                	 // shineifuwucheng1001+1 is decoded and the label reads "2/8".
                	 ipostion=ipostion-1;
        	         sps.edit().putInt("ipostion",ipostion).commit();
        	         // the pictures are consecutive drawable ids, page 1 being shineifuwucheng1001
	            	 bmps = BitmapFactory.decodeResource(shineifuwocheng.this.getResources(), R.drawable.shineifuwucheng1001+(ipostion-1));
	            	 // The page label is shown on the forward button, so both handlers write to
	            	 // jianfeishigeshabutton3.
	            	 jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(8));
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
		jianfeishigeshabutton3.setOnClickListener(new OnClickListener()
		{public void onClick(View v)
			{

	             Integer ipostion =sps.getInt("ipostion", 0);
				 // The upper bound 8 is written out both here and in the "/8" label text, so the
				 // two must change together.
				 if(ipostion==8)
				 {
					 Toast msg=Toast.makeText(shineifuwocheng.this, "已经是最后一张了！", Toast.LENGTH_SHORT); 
					 msg.setGravity(Gravity.CENTER, msg.getXOffset()/2, msg.getYOffset()/2); 
					 msg.show(); 
					 System.gc();
				 }
				 else
				 {
                	 // Example: page 7 becomes 8, drawable shineifuwucheng1001+7 is decoded and
                	 // the label reads "8/8"; the next click then only shows the toast.
                	 ipostion=ipostion+1;
				     sps.edit().putInt("ipostion",ipostion).commit();
	                 bmps = BitmapFactory.decodeResource(shineifuwocheng.this.getResources(), R.drawable.shineifuwucheng1001+(ipostion-1));
	                 jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(8));
	                 mAppIcons = (ImageView)findViewById(R.id.imageView2);
	                 mAppIcons.setImageBitmap(bmps);
	                 System.gc(); 
	                 ss.scrollTo(1, 1);

				 }
                 

			}
		});
		
	}
	/**
	 * CLEAR_TOP pops any activities above an existing jianshendongzuo in the task, and finish
	 * removes this screen so Back does not return to it.
	 */
	class jianfeishigeshabutton2_listener implements View.OnClickListener{
		public void onClick(View v){
			Intent myintent = new Intent();
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myintent.setClass(shineifuwocheng.this, jianshendongzuo.class);
			shineifuwocheng.this.startActivity(myintent);
		    shineifuwocheng.this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		// The ad manager is cleared before super.onDestroy runs.
		AdMogoManager.clear();
		super.onDestroy();
	    System.gc();
	    // Dropping the view and bitmap references releases them from this instance once it is
	    // destroyed.
	    jianfeishigeshabutton1 = null;
		jianfeishigeshabutton2  = null;
		jianfeishigeshabutton3 = null;
	    bmps = null;
	    img2 = null;
	    mAppIcons = null;
	    jianfeishigeshalayout = null;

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
