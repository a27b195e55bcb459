/*
 * Applies the language that SwitchSound.getLanguagePrefs returns for "zh" before setContentView,
 * so the qrcode layout is inflated after the switch; go_back closes the screen.
 */
package com.telbevan.smarthome.function;

import android.os.Bundle;
import android.view.View;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;

public class QrcodeActivity extends BaseCommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchSound.switchLanguage(QrcodeActivity.this, SwitchSound.getLanguagePrefs(QrcodeActivity.this, "zh"),
				false);
		setContentView(R.layout.qrcode);
	}

	public void go_back(View v) {
		finish();
	}
	
}
