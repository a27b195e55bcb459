/*
 * Controls one RF slave socket. Tapping the button flips isOn and the icon at once and sends the
 * new state. Meanwhile a background thread, started in onStart and stopped in onStop, polls the
 * device, and mHandler overwrites isOn with whatever each good reply reports. Whether the Id extra
 * is present decides three things: the extra keys read in init, the status command used by
 * checkState, and the table that onActivityResult saves a rename to. ver is taken from each good
 * status reply and passed on to the settings screen.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.AppUtils;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.common.BaseActivity;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从插座（射频子设备）的页面：开关、状态和设置。
 * 从 SocketActivity 打开时带 did、subDev、IP、name，状态用 12 命令查询，名字存在该插座的表里；
 * 从 RemoteDeviceActivity 打开时带 DID、sub_Dev、sub_type、Id、IP、deviceId、name、Title，
 * 状态用 50 命令查询，名字存在遥控中心的表里。
 */
public class RemoteSlaveUnit extends BaseActivity {
	/**
	 * Message codes that carry the polled switch state from processState to mHandler.
	 */
	private static final int STATE_ON = 100;
	private static final int STATE_OFF = 200;

	private ImageButton imgbtn_control;
	private TextView tv_socketName;

	private String did;
	private String subDev;
	private String ip;
	private String name;
	private String id; // 遥控中心表中的行号，从插座页面打开时为空
	private String ver; // 固件版本号

	/**
	 * Local on/off state. A tap sets it ahead of the device, and the next good poll reply replaces
	 * it with the device's own value.
	 */
	private boolean isOn = false;
	/**
	 * volatile because the main thread writes it in onStart and onStop while the polling thread
	 * reads it on every loop.
	 */
	private volatile boolean isStopCheck = false;

	@Override
	public int setLayoutID() {
		return R.layout.remote_slave_unit;
	}

	@Override
	public void findViews() {
		imgbtn_control = (ImageButton) findViewById(R.id.device_control);
		tv_socketName = (TextView) findViewById(R.id.socket_name);
	}

	@Override
	public void setListeners() {
		imgbtn_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送相反的状态，图片立即切换
				isOn = !isOn;
				setBackground(isOn);
				// Sends "1" for on and "0" for off, with the last argument fixed at "0". The reply
				// is ignored, so any correction comes from the next poll.
				controlSwitch(isOn ? "1" : "0");
			}
		});
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		id = intent.getStringExtra("Id");
		// With Id present the device keys are "DID" and "sub_Dev"; without it they are "did" and
		// "subDev".
		did = intent.getStringExtra(id != null ? "DID" : "did");
		subDev = intent.getStringExtra(id != null ? "sub_Dev" : "subDev");
		ip = intent.getStringExtra("IP");
		name = intent.getStringExtra("name");
		// The Title extra is shown when present. name is still kept for the settings screen and
		// for saving a rename.
		tv_socketName.setText(intent.getStringExtra("Title") != null ? intent.getStringExtra("Title") : name);
		setBackground(false);
	}

	private void setBackground(boolean isOn) {
		imgbtn_control.setBackgroundResource(isOn ? R.drawable.device_on : R.drawable.device_off);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before a new polling thread starts; each onStart starts one thread.
		isStopCheck = false;
		checkState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStopCheck = true;
	}

	public void go_back(View v) {
		finish();
	}

	/**
	 * 设置：改名字
	 */
	public void socket_setting(View v) {
		Intent intent = new Intent(this, SlaveSettingActivity.class);
		intent.putExtra("subDev", subDev);
		// The current name goes out under "Name", and the edited name is read back under "name".
		intent.putExtra("Name", name);
		intent.putExtra("", ver);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode && resultCode == Activity.RESULT_OK && data != null) {
			name = data.getStringExtra("name");
			tv_socketName.setText(name);
			// Both tables are named after did with its hyphens removed.
			String tableName = did.replace("-", "");
			if (id == null) {
				SocketDeviceManager.updateSocketDevice(this, subDev, name, tableName);
			} else {
				// On the remote-centre path, every row is scanned and each row whose id, as text,
				// equals the Id extra gets the new name.
				for (DeviceItem item : RemoteDeviceManager.queryAllRemoteDevice(this, tableName, AppUtils.isZh(this))) {
					if (id.equals(item.getId() + "")) {
						item.setName(name);
						RemoteDeviceManager.updateRemoteDevice(this, item, tableName);
					}
				}
			}
		}
	}

	private DeviceItemBean bean() {
		// Each request goes to the device did through Constant.DEVICE_IP and Constant.PATH1.
		return new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP)
				.serverIp(Constant.PATH1).build();
	}

	private void controlSwitch(String on) {
		LinkedHashMap<String, Object> params = RequestParamsHelper.controlSwitch(did, subDev, on, "0");
		RequestHelper.getInstance().requestData(bean(), new MyJSONObject(params).toString(), new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	/**
	 * 每 3 秒查询一次状态，直到 onStop
	 */
	private void checkState() {
		new Thread() {
			@Override
			public void run() {
				// The parameters are built once per thread, so every poll sends the same request.
				LinkedHashMap<String, Object> params = id == null ? RequestParamsHelper.getSocketStatus(did, subDev)
						: RequestParamsHelper.getSubStatus(did, subDev);
				String param = new MyJSONObject(params).toString();
				while (!isStopCheck) {
					// Requests are issued without waiting for earlier replies; each reply goes
					// through processState, which reaches the views only through mHandler.
					RequestHelper.getInstance().requestData(bean(), param, new ResponseCallBack() {
						@Override
						public void onSuccess(int flag, JSONObject data) {
							processState(data);
						}

						@Override
						public void onFailed(Exception e) {
						}
					});
					try {
						// The thread sleeps 3 s after every request, whatever the reply. The flag
						// is checked only between sleeps, so the thread ends within about 3 s of
						// onStop without sending again.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 12 命令的开关在 onoff 里，50 命令的在 on 里
	 */
	private void processState(JSONObject json) {
		try {
			// Only replies whose result is "0" change the display; any other reply leaves it as it
			// is.
			if (json != null && "0".equals(json.optString("result"))) {
				// A command-12 reply such as {"result":"0","onoff":[{"on":"1"}]} is read from the
				// first array element. A command-50 reply such as {"result":"0","on":"0"} is read
				// from the top level.
				JSONObject state = json.has("onoff") ? json.getJSONArray("onoff").getJSONObject(0) : json;
				ver = json.optString("ver");
				// A reply without "on" throws here after ver has already been updated; the catch
				// only logs, and the display stays unchanged.
				mHandler.sendEmptyMessage("1".equals(state.getString("on")) ? STATE_ON : STATE_OFF);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built during construction on the main thread, so state changes reach the views there
	 * whatever thread the reply callback runs on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than STATE_ON counts as off.
			isOn = msg.what == STATE_ON;
			setBackground(isOn);
		}
	};
}
