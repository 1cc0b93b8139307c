/*
 * Shows an about screen with two images, two navigation buttons and a bottom ad banner. onCreate
 * inflates the layout, appends the banner, sets the images and then calls findview to attach the
 * button listeners. One button returns to zhujiemian and the other opens brimefen_2, and both
 * finish this screen.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;

public class guanyuwo extends Activity implements AdMogoListener {
	private Button woyaojianfeibutton2,button1;
	private RelativeLayout guanyuwox;
	private ImageView img1,img2;
	/** Called when the activity is first created. */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyuwo);
		System.gc();
		
		// The banner is built in code and added with addContentView, so it sits on top of the
		// inflated layout rather than inside it. FILL_PARENT width and BOTTOM gravity pin it
		// across the bottom edge.
		AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID");
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.bottomMargin=0;
		// Registering this activity as the listener routes the banner's events to the callbacks
		// below.
		adMogoLayoutCode.setAdMogoListener(this);
		params.gravity = Gravity.CENTER_VERTICAL|Gravity.BOTTOM;
        addContentView(adMogoLayoutCode,params);
		
        guanyuwox=(RelativeLayout) findViewById(R.id.guanyuwolayout);
		guanyuwox.setBackgroundResource(R.drawable.caoyuan);
		
		img2 = (ImageView)findViewById(R.id.imageView2);
		img2.setImageResource(R.drawable.xiaosa2);
		img1 = (ImageView)findViewById(R.id.imageView1);
		img1.setImageResource(R.drawable.logo);
			
		System.gc();
		 findview();
	}
	  public void findview() {
		  woyaojianfeibutton2 = (Button)findViewById(R.id.woyaojianfeibutton2);
		  woyaojianfeibutton2.setOnClickListener(new woyaojianfeibutton2_listener());
		  
		  button1 = (Button)findViewById(R.id.button1);
		  button1.setOnClickListener(new button1_listener());
		  
	  }
	    @Override
		protected void onDestroy() {
			
			// Ad state is cleared first, while the activity has not yet run the superclass
			// teardown.
			AdMogoManager.clear();
			super.onDestroy();
			System.gc();
			 woyaojianfeibutton2 = null;
			 button1=null;
			 img1 = null;
			 img2 = null;
			 guanyuwox = null;
			
		}
	  

	    /**
	     * The empty callbacks are there to satisfy the listener interface; only the receive,
	     * failure and click events are logged.
	     */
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
	    
	    
		class woyaojianfeibutton2_listener implements View.OnClickListener{
	    	@Override
	        public void onClick(View v) {
	        	
	          Intent myintent=new Intent();
	          // With CLEAR_TOP, a zhujiemian already in the task is brought forward and the
	          // activities above it are closed, instead of a new copy being stacked on top.
	          myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          myintent.setClass(guanyuwo.this, zhujiemian.class);
	          startActivity(myintent);
	          guanyuwo.this.finish();
	          
	        }
	      
		   }
		/**
		 * Opens brimefen_2 without CLEAR_TOP, so the back stack below this screen is kept.
		 */
		class button1_listener implements View.OnClickListener{
	    	@Override
	        public void onClick(View v) {
	          Intent myintent=new Intent();
	          myintent.setClass(guanyuwo.this, brimefen_2.class);
	          startActivity(myintent);
	          guanyuwo.this.finish();
	          
	        }
		    
		   }
}
