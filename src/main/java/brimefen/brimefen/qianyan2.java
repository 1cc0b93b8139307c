/*
 * Shows a fixed screen with a background and one picture, lays a banner ad over the bottom edge,
 * and offers three buttons. Each button opens another activity and closes this one. onCreate
 * inflates the layout, sets the images and adds the ad view, then calls findview to wire the
 * buttons. The activity is its own ad listener, and its callbacks only write verbose log lines.
 * onDestroy clears the ad manager and drops the view references.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;
import com.admogo.AdMogoManager;

public class qianyan2 extends Activity implements AdMogoListener {
	private Button qianyan2button1, qianyan2button2, qianyan2button3;
	private ImageView qianyan2m1;  
	private RelativeLayout qianyan2mylayout;
	  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.qianyan2);
        
/*----------------------释放内存----------------------------------*/
        System.gc();
		
/*----------------------显示背景图-------------------------------*/
		qianyan2mylayout = (RelativeLayout) findViewById(R.id.qianyan2layout);
		qianyan2mylayout.setBackgroundResource(R.drawable.kaipianbeijing);
		
/*----------------------显示主题图-------------------------------*/
		qianyan2m1 = (ImageView) findViewById(R.id.imageView1);
		qianyan2m1.setImageResource(R.drawable.jianshenshi); 		
		
/*----------------------显示广告条-------------------------------*/   	
        AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_KEY");

        // The ad view is added with addContentView on top of the layout from setContentView. These
        // frame parameters make it span the full width, take only its own height and sit flush at
        // the bottom, over whatever content is there.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,// width
                FrameLayout.LayoutParams.WRAP_CONTENT);// height
        params.bottomMargin = 0;

        // Sends the ad callbacks below to this activity.
        adMogoLayoutCode.setAdMogoListener(this);
        params.gravity = Gravity.BOTTOM;
        addContentView(adMogoLayoutCode, params);

/*----------------------响应按钮点击事件-------------------------------*/
	    findview(); 
	      
    }
    
    /**
     * Looks up the three buttons and gives each its own listener. findViewById finds nothing
     * before setContentView, so this must run after it, as onCreate does.
     */
    public void findview(){
   	    qianyan2button1 = (Button) findViewById(R.id.qianyan2button1);// 寻找控件
   	    qianyan2button1.setOnClickListener(new qianyan2button1_listener());// 侦听事件

	    qianyan2button2 = (Button) findViewById(R.id.qianyan2button2);// 寻找控件
	    qianyan2button2.setOnClickListener(new qianyan2button2_listener());// 侦听事件     
  
	    qianyan2button3 = (Button) findViewById(R.id.qianyan2button3);// 寻找控件
	    qianyan2button3.setOnClickListener(new qianyan2button3_listener());// 侦听事件     
  
        }
    
	
/*-------------------------按键响应事件------------------------*/

class qianyan2button1_listener implements OnClickListener{
    /**
     * Opens brimefen_2 and then finishes this activity, so Back from there does not return here.
     * The other two listeners follow the same pattern with other targets.
     */
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(qianyan2.this, brimefen_2.class);
    startActivity(myintent);
    qianyan2.this.finish();

    }}

class qianyan2button2_listener implements OnClickListener{
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(qianyan2.this, zhujiemian.class);
    startActivity(myintent);
    qianyan2.this.finish();

    }}

class qianyan2button3_listener implements OnClickListener{
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(qianyan2.this, qianyan3.class);
    startActivity(myintent);
    qianyan2.this.finish();

    }}
/*-------------------------关闭程序释放所有资源------------------------*/
    
    protected void onDestroy() {
    	// Called before super.onDestroy. The fields are nulled afterwards so the views they hold
    	// are no longer reachable through this object.
    	AdMogoManager.clear();
 	   super.onDestroy();
 	    System.gc();
    //释放所有资源！ 
    qianyan2m1 = null;
    qianyan2mylayout = null;
    qianyan2button2 = null;
    qianyan2button1 = null;
    qianyan2button3 = null;
 	   
    }
    

    /**
     * This callback and the next two only write to the verbose log, under a tag named after the
     * callback. None of them changes the screen.
     */
    @Override  
    public void onClickAd() {  
        
       Log.v("=onClickAd=", "Click the buttom ad.");   
    	   
   }  
/*-----------------------广告失败--------------------------*/    
    @Override  
    public void onFailedReceiveAd() {  
       Log.v("=onFailedReceiveAd=", "Failed to receive the buttom ad.");  
   }  
/*-----------------------广告成功--------------------------*/ 
    @Override  
    public void onReceiveAd() {  
       Log.v("=onReceiveAd=", "Receive the buttom ad.");  
   }  

		/**
		 * This and the three callbacks below are required by AdMogoListener and do nothing here.
		 */
		@Override
		public void onCloseAd() {
			
		}

		@Override
		public void onCloseMogoDialog() {
			
		}

		@Override
		public void onRealClickAd() {
			
		}

		@Override
		public void onRequestAd() {
			
		}  
}
