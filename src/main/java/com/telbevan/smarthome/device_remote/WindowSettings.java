/*
 * Reads a window sensor's arming state once in init and lets two buttons arm or disarm it. Both
 * requests go to the device did at the IP extra through Constant.PATH1. The image changes only
 * after a reply whose result is "0", and failed or rejected requests change nothing and show no
 * message.
 */
package com.telbevan.smarthome.device_remote;

import android.view.View;
import android.widget.ImageView;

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

import org.json.JSONObject;

/**
 * 窗磁的设置页面：显示布防状态，布防/撤防
 */
public class WindowSettings extends BaseActivity {
	private ImageView img_defence;

	/**
	 * All three come from the "did", "IP" and "subDev" extras read in init.
	 */
	private String did;
	private String subDev;
	private String ip;

	@Override
	public int setLayoutID() {
		return R.layout.window_settings;
	}

	@Override
	public void findViews() {
		img_defence = (ImageView) findViewById(R.id.defence_image);
	}

	@Override
	public void setListeners() {
		findViewById(R.id.set_defence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setArming("1");
			}
		});
		findViewById(R.id.cancel_defence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setArming("0");
			}
		});
	}

	@Override
	public void init() {
		did = getIntent().getStringExtra("did");
		ip = getIntent().getStringExtra("IP");
		subDev = getIntent().getStringExtra("subDev");
		checkArming();
	}

	public void go_back(View v) {
		finish();
	}

	/**
	 * 显示布防状态
	 */
	private void showArming(boolean isOn) {
		img_defence.setImageResource(isOn ? R.drawable.guard_on : R.drawable.guard_off);
	}

	private DeviceItemBean getBean() {
		// The request target is built from the IP extra.
		return new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(ip)
				.serverIp(Constant.PATH1).build();
	}

	/**
	 * 查询是否布防 (app_cmd 56)
	 */
	private void checkArming() {
		// Queried once per launch; nothing asks again later.
		LinkedHashMap<String, Object> params = RequestParamsHelper.getArmingDisarming(did, subDev);
		String param = new MyJSONObject(params).toString();
		RequestHelper.getInstance().requestData(getBean(), param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				// Only arming "1" shows as armed, so "0" or a missing value shows guard_off. For
				// example, {"result":"0","arming":"0"} shows the off image.
				if (data != null && "0".equals(data.optString("result"))) {
					showArming("1".equals(data.optString("arming")));
				}
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	/**
	 * 布防/撤防 (app_cmd 55)
	 * @param arming : (0->撤防；1->布防)
	 */
	private void setArming(final String arming) {
		LinkedHashMap<String, Object> params = RequestParamsHelper.setArmingDisarming(did, subDev, arming);
		String param = new MyJSONObject(params).toString();
		RequestHelper.getInstance().requestData(getBean(), param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				if (data != null && "0".equals(data.optString("result"))) {
					// The new state comes from the value that was sent, not from the reply. For
					// example, sending "1" shows guard_on and the set_defence_ok toast.
					boolean isOn = "1".equals(arming);
					showArming(isOn);
					ToastUtils.showToastShortOnce(getApplicationContext(),
							isOn ? R.string.set_defence_ok : R.string.cancel_defence_ok);
				}
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}
}
