/*
 * Shows a title and result passed in the starting intent and handles three taps. Tapping the
 * result text copies the title and body to the clipboard. The share image opens an SMS composer
 * filled with the same text. The back image starts the same TransHelper exit as the Back key. The
 * text is read in onStart, so the tap handlers format whatever it set. The entry TransHelper waits
 * for the container's first layout.
 */
package com.ixnono.shige;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.ImpressionAdView;

public class Result extends Activity implements View.OnClickListener, AdListener {
    private final String TAG = "Result";
	private ImageView back,share;
	private ViewGroup mContainer;
	private TransHelper transHelper;
	private TextView title,tv_result;
	/**
	 * These are set in onStart from the extras "title" and "result_tv". They stay null when the
	 * intent has no extras, and then the copied and shared text reads "《null》\nnull".
	 */
	private String sms_title,sms_result;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.result);
        title = (TextView) findViewById(R.id.title);
        tv_result = (TextView) findViewById(R.id.result);
        tv_result.setClickable(true);
        tv_result.setFocusable(true);
        tv_result.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setClickable(true);
        back.setFocusable(true);
        back.setOnClickListener(this);        
        share = (ImageView) findViewById(R.id.share);
        share.setClickable(true);
        share.setFocusable(true);
        share.setOnClickListener(this);
                
        mContainer = (ViewGroup) findViewById(R.id.resultContainer);
        ViewTreeObserver vto = mContainer.getViewTreeObserver(); 
        // Runs once, after layout gives the container its size, which the log line records.
        // Removing the listener keeps later layouts from creating another TransHelper.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
        public void onGlobalLayout() { 
        	transHelper = new TransHelper(mContainer,"result",Result.this);
        	transHelper.lastRotation(-90, 0);
        	Log.i(TAG, "Result：" + mContainer.getId() + "," + mContainer.getWidth() + "," + mContainer.getHeight());
        	
          mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
           } 
        }); 
        
        
        //用于保存该控件自己系列的渐变动画的图片
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);  
        //创建ImpressionAdView需要传递一个LinearLayout参数 
        WindowManager wm = getWindowManager(); 
        Display display = wm.getDefaultDisplay(); 
        // The result layout must declare resultContainer as a LinearLayout for this cast, and the
        // ad view attaches to the same view as mContainer.
        LinearLayout container = (LinearLayout)findViewById(R.id.resultContainer);        
        ImpressionAdView adView = new ImpressionAdView(this,container,0,display.getHeight(),-1,false,null);
        // Ad events are sent to the empty AdListener methods of this activity.
        adView.setAdListener(this);  
        
        //显示各个广告
        adView.show(40);  
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consuming Back with true skips the default finish. The exit goes through a TransHelper
    	// tagged "back_result" instead.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		transHelper = new TransHelper(mContainer,"back_result",Result.this);
    		transHelper.lastRotation(0, 90);
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not only in onCreate, so the fields and labels are set again
		// from the same intent each time the activity comes back into view.
		Bundle bd = getIntent().getExtras();
    	if (bd != null) {
    		sms_title = bd.getString("title");
    		sms_result = bd.getString("result_tv");
    		title.setText(sms_title);
    		tv_result.setText(sms_result);
    	}
	}
	
	// 统计上报的
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each visible period is reported with a
		// start and an end.
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume.....");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Log.i(TAG, "onPause.....");
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        //关闭广告
        ImpressionAdView.close();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.result:
	            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	            // For example, title "A" and result "B" give the clipboard text "《A》\nB". Sharing
	            // uses the same format.
	            cmb.setText("《" + sms_title + "》\n" + sms_result);
	            Toast.makeText(Result.this, "结果复制成功", Toast.LENGTH_SHORT).show();
			break;
			
			case R.id.back:
				// Gives the back image the same exit as the Back key in onKeyDown.
				transHelper = new TransHelper(mContainer,"back_result",Result.this);
	    		transHelper.lastRotation(0, 90);
			break;
			
			case R.id.share:
	            Log.i(TAG,"分享作品。");
	            // An smsto: URI with no number leaves the recipient empty, and the sms_body extra
	            // fills in the message.
	            Uri uri = Uri.parse("smsto:");
	            Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
	            intent.putExtra("sms_body", "《" + sms_title + "》\n" + sms_result);
	            startActivity(intent);
			break;
		}
		
	}
	
	//广告处理部分－Start－
    public void onPlayFinish() {
	}
    
	/**
	 * Left empty, like onReceiveAd below, so a failed or received ad leaves this screen unchanged.
	 */
	@Override
	public void onFailedToReceiveAd(Object arg0) {
	}

	@Override
	public void onReceiveAd(Object arg0) {
	}
	//广告处理部分－End－

}
