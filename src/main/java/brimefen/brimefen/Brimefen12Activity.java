/*
 * Entry screen that shows a full-screen background image and one image button; tapping the button
 * swaps its image, opens brimefen_2 and closes this screen. onCreate must set the content view
 * before findview looks up bt8, and onDestroy clears ad state before the activity is torn down.
 */
package brimefen.brimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.admogo.AdMogoManager;
import com.kuguo.pushads.PushAdsManager;

public class Brimefen12Activity extends Activity {
    
	private Button bt8;
	private RelativeLayout mylayout;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        PushAdsManager.getInstance().receivePushMessage(this);
        
        mylayout=(RelativeLayout) findViewById(R.id.RL2);
        // The root layout is kept in a field only so onDestroy can drop the reference later.
        mylayout.setBackgroundResource(R.drawable.kaipian);
        System.gc();
    	findview();

    }
     
    public void findview(){
    	
    	bt8 = (Button)findViewById(R.id.bt8);
    	bt8.setBackgroundResource(R.drawable.jinruqianyan2);
    	// The text is cleared so only the drawable shows on the button.
    	bt8.setText("");
    	bt8.setOnClickListener(new bt8_listener());
    	
    }
    
    protected void onDestroy() {
         
        AdMogoManager.clear();
        super.onDestroy();
        // View references are released after the superclass has finished its own teardown.
        System.gc();
        mylayout=null;
        bt8 = null;

        
      }
    
    /**
     * Swaps the button image, opens brimefen_2, and finishes this screen so Back does not return to
     * it.
     */
    class bt8_listener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        	 Intent myintent=new Intent();
        	 bt8.setBackgroundResource(R.drawable.jinruqianyan1);
        	 myintent.setClass(Brimefen12Activity.this, brimefen_2.class);
          startActivity(myintent);
          Brimefen12Activity.this.finish();

        }


       }
  
}
