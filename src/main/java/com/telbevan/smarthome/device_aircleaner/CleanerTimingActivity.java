/*
 * Lets the user turn the air cleaner's delay on or off and pick level 1 to 3, then sends that
 * choice to the device. The toggle and radio listeners keep isStartDelay and mDelayTime in step
 * with the widgets, and init seeds both from the "timing" extra. Save calls setDelayTime, whose
 * reply goes through processDelayTime into mHandler. On success mHandler opens AirCleanerActivity
 * with the level and closes this screen; on failure it only shows a toast.
 */
package com.telbevan.smarthome.device_aircleaner;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanerTimingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CleanerTimingActivity.class.getSimpleName();

	// 延时档位 1档到3档
	private int mDelayTime = 0;

	private ImageView iv_back;

	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3;

	// 是否开启延时
	private boolean isStartDelay = false;

	private RadioGroup mRadioGroup;

	private Button btn_save;

	private String mDeviceID,ip;

	private ToggleButton mToggleButton;
	
	private String subDev;

	/**
	 * Message codes for mHandler: success opens the device screen and closes this one, failed only
	 * shows the network-busy toast.
	 */
	private static final int success = 1;

	private static final int failed = 2;

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each radio id to level 1, 2 or 3; the level is read only when save is pressed.
			switch (checkedId) {
			case R.id.radioButton1:
				mDelayTime = 1;
				break;
			case R.id.radioButton2:
				mDelayTime = 2;
				break;
			case R.id.radioButton3:
				mDelayTime = 3;
				break;

			default:
				break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mToggleListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isStartDelay = isChecked;
			// The radios are enabled only while the delay is on, so a level can be picked only
			// then.
			int childCount = mRadioGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				mRadioGroup.getChildAt(i).setEnabled(isChecked);
			}

			if (!isStartDelay) {
				// clearCheck reports id -1, which hits the default case and keeps the old level,
				// so it is dropped here; save also forces it to 0 when the delay is off.
				mRadioGroup.clearCheck();
				mDelayTime = 0;
			}
		}
	};

	@Override
	public int setLayoutID() {
		return R.layout.cleaner_delay;
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.about_back_iv);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_1);
		mRadioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		mRadioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		btn_save = (Button) findViewById(R.id.btn_save);
		mToggleButton = (ToggleButton) findViewById(R.id.DelayTogBtn);
	}

	@Override
	public void setListeners() {
		iv_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mToggleButton.setOnCheckedChangeListener(mToggleListener);
	}

	@Override
	public void init() {
		// The toggle starts unchecked, so setChecked(false) fires no listener: the listener is
		// called here to clear the flag and disable the radios.
		mToggleListener.onCheckedChanged(mToggleButton, false);
		mToggleButton.setChecked(false);

		mDeviceID = getIntent().getExtras().getString("Did");
		ip = getIntent().getStringExtra("IP");
		subDev = getIntent().getStringExtra("subDev");
		// "timing" holds the current level as text. "0" leaves the toggle off, and "1" to "3" turn
		// it on and check the matching radio, so the group listener sets mDelayTime to the same
		// number. An empty, null or other value keeps the off state set above.
		String timing = getIntent().getStringExtra("timing");
		if (!TextUtils.isEmpty(timing)) {
			if (timing.equals("0")) {
				mToggleButton.setChecked(false);
			} else if (timing.equals("1")) {
				// Checking the toggle first runs mToggleListener, which enables the radios and
				// sets isStartDelay before the level radio is checked.
				mToggleButton.setChecked(true);
				mRadioButton1.setChecked(true);
			} else if (timing.equals("2")) {
				mToggleButton.setChecked(true);
				mRadioButton2.setChecked(true);
			} else if (timing.equals("3")) {
				mToggleButton.setChecked(true);
				mRadioButton3.setChecked(true);
			}
		}
	}

	/**
	 * Sends the chosen delay level to the device and reacts to the reply through mHandler.
	 */
	private void setDelayTime(int delayTime) {
		Log.i("delayTime", "----------------------delayTime==" + delayTime);

		// The command is "03-0" followed by the level, so level 2 gives "03-02" and level 0, delay
		// off, gives "03-00".
		LinkedHashMap<String, Object> params = RequestParamsHelper.controlDevice(mDeviceID, "03-0" + delayTime);
		String strParams = new MyJSONObject(params).toString();
		// The request is addressed with Constant.DEVICE_IP and Constant.PATH1; the ip extra is
		// only passed on to the next screen.
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(mDeviceID).ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		
		RequestHelper.getInstance().requestData(bean, strParams, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int flag, JSONObject response) {
				processDelayTime(response);
			}
			
			// A failed request is reported like a refused one; the screen stays open.
			@Override
			public void onFailed(Exception exception) {
				mHandler.sendEmptyMessage(failed);
			}
		});
	}
	/**
	 * Counts the reply as a success only when wifi_cmd is 60 and suc is 0. Another command, a
	 * nonzero suc or a missing key (JSONException) sends failed. A null reply sends no message at
	 * all.
	 */
	private void processDelayTime(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.getInt("wifi_cmd") == 60) {
					int result = jsonObject.getInt("suc");

					if (result == 0) {
						mHandler.sendEmptyMessage(success);
					} else {
						mHandler.sendEmptyMessage(failed);
					}
				} else {
					mHandler.sendEmptyMessage(failed);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(failed);
		}
	}

	/**
	 * The handler is built along with the activity on the main thread, so handleMessage runs on
	 * the main looper and can show toasts and start activities whatever thread delivers the
	 * request callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case success:
				Intent i = new Intent();
				i.setClass(CleanerTimingActivity.this, AirCleanerActivity.class);
				i.putExtra("subDev", subDev);
				
				i.putExtra("IP", ip);
				i.putExtra("did", mDeviceID);
				// Reads the toggle state again when the reply arrives, so a level is passed on
				// only if the delay is still on at that point.
				if (!isStartDelay) {
					mDelayTime = 0;
				}
				// The level is passed as text under "DelayTime", for example "3", and the device
				// id goes under "did".
				i.putExtra("DelayTime", mDelayTime + "");
				startActivity(i);
				finish();
				break;

			case failed:
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back_iv:
			finish();
			break;
		case R.id.btn_save:
			// Sends 0 whenever the toggle is off, whatever level was last held.
			if (!isStartDelay) {
				mDelayTime = 0;
			}

			setDelayTime(mDelayTime);
			break;
		default:
			break;
		}
	}
}
