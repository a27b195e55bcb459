/*
 * Intro screen for adding a slave unit. It reads the DID, "" and deviceId extras and, when the
 * next button is pressed, passes the same three values on to RemoteSlaveUnitSearch.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.common.BaseCommonActivity;

/**
 * 用户可添加配对从机
 * 
 */
public class RemoteSlaveUnitTip extends BaseCommonActivity {
	private String DID;
	private String ip, deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remote_slave_unit_tip);
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("");
		deviceId = intent.getStringExtra("deviceId");
		System.out.println("");
	}

	public void go_back(View V) {
		this.finish();
	}

	/**
	 * Click handler for the next button. It forwards the extras under the keys this screen
	 * received them with, so RemoteSlaveUnitSearch can read them the same way.
	 */
	public void add_remote_slave_next(View V) {
		Intent intent = new Intent(this, RemoteSlaveUnitSearch.class);
		intent.putExtra("DID", DID);
		intent.putExtra("", ip);
		intent.putExtra("deviceId", deviceId);
		startActivity(intent);
	}

}
