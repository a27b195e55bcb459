/*
 * Shows a tip screen for AP-mode setup whose next button opens AP_configure; back simply closes
 * it.
 */
package com.telbevan.smarthome.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;

public class AP_configureTip extends Wlan {
	private TextView  next_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig_tip);
        next_tv = (TextView) findViewById(R.id.aptip_next);
        next_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AP_configureTip.this, AP_configure.class));	
			}
		});
	}
	/**
	 * Back only finishes this screen.
	 */
	@Override
	public void go_back(View V) {
		finish();
	}
}
