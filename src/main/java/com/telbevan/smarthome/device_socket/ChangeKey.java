/*
 * Checks the old, new and confirmation keys on the device, sends the key-change request through
 * the server path, and handles the reply on the main thread through mHandler. Only there, after
 * success, are the device's stored key, the toast, the result and finish handled, so no local
 * table changes until the device has accepted the new key.
 */
package com.telbevan.smarthome.device_socket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import org.json.JSONObject;

/**
 * Changes a device's key (app_cmd 19). Opened for a result from SocketSetting; FromActivity says
 * which table keeps the device, and the new key comes back under "code".
 */
public class ChangeKey extends BaseCommonActivity {
	private static final int OK = 1;
	private static final int FAILED = 2;
	/**
	 * code is the device's current key as the caller knows it. The old key the user types is
	 * checked against it before anything is sent.
	 */
	private String FromActivity, code, path, did, ip, name;
	/**
	 * Kept as a field so mHandler can store and return the new key once the reply arrives.
	 */
	private String newKey;
	private EditText oldKeyEt, newKeyEt, confirmKeyEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_key);

		Intent get = getIntent();
		FromActivity = get.getStringExtra("FromActivity");
		code = get.getStringExtra("code");
		path = get.getStringExtra("path");
		did = get.getStringExtra("did");
		ip = get.getStringExtra("IP");
		// Name is passed unchanged to the table update.
		name = get.getStringExtra("Name");

		oldKeyEt = (EditText) findViewById(R.id.OldKey);
		newKeyEt = (EditText) findViewById(R.id.NewKey);
		confirmKeyEt = (EditText) findViewById(R.id.ConfirmKey);
	}

	public void go_back(View v) {
		finish();
	}

	public void save_key(View v) {
		String oldKey = oldKeyEt.getText().toString();
		newKey = newKeyEt.getText().toString();
		String confirmKey = confirmKeyEt.getText().toString();
		//检查输入的密钥
		if (TextUtils.isEmpty(oldKey) || TextUtils.isEmpty(newKey) || TextUtils.isEmpty(confirmKey)) {
			Toast.makeText(getApplicationContext(), R.string.remind_keyNull, Toast.LENGTH_SHORT).show();
			return;
		}
		// A wrong old key is rejected on the phone and never reaches the device. If the code extra
		// is missing, every attempt fails here.
		if (!oldKey.equals(code)) {
			Toast.makeText(getApplicationContext(), R.string.remind_oldPSWInputErr, Toast.LENGTH_SHORT).show();
			return;
		}
		// The new key must equal the confirmation and be exactly 6 characters long; which
		// characters it contains is not checked. For example, "12345" is rejected, while "123456"
		// typed twice is accepted.
		if (!newKey.equals(confirmKey) || newKey.length() != 6) {
			Toast.makeText(getApplicationContext(), R.string.remind_PSWInputErr, Toast.LENGTH_SHORT).show();
			return;
		}
		String params = new MyJSONObject(RequestParamsHelper.modifyKey(did, oldKey, newKey)).toString();
		// This target uses the IP and path extras from the caller.
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(ip).serverIp(path).build();
		RequestHelper.getInstance().requestData(bean, params, new ResponseCallBack() {

			@Override
			public void onSuccess(int flag, JSONObject data) {
				// Result "0" means success; any other result, like a failed request, shows the
				// failure toast and keeps the screen open.
				mHandler.sendEmptyMessage("0".equals(data.optString("result")) ? OK : FAILED);
			}

			@Override
			public void onFailed(Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK://保存新密钥并返回
				// For a FromActivity value that matches none of the three, no table is updated,
				// but the new key is still returned.
				if ("SocketActivity".equals(FromActivity)) {
					SocketDeviceManager.updateDevice(getApplicationContext(), did, name, newKey);
				} else if ("RemoteDeviceActivity".equals(FromActivity)) {
					RemoteDeviceManager.updateDevice(getApplicationContext(), did, name, newKey);
				} else if ("AirCleanerActivity".equals(FromActivity)) {
					AirCleanerDeviceManager.updateDevice(getApplicationContext(), did, name, newKey);
				}
				Toast.makeText(getApplicationContext(), R.string.remind_PSWModifyOK, Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("code", newKey);
				setResult(RESULT_OK, data);
				finish();
				break;
			case FAILED:
				Toast.makeText(getApplicationContext(), R.string.remind_PSWModifyFailed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
