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

/**
 * First preface screen: its picture, an ad banner pinned to the bottom, and two buttons that
 * start the second preface or the main menu and finish this one.
 */
public class brimefen_2 extends Activity implements AdMogoListener {
	/**
	 * The three widgets are looked up again in findview and onCreate, and dropped in onDestroy.
	 */
	private Button qianyanbutton1, qianyanbutton2;
	private ImageView jirouimageView1;
	private RelativeLayout jiroulayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brimefen);

/*----------------------释放内存----------------------------------*/
        System.gc();

/*----------------------显示背景图-------------------------------*/
		jiroulayout = (RelativeLayout) findViewById(R.id.jiroulayout);
		jiroulayout.setBackgroundResource(R.drawable.kaipianbeijing);

/*----------------------显示主题图-------------------------------*/
		jirouimageView1 = (ImageView) findViewById(R.id.jirouimageView1);
		jirouimageView1.setImageResource(R.drawable.qianyan);

/*----------------------显示广告条-------------------------------*/
        AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, "YOUR_ADMOGO_APP_KEY");

        // The banner is laid over the content view at full width and only as tall as it needs.
        // Gravity.BOTTOM pins it to the bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,// width
                FrameLayout.LayoutParams.WRAP_CONTENT);// height
        params.bottomMargin = 0;
        // Registering this activity sends the banner's callbacks (click, receive, failure and the
        // rest) to the methods below.
        adMogoLayoutCode.setAdMogoListener(this);
        params.gravity = Gravity.BOTTOM;
        addContentView(adMogoLayoutCode, params);

/*----------------------响应按钮点击事件-------------------------------*/
	    findview();
    }

    /**
     * This must run after setContentView, since findViewById looks the buttons up in that layout.
     */
    public void findview(){
   	    qianyanbutton1 = (Button) findViewById(R.id.qianyanbutton1);// 寻找控件
   	    qianyanbutton1.setOnClickListener(new qianyanbutton1_listener());// 侦听事件

	    qianyanbutton2 = (Button) findViewById(R.id.qianyanbutton2);// 寻找控件
	    qianyanbutton2.setOnClickListener(new qianyanbutton2_listener());// 侦听事件
        }

/*-------------------------按键响应事件------------------------*/

class qianyanbutton1_listener implements OnClickListener{
    /**
     * Opens qianyan2 and finishes this screen, so Back from there does not return here.
     */
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(brimefen_2.this, qianyan2.class);
    startActivity(myintent);
    brimefen_2.this.finish();

    }}

class qianyanbutton2_listener implements OnClickListener{
    /**
     * Opens zhujiemian and finishes this screen, so Back from there does not return here.
     */
    public void onClick(View v){
 	Intent myintent = new Intent();
    myintent.setClass(brimefen_2.this, zhujiemian.class);
    startActivity(myintent);
    brimefen_2.this.finish();

    }}
/*-------------------------关闭程序释放所有资源------------------------*/

    protected void onDestroy() {
    	AdMogoManager.clear();
 	   super.onDestroy();
 	    System.gc();
    //释放所有资源！
    jirouimageView1 = null;
    jiroulayout = null;
    qianyanbutton1 = null;
    qianyanbutton2 = null;

    }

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
		 * The remaining callbacks need no handling here. They exist because AdMogoListener
		 * declares them.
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
