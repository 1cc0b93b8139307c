/*
 * Pages through eight pictures inside a scroll view, one at a time, with a banner ad along the
 * bottom. The current page, 1 to 8, lives in the private preferences file "set" under the key
 * "ipostion". onCreate resets it to 1 and shows the first picture. The two paging listeners read
 * the page, step it by one, write it back, decode the drawable whose id is lishi1001 plus page
 * minus one, and show "n/8" on the third button. The second button returns to zhujiemian and
 * finishes this activity.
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

public class qianyan3 extends Activity implements AdMogoListener {
	private Button qianyan3button1, qianyan3button2, qianyan3button3;  
	private ImageView mAppIcons;
    /**
     * Holds the most recently decoded picture. Each page change replaces it with a newly decoded
     * bitmap.
     */
    private Bitmap bmps;  
	private RelativeLayout qianyan3mylayout;
	/**
	 * Any other activity that opens the preferences file "set" shares it. For that reason onCreate
	 * writes page 1 before any button can read the value.
	 */
	private SharedPreferences sps;
    //View实例  
    private ScrollView ss;
		/**
		 * 6291456 bytes, that is 6 × 1024 × 1024, passed to VMRuntime.setMinimumHeapSize below.
		 */
		private static final int CWJ_HEAP_SIZE = 6291456;
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.qianyan3);
        
/*----------------------释放内存----------------------------------*/
        System.gc();
		
/*----------------------显示背景图-------------------------------*/
		qianyan3mylayout = (RelativeLayout) findViewById(R.id.qianyan3layout);
		qianyan3mylayout.setBackgroundResource(R.drawable.kaipianbeijing);
/*----------------------初始化当前图片序号----------------------------------*/
        sps = getSharedPreferences("set", MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before any click handler reads it.
		sps.edit().putInt("ipostion", 1).commit();

/*----------------------滚动到顶部-------------------------------*/
        ss = (ScrollView) findViewById(R.id.scrollView2);
		// Moves the scroll view back to its top. Both paging listeners repeat this after each page
		// change, so a new picture starts at its top.
		ss.scrollTo(1, 1);
		
/*----------------------扩展一下内存-------------------------------*/
	    VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
        
/*----------------------显示主题图-------------------------------*/  

        mAppIcons = (ImageView) this.findViewById(R.id.jianfeiimageView1);
        // The first picture is decoded by its fixed id, which matches the page number 1 just
        // stored.
        bmps = BitmapFactory.decodeResource(this.getResources(), R.drawable.lishi1001);  
        mAppIcons.setImageBitmap(bmps); 
        
        System.gc();
/*----------------------显示广告条-------------------------------*/   	
        AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_KEY");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,// width
                FrameLayout.LayoutParams.WRAP_CONTENT);// height
        params.bottomMargin = 0;

        adMogoLayoutCode.setAdMogoListener(this);
        params.gravity = Gravity.BOTTOM;
        addContentView(adMogoLayoutCode, params);

/*----------------------响应按钮点击事件-------------------------------*/
	    findview(); 
	      
    }
    
    public void findview(){
   	    qianyan3button1 = (Button) findViewById(R.id.qianyan3button1);// 寻找控件
   	    qianyan3button1.setOnClickListener(new OnClickListener(){// 侦听事件

   	   public void onClick(View v) {
   		
   		// Moves back one page, with the page defaulting to 1. At page 1 it only shows a centred
   		// toast. Otherwise, from page 3 for example, it stores 2, decodes lishi1001 + 1, sets the
   		// label to "2/8" and scrolls to the top.
   		Integer ipostion = sps.getInt("ipostion", 1);
   		if(ipostion == 1){
			Toast msg = Toast.makeText(qianyan3.this, "已经是第一张了！" , Toast.LENGTH_SHORT);
			// Centres the toast and halves its default offsets.
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();
        	System.gc();
   		}else {
   	   		ipostion = ipostion - 1; 
   	   		sps.edit().putInt("ipostion", ipostion).commit();
   	   		// 图片资源按序号连续排列，从第一张的资源号起计算
   	        bmps = BitmapFactory.decodeResource(qianyan3.this.getResources(), R.drawable.lishi1001+(ipostion-1)); 
   	        // The label goes on the button whose listener moves forward. The total of 8 is written
   	        // here, in the next handler's label and in its bound check, so all three must change
   	        // together with the number of pictures.
   	        qianyan3button3.setText(Integer.toString(ipostion)+"/"+Integer.toString(8));
            mAppIcons = (ImageView) qianyan3.this.findViewById(R.id.jianfeiimageView1);
   	        mAppIcons.setImageBitmap(bmps);
   	        System.gc();
   			ss.scrollTo(1, 1);
   		  }
   	    }});  
   	        
   	    qianyan3button2 = (Button) findViewById(R.id.qianyan3button2);// 寻找控件
   	    // Opens zhujiemian and finishes this activity, so the pager is not left on the back stack.
   	    qianyan3button2.setOnClickListener(new qianyan3button2_listener());// 侦听事件         
        
   	    qianyan3button3 = (Button) findViewById(R.id.qianyan3button3);// 寻找控件
   	    qianyan3button3.setOnClickListener(new OnClickListener(){// 侦听事件

   	   public void onClick(View v) {
   		// Moves forward one page, with the page defaulting to 0 when the key is absent; onCreate
   		// stores 1 first. At page 8 it only shows the toast. Otherwise, from page 7 for example,
   		// it stores 8, decodes lishi1001 + 7 and shows "8/8".
   		Integer ipostion = sps.getInt("ipostion", 0);
   		if(ipostion == 8){
			Toast msg = Toast.makeText(qianyan3.this, "已经是最后一张了！" , Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();
        	System.gc();
   		}else {
   	   		ipostion = ipostion + 1; 
   	   		sps.edit().putInt("ipostion", ipostion).commit();
   	   		bmps = BitmapFactory.decodeResource(qianyan3.this.getResources(), R.drawable.lishi1001+(ipostion-1));
   	        qianyan3button3.setText(Integer.toString(ipostion)+"/"+Integer.toString(8));
            mAppIcons = (ImageView) qianyan3.this.findViewById(R.id.jianfeiimageView1);
   	        mAppIcons.setImageBitmap(bmps);
   	        System.gc();
   			ss.scrollTo(1, 1);
   		  }
   	    }});  
    }
/*-------------------------返回按键响应事件------------------------*/
	
class qianyan3button2_listener implements OnClickListener{
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(qianyan3.this, zhujiemian.class);
    startActivity(myintent);
    qianyan3.this.finish();

    }}

/*-------------------------关闭程序释放所有资源------------------------*/
    
    protected void onDestroy() {
    	// Called before super.onDestroy. Afterwards the views and the last bitmap are dropped,
    	// while the stored page number is left as it was.
    	AdMogoManager.clear();
 	   super.onDestroy();
 	    System.gc();
    //释放所有资源！ 
    bmps = null;
    qianyan3mylayout = null;
    qianyan3button2 = null;
    qianyan3button1 = null;
    qianyan3button3 = null;
    mAppIcons = null;
 	   
    }
    
/*-----------------------广告控制--------------------------*/
    @Override  
    public void onClickAd() {  
        
       // This callback and the next two only write to the verbose log.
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
