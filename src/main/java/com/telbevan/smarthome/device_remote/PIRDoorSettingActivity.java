/*
 * Shows a door sensor's sub-device id, name and firmware version from the launching extras, and
 * lets the user edit the name. Save returns the name under "name" with RESULT_OK, which the remote
 * screen shows. go_back closes the screen without setting a result.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseActivity;

public class PIRDoorSettingActivity extends BaseActivity {

	private EditText edt_name;	// 门磁名称
	private TextView tv_did;	// 门磁ID值
	private TextView tv_version;	// 固件版本号

	@Override
	public int setLayoutID() {
		return R.layout.acitivty_pir_door_setting;
	}

	@Override
	public void findViews() {
		edt_name = (EditText) findViewById(R.id.SocketName);
		tv_did = (TextView) findViewById(R.id.SocketDid);
		tv_version = (TextView) findViewById(R.id.version);
	}

	@Override
	public void setListeners() {

	}

	@Override
	public void init() {
		tv_did.setText(getIntent().getStringExtra("subDev"));
		edt_name.setText(getIntent().getStringExtra("name"));
		tv_version.setText(getIntent().getStringExtra("ver"));
	}

	/**
	 * 返回事件
	 */
	public void go_back(View v){
		finish();
	}
	/**
	 * 返回设置内容，并传回主页显示
	 */
	public void Save_Setting(View v){
		// An empty name keeps the screen open with a toast; there is no trimming, so a name of
		// spaces passes.
		if(TextUtils.isEmpty(edt_name.getText().toString())){
			ToastUtils.showToastShortOnce(getApplicationContext(),
					"\ufffd\u8c78\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
		}else{
			Intent intent = new Intent();
			intent.putExtra("name", edt_name.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
