/*
 * Runs one-key device configuration on a screen that extends Wlan, where a click toggles between
 * starting ConfigureHelper with the entered SSID and password and stopping it. A 120 s
 * CountDownTimer ticks once per second and posts Progress messages to updateBarHandler. The same
 * handler receives Success from the listener and Failed when the timer ends, and both reset the
 * button, the bar and the helper. The password is saved per SSID in the oneKeySet preferences
 * whenever the screen stops, and it is put back into the field on create.
 */
package com.telbevan.smarthome.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.Utils.WifiUtils;
import com.mining.app.zxing.view.RoundProgressBar;

@SuppressLint("HandlerLeak")
public class Configure extends Wlan {

	private RoundProgressBar progressBar;
	private Button startConfig;
	private EditText editText_name;
	private EditText editText_code;
	private WifiUtils localWifiUtils;
	private String ssid;
	/**
	 * Counts timer ticks for the bar. It is reset to 0 on each start, and with setMax(120) the bar
	 * fills at about the 120th tick.
	 */
	private int ProgressNum;
	private String TAG = "Configure";
	private static final String KEY_CODE = "oneKeySet";
	/**
	 * Flipped after every click; Success, Failed and go_back set it back to false.
	 */
	private boolean IsConfig = false;
	private static final int Success = 1;
	private static final int Failed = 2;
	private static final int Progress = 3;
	
	private ConfigureListener mConfigureListener = new ConfigureListener() {
		
		@Override
		public void onSuccess(DeviceItemBean deviceItemBean) {
			// Cancelling first keeps onFinish from posting Failed after a success. The bean then
			// goes to Input_con, and Success resets this screen.
			mCountDownTimer.cancel();
			Intent intent = new Intent();
			intent.putExtra("bean", deviceItemBean);
			intent.setClass(Configure.this, Input_con.class);
			Configure.this.startActivity(intent);
			updateBarHandler.sendEmptyMessage(Success);
		}
		
		@Override
		public void onFailed(Exception e) {
			// Only the timer is cancelled here, so no Failed message is posted and IsConfig stays
			// true; the next click takes the stop branch.
			mCountDownTimer.cancel();
		}
	};

	/**
	 * 120 000 ms at a 1000 ms interval gives about 120 ticks, which matches the bar maximum set in
	 * onCreate.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(120 * 1000, 1000) {
		
		@Override
		public void onTick(long arg0) {
			ProgressNum = ProgressNum + 1;
			Message localMessage = updateBarHandler.obtainMessage();
			localMessage.what = Progress;
			localMessage.arg1 = ProgressNum;
			updateBarHandler.sendMessage(localMessage);
		}
		
		@Override
		public void onFinish() {
			updateBarHandler.sendEmptyMessage(Failed);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setTitle(R.string.one_key_config);
        setContentView(R.layout.configure);
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar1);
        progressBar.setMax(120);
        editText_name = (EditText) findViewById(R.id.name);
        editText_code = (EditText) findViewById(R.id.code);
        startConfig = (Button) findViewById(R.id.startconfig);
        startConfig.setOnClickListener(new ConfigureClickListener());
        localWifiUtils = new WifiUtils(this);
        localWifiUtils.getConnectedInfo();
        localWifiUtils.getDhcpInfo();
        if (localWifiUtils.getConnectedSSID() != null) {
        	ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
        }
        editText_name.setText(ssid);
        // Entries are stored as key ssid holding ssid and key "_"+ssid holding the password, and
        // the password is restored only when the first entry matches. Example: for Home, key Home
        // holds Home and key _Home holds the password.
        SharedPreferences localSharedPreferences = getSharedPreferences(KEY_CODE, Context.MODE_PRIVATE);
        if((this.ssid !=null) && (this.ssid.equals(localSharedPreferences.getString(this.ssid, null)))){
            this.editText_code.setText( localSharedPreferences.getString("_"+this.ssid, null));
        }
        editText_name.setFocusable(false);//关闭自动弹出小键盘并获取焦点的问题
    }
    
    public class ConfigureClickListener implements View.OnClickListener {
        public ConfigureClickListener() {}

        public void onClick(View v) {
            String ssid = String.valueOf(Configure.this.editText_name.getText());
            String psw = String.valueOf(Configure.this.editText_code.getText());
    		// The stop branch leaves ProgressNum as it is; only the start branch resets it.
    		if (Configure.this.IsConfig) {
                ConfigureHelper.getInstance().stopConfigure();
                mCountDownTimer.cancel();
                Configure.this.progressBar.setProgress(0);
                Configure.this.startConfig.setBackgroundResource(R.drawable.bg_special_disease_circle);
            } else {
            	ConfigureHelper.getInstance().startConfigure(Configure.this, ssid, psw, mConfigureListener);
            	mCountDownTimer.start();
            	ProgressNum = 0;
                Configure.this.startConfig.setBackgroundResource(R.drawable.bg_special_circle);
            }
    		IsConfig = !IsConfig;
        }
    }
    
    /**
     * Clears IsConfig and stops the helper and the countdown before leaving, so the screen is not
     * left marked as configuring.
     */
    @Override
    public void go_back(View v) { 
    	progressBar.setProgress(0);
    	ConfigureHelper.getInstance().stopConfigure();
    	mCountDownTimer.cancel();
        startConfig.setBackgroundResource(R.drawable.bg_special_disease_circle);
        IsConfig = false;
        finish();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Runs on every stop, whether or not configuration ran, so the field's current text is
    	// saved for this SSID each time.
    	SharedPreferences localSharedPreferences = getSharedPreferences("oneKeySet",
    			Context.MODE_PRIVATE);
    	SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    	localEditor.putString(this.ssid, this.ssid);
    	localEditor.putString("_" + this.ssid, this.editText_code.getText().toString());
    	localEditor.commit();
    }
    
    Handler updateBarHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// Success and Failed reset the same state and differ only in the toast they show.
        	switch (msg.what) {
			case Success:
				IsConfig = false;
				progressBar.setProgress(0);
				startConfig.setBackgroundResource(R.drawable.bg_special_disease_circle);
				ConfigureHelper.getInstance().stopConfigure();
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_configOK);
				break;
			case Failed:
				IsConfig = false;
	            progressBar.setProgress(0);
	            startConfig.setBackgroundResource(R.drawable.bg_special_disease_circle);
	            ConfigureHelper.getInstance().stopConfigure();
	            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_configFail);
				break;
			case Progress:
				// arg1 carries ProgressNum from onTick.
				progressBar.setProgress(msg.arg1);
				break;
			}
        }
    };
}
