/*
 * Edits the name of a slave unit. init fills the name, "subDev" and "" extras into the views.
 * Saving returns the edited name as the "name" extra with RESULT_OK. An empty name shows a toast
 * and keeps the screen open.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseActivity;

public class SlaveSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edt_name;
	private TextView tv_did, tv_version;
	private RelativeLayout rlyt_savesetting;

	@Override
	public int setLayoutID() {
		return R.layout.activity_slave_setting;
	}

	@Override
	public void findViews() {
		edt_name = (EditText)findViewById(R.id.SocketName);
		tv_did = (TextView)findViewById(R.id.SocketDid);
		tv_version = (TextView)findViewById(R.id.version);
		rlyt_savesetting = (RelativeLayout) findViewById(R.id.rlyt_save_setting);
	}

	@Override
	public void setListeners() {
		rlyt_savesetting.setOnClickListener(this);
	}

	@Override
	public void init() {
		String did = getIntent().getStringExtra("subDev");
		String name = getIntent().getStringExtra("Name");
		String ver = getIntent().getStringExtra("");
		tv_did.setText(did);
		tv_version.setText(ver);
		edt_name.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_save_setting:
			// An empty name returns early, so the caller never gets a blank name.
			if (TextUtils.isEmpty(edt_name.getText())) {
				ToastUtils.showToastShortOnce(getApplicationContext(),
						"");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("name", edt_name.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	public void go_back(View v) {
		this.finish();
	}
}
