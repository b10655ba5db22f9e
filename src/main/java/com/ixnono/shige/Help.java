/*
 * Shows the help screen and attaches an impression ad view to its container. After the container's
 * first layout pass, a TransHelper tagged "help" receives -90 and 0. Back is intercepted and
 * handed to a helper tagged "back_help" with 0 and 90. Resume and pause are reported to
 * MobclickAgent for statistics.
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

public class Help extends Activity{
    private final String TAG = "Help";
	private ViewGroup mContainer;
	private TransHelper transHelper;
	private TextView title,tv_result;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
        // This has to precede setContentView, because a window feature requested after the content
        // is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.help);
               
        mContainer = (ViewGroup) findViewById(R.id.helpContainer);
        ViewTreeObserver vto = mContainer.getViewTreeObserver(); 
        // Runs after layout, so TransHelper sees the container's measured size. Removing the
        // listener inside the callback limits it to one run, so relayouts never create a second
        // helper.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
        public void onGlobalLayout() { 
        	transHelper = new TransHelper(mContainer,"help",Help.this);
        	transHelper.lastRotation(-90, 0);
        	
          mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
           } 
        }); 
        
        //创建ImpressionAdView需要传递一个LinearLayout参数 
        WindowManager wm = getWindowManager(); 
        Display display = wm.getDefaultDisplay(); 
        // Reuses the view held in mContainer, so the help layout must declare helpContainer as a
        // LinearLayout for this cast to succeed.
        LinearLayout container = (LinearLayout)findViewById(R.id.helpContainer);        
        ImpressionAdView adView = new ImpressionAdView(this,container,0,display.getHeight(),-1,false,null);                
        //显示各个广告
       adView.show(40);  
        
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true keeps the default Back handling, which would finish the activity, from
    	// running. Every other key falls through to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		transHelper = new TransHelper(mContainer,"back_help",Help.this);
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
