package com.telbevan.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.CrashHandler;
import com.telbevan.smarthome.common.BaseCommonActivity;

/**
 * 程序开始界面
 *
 */
public class Appstart extends BaseCommonActivity {
	
	private Handler handler = new Handler();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the launcher only brings the existing task to the front, this screen closes at once
		// instead of showing the splash again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!= 0) {
            finish();
        }else{
        	setContentView(R.layout.appstart);
        	CrashHandler.getInstance().initialize(this);
        	// After 2000 ms it opens MainActivity and finishes itself, so Back never returns to
        	// the splash.
        	handler.postDelayed(new Runnable() {//使用handler的postDelayed实现延时跳转
    			public void run() {
    				Intent intent = new Intent(Appstart.this, MainActivity.class);
    				startActivity(intent); //执行
    				Appstart.this.finish(); //结束掉当前的activity
    			}
    		}, 2000);	
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the splash: the pending jump is dropped, so MainActivity does not open.
		handler.removeCallbacksAndMessages(null);
	}
	
}
