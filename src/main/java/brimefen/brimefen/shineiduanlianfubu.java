/*
 * Pages through four pictures inside a scroll view, with a logo, a background and a banner ad over
 * the bottom edge. The current page, 1 to 4, is kept in the private preferences file "set" under
 * "ipostion", the same file and key qianyan3 uses, so each activity resets it to 1 in onCreate.
 * The previous and next listeners read that value, step it, write it back and decode the drawable
 * whose id is shineifubu1001 plus page minus one. They also show "n/4" on the third button. The
 * middle button returns to jianshendongzuo with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * activity.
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

public class shineiduanlianfubu extends Activity implements AdMogoListener {
    //View实例    
    private Button jianfeishigeshabutton1, jianfeishigeshabutton2, jianfeishigeshabutton3;  
    /**
     * img2 carries the logo, drawn as a background, and mAppIcons shows the current page's
     * picture.
     */
    private ImageView img2,mAppIcons;
    private Bitmap bmps;  
    private SharedPreferences sps;
    private ScrollView ss; 
	private RelativeLayout jianfeishigeshalayout;
	/**
	 * 6291456 bytes, that is 6 × 1024 × 1024, passed to VMRuntime.setMinimumHeapSize below.
	 */
	private static final int CWJ_HEAP_SIZE = 6291456;

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.jianfeishigesha);    
        
/*----------------------释放内存----------------------------------*/
        System.gc();

/*----------------------显示背景图-------------------------------*/
   		jianfeishigeshalayout = (RelativeLayout) findViewById(R.id.jianfeishigeshalayout);
   		jianfeishigeshalayout.setBackgroundResource(R.drawable.caoyuan);

/*----------------------扩展一下程序可到内存大小-------------------------------*/
  	    VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
        
/*----------------------显示logo----------------------------------*/        
        img2 = (ImageView) this.findViewById(R.id.imageView1); 
        // The logo is set as the view's background rather than its image, so it is stretched to
        // the view's bounds.
        img2.setBackgroundResource(R.drawable.logo);        

/*----------------------显示第一个图-------------------------------*/        
        mAppIcons = (ImageView) this.findViewById(R.id.imageView2);
        // Page 1 is decoded here before the page number is stored below. The two must agree,
        // because the listeners only step from the stored value.
        bmps = BitmapFactory.decodeResource(this.getResources(), R.drawable.shineifubu1001);  
        mAppIcons.setImageBitmap(bmps);        

/*----------------------初始化当前图片序号----------------------------------*/
        sps = getSharedPreferences("set", MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before findview attaches the
		// listeners that read it.
		sps.edit().putInt("ipostion", 1).commit();
        
        System.gc();

/*----------------------滚动到顶部-------------------------------*/
        ss = (ScrollView) findViewById(R.id.scrollView2);
		// Moves the scroll view to its top. Both paging listeners repeat this after each page
		// change.
		ss.scrollTo(1, 1); 
        
/*----------------------显示广告条-------------------------------*/   	
	AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_KEY");
        // The ad view is added over the inflated layout. These parameters give it full width and
        // its own height, with gravity placing it at the bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,// width
                FrameLayout.LayoutParams.WRAP_CONTENT);// height
        params.bottomMargin = 0;
        // 添加广告侦听器
        adMogoLayoutCode.setAdMogoListener(this);
        // 底部显示
        params.gravity = Gravity.BOTTOM;
        // 当前视图添加广告组件
        addContentView(adMogoLayoutCode, params); 

/*----------------------响应按钮点击事件-------------------------------*/
	     findview();
        
    }  

/**
 * The listeners read sps and ss on every click, so onCreate must assign both before calling this.
 */
public void findview(){
    jianfeishigeshabutton1 = (Button) findViewById(R.id.jianfeishigeshabutton1);// 寻找控件
    jianfeishigeshabutton1.setOnClickListener(new OnClickListener(){// 侦听事件

    public void onClick(View v) {
    	// Moves back one page, with the page defaulting to 1. At page 1 it only shows a centred
    	// toast. Otherwise, from page 2 for example, it stores 1, decodes shineifubu1001 + 0,
    	// shows "1/4" and scrolls to the top.
    	Integer ipostion = sps.getInt("ipostion", 1);
    	if(ipostion == 1){
			Toast msg = Toast.makeText(shineiduanlianfubu.this, "已经是第一张了！" , Toast.LENGTH_SHORT);
			// Centres the toast and halves its default offsets.
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();
        	System.gc();
    	}else {
    		ipostion = ipostion - 1; 
    		sps.edit().putInt("ipostion", ipostion).commit();
    		// 图片资源按序号连续排列，从第一张的资源号起计算
    		bmps = BitmapFactory.decodeResource(shineiduanlianfubu.this.getResources(), R.drawable.shineifubu1001+(ipostion-1)); 
    		// The label goes on the third button, whose listener moves forward. The total of 4 is
    		// repeated in the next handler's label and bound check, and it must match the number
    		// of pictures.
    		jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(4));
    		mAppIcons = (ImageView) shineiduanlianfubu.this.findViewById(R.id.imageView2);
    		mAppIcons.setImageBitmap(bmps);
    		System.gc();
			ss.scrollTo(1, 1);
    	  }
    }});  
        
    jianfeishigeshabutton2 = (Button) findViewById(R.id.jianfeishigeshabutton2);// 寻找控件
    jianfeishigeshabutton2.setOnClickListener(new jianfeishigeshabutton2_listener());// 侦听事件         
        
    jianfeishigeshabutton3 = (Button) findViewById(R.id.jianfeishigeshabutton3);// 寻找控件
    jianfeishigeshabutton3.setOnClickListener(new OnClickListener(){// 侦听事件

    public void onClick(View v) {
    	// Moves forward one page, with the page defaulting to 0 when the key is absent; onCreate
    	// always stores 1 first. At page 4 it only shows the toast. Otherwise, from page 3 for
    	// example, it stores 4, decodes shineifubu1001 + 3 and shows "4/4".
    	Integer ipostion = sps.getInt("ipostion", 0);
    	if(ipostion == 4){
			Toast msg = Toast.makeText(shineiduanlianfubu.this, "已经是最后一张了！" , Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
			msg.show();
        	System.gc();
    	}else {
    		ipostion = ipostion + 1; 
    		sps.edit().putInt("ipostion", ipostion).commit();
    		
    		bmps = BitmapFactory.decodeResource(shineiduanlianfubu.this.getResources(), R.drawable.shineifubu1001+(ipostion-1));
    		jianfeishigeshabutton3.setText(Integer.toString(ipostion)+"/"+Integer.toString(4));
    		mAppIcons = (ImageView) shineiduanlianfubu.this.findViewById(R.id.imageView2);
    		mAppIcons.setImageBitmap(bmps);
    		System.gc();
			ss.scrollTo(1, 1);
    	  }
    }});  
}
/*-------------------------按键响应事件------------------------*/

class jianfeishigeshabutton2_listener implements OnClickListener{
      public void onClick(View v){
   	    Intent myintent = new Intent();
    	// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing jianshendongzuo in the
    	// task, so returning repeatedly does not grow the back stack.
    	myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.setClass(shineiduanlianfubu.this, jianshendongzuo.class);
        startActivity(myintent);
        // This pager is finished as well, so Back from jianshendongzuo does not come back here.
        shineiduanlianfubu.this.finish();
    }}


/*-------------------------关闭程序释放所有资源------------------------*/
    protected void onDestroy() {
    	// Called before super.onDestroy. The fields nulled below release the buttons, images, last
    	// bitmap and layout from this object.
    	AdMogoManager.clear();
 	   super.onDestroy();
 	    System.gc();
    //释放所有资源！ 
    jianfeishigeshabutton1 = null;
    jianfeishigeshabutton2 = null;
    jianfeishigeshabutton3 = null;
    bmps = null;
    img2 = null;
    mAppIcons = null;
    jianfeishigeshalayout = null;
 	   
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
