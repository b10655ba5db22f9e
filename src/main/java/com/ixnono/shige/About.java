/*
 * Shows the about screen: it inflates the layout, fills in the version name and attaches an
 * impression ad view to the container. After the container's first layout pass, a TransHelper
 * tagged "about" is given -90 and 0. The Back key builds a TransHelper tagged "back_about" and
 * passes it 0 and 90 instead of running the default handling. onResume and onPause report to
 * MobclickAgent.
 */
package com.ixnono.shige;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.wooboo.adlib_android.ImpressionAdView;

public class About extends Activity{
    private final String TAG = "About";
	private ViewGroup mContainer;
	private TransHelper transHelper;
	private TextView title,tv_result;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
        // This must run before setContentView, because requesting a window feature after the
        // content is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.about);
               
        mContainer = (ViewGroup) findViewById(R.id.aboutContainer);
        ViewTreeObserver vto = mContainer.getViewTreeObserver(); 
        // This listener waits for the first layout pass, so mContainer has a real width and height
        // when TransHelper receives it. It removes itself afterwards, so later layouts never build
        // another helper.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
        public void onGlobalLayout() { 
        	transHelper = new TransHelper(mContainer,"about",About.this);
        	transHelper.lastRotation(-90, 0);
        	
          mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
           } 
        }); 
                
        TextView versionNumber = (TextView)findViewById(R.id.versionNumber);
        versionNumber.setText(Util.getVerName(this));
        
      //创建ImpressionAdView需要传递一个LinearLayout参数 
        WindowManager wm = getWindowManager(); 
        Display display = wm.getDefaultDisplay(); 
        // This is the same view as mContainer. The cast needs aboutContainer to be a LinearLayout
        // in the about layout, or it throws ClassCastException.
        LinearLayout container = (LinearLayout)findViewById(R.id.aboutContainer);        
        ImpressionAdView adView = new ImpressionAdView(this,container,0,display.getHeight(),-1,false,null);                
        //显示各个广告
       adView.show(40);  
        
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes Back, so the superclass never finishes the activity here. Every
    	// other key goes to super.onKeyDown.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		transHelper = new TransHelper(mContainer,"back_about",About.this);
    		transHelper.lastRotation(0, 90);
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        //关闭广告
        ImpressionAdView.close();
    }
	
	// 统计上报的
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume.....");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Log.i(TAG, "onPause.....");
	}
	

}
