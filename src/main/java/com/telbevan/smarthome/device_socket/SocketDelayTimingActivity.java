/*
 * Treats seven radio buttons spread over four RadioGroups as one choice, using listeners that
 * clear every other group. save reads a preset or the custom minutes, checks them, converts them
 * to seconds and sends them with the on or off target. On success it brings SocketActivity back to
 * the top with the delay and the socket's extras, so that page can start its countdown.
 */
package com.telbevan.smarthome.device_socket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 延时开关设置：选一个延时（分钟）或输入一个，选择到时打开还是关闭，发送 14 命令，
 * 成功后带着 DelayTime（秒）和 on1 回到 SocketActivity。
 */
public class SocketDelayTimingActivity extends BaseCommonActivity {
	/**
	 * 自定义延时的分钟数范围
	 */
	private static final int MIN_CUSTOM_TIME = 1;
	/**
	 * Inclusive limits, so the custom delay runs from 1 minute to 1440 minutes, which is one day.
	 */
	private static final int MAX_CUSTOM_TIME = 1440;
	/**
	 * Message codes mHandler uses for the reply to the delay request.
	 */
	private static final int Successed = 1;
	private static final int Failed = 2;

	/**
	 * Read from the intent and sent back to SocketActivity on success.
	 */
	private String did, ip, path, on, subDev, name, code, deviceId;
	private ToggleButton delayTogBtn;
	private RadioGroup[] groups;
	private EditText customTime;
	private RadioButton customButton;
	/**
	 * Kept as fields so mHandler can pass them on after the reply.
	 */
	private int delaySeconds;
	private String on1;

	/**
	 * 各个单选按钮对应的分钟数，最后一个为自定义
	 */
	private static final int[] BUTTON_IDS = { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3,
			R.id.radioButton4, R.id.radioButton5, R.id.radioButton6, R.id.radioButton7 };
	/**
	 * Lines up with the first six BUTTON_IDS; radioButton7 has no entry here. For example,
	 * radioButton4 means 30 minutes, which is 1800 seconds.
	 */
	private static final int[] MINUTES = { 1, 5, 10, 30, 60, 120 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.socket_delay);
		Intent intent = getIntent();
		// This screen reads the device id from "Did", but it passes it back under "did".
		did = intent.getStringExtra("Did");
		ip = intent.getStringExtra("IP");
		path = intent.getStringExtra("path");
		on = intent.getStringExtra("on");
		subDev = intent.getStringExtra("subDev");
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");
		deviceId = intent.getStringExtra("deviceId");

		delayTogBtn = (ToggleButton) findViewById(R.id.DelayTogBtn);
		// 默认到时切换到与当前相反的状态
		delayTogBtn.setChecked(!"1".equals(on));
		customTime = (EditText) findViewById(R.id.custom_time);
		customButton = (RadioButton) findViewById(R.id.radioButton7);
		groups = new RadioGroup[] { (RadioGroup) findViewById(R.id.rg_1), (RadioGroup) findViewById(R.id.rg_2),
				(RadioGroup) findViewById(R.id.rg_3), (RadioGroup) findViewById(R.id.rg_4) };
		// 四组单选按钮合起来只能选中一个
		for (final RadioGroup group : groups) {
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					// clearCheck on another group calls this listener again with -1; returning
					// here stops that call from clearing anything more.
					if (checkedId == -1) {
						return;
					}
					for (RadioGroup other : groups) {
						// Only groups that hold a selection are cleared. For example, picking in
						// rg_3 clears rg_1 if rg_1 had a choice.
						if (other != radioGroup && other.getCheckedRadioButtonId() != -1) {
							other.clearCheck();
						}
					}
				}
			});
		}
		((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.about_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读取选中的延时，检查后发送 14 命令
	 */
	private void save() {
		int minutes = -1;
		// If no preset is checked, minutes stays -1.
		for (int i = 0; i < MINUTES.length; i++) {
			if (((RadioButton) findViewById(BUTTON_IDS[i])).isChecked()) {
				minutes = MINUTES[i];
			}
		}
		// The custom field is used when its button is checked or when nothing at all is checked.
		if (customButton.isChecked() || minutes == -1) {
			String text = customTime.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_inputCustomTime);
				return;
			}
			// Digits only, so signs, spaces inside the number and decimals are rejected before
			// parsing.
			if (!text.matches("\\d+")) {
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_inputCustomTime_NUM);
				return;
			}
			// Text longer than 5 digits becomes Integer.MAX_VALUE, so it fails the range check
			// instead of overflowing parseInt. For example, "90" gives 90 and "1441" is out of
			// range.
			minutes = text.length() > 5 ? Integer.MAX_VALUE : Integer.parseInt(text);
			if (minutes < MIN_CUSTOM_TIME || minutes > MAX_CUSTOM_TIME) {
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_inputCustomTime_region);
				return;
			}
		}
		// The largest value is 1440 × 60 = 86400 seconds, so this cannot overflow.
		delaySeconds = minutes * 60;
		// A checked toggle sends "1", which switches the socket on when the time is up; unchecked
		// sends "0".
		on1 = delayTogBtn.isChecked() ? "1" : "0";
		LinkedHashMap<String, Object> params = RequestParamsHelper.delaySetting(did, subDev, on1,
				String.valueOf(delaySeconds));
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
				.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				// A null reply or any result other than "0" counts as a failure.
				mHandler.sendEmptyMessage(data != null && "0".equals(data.optString("result")) ? Successed : Failed);
			}

			@Override
			public void onFailed(Exception e) {
				mHandler.sendEmptyMessage(Failed);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Successed:
				// 回到插座页面，带回延时和插座的其他信息
				Intent intent = new Intent(SocketDelayTimingActivity.this, SocketActivity.class);
				// If SocketActivity is already in the task, the screens above it are closed and
				// that same instance receives this intent, so no second copy is created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("DelayTime", delaySeconds);
				intent.putExtra("on1", on1);
				intent.putExtra("name", name);
				intent.putExtra("did", did);
				intent.putExtra("code", code);
				intent.putExtra("path", path);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("subDev", subDev);
				intent.putExtra("IP", ip);
				startActivity(intent);
				finish();
				break;
			case Failed:
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
				break;
			}
		}
	};
}
