/*
 * Offers four ways to add a device, and each handler starts its own activity: Wlan, SearchDevice,
 * QrcodeScan or Input_con. The IP extra received on launch is passed on only to SearchDevice.
 */
package com.telbevan.smarthome.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.telbevan.haidian_ismart.R;

public class AddDeviceActivity extends Activity {

	private String broadcastIp;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.add_device);
		
		 Intent intent = getIntent();
		 // This may be null when the launching intent has no IP extra, and it is forwarded as is.
		 broadcastIp = intent.getStringExtra("IP");
	}

	public void network_configure(View view){
		Intent intent = new Intent();
		intent.setClass(this, Wlan.class);
		startActivity(intent);
	}
	
	public void wlan_configure(View view){
		Intent intent = new Intent();
		intent.putExtra("IP", broadcastIp);
		intent.setClass(this, SearchDevice.class);
		startActivity(intent);
	}
	
	public void qrcode_configure(View view){
		Intent intent = new Intent();
		intent.setClass(this, QrcodeScan.class);
		startActivity(intent);
	}
	
	public void input_configure(View view){
		Intent intent = new Intent();
		intent.setClass(this, Input_con.class);
		startActivity(intent);
	}
	
	/**
	 * Closes this screen without starting anything.
	 */
	public void go_back(View V){
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.second, menu);
		return true;
	}
}
