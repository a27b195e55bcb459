/*
 * Shows one door-sensor sub-device's armed state and lets the user toggle it. While the screen is
 * started, a background thread polls the arming state every three seconds. Each reply with
 * wifi_cmd 56 updates isOn and ver and posts 100 or 200 to the handler, which redraws the button
 * on the UI thread. A click sends the opposite state, and the displayed state follows later poll
 * replies. socket_setting opens the settings screen and takes back a new name in onActivityResult.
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
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.common.BaseActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门磁探测器的遥控页面
 */
 public class PIRDoorRemoteActivity extends BaseActivity{
	private static final String TAG = PIRDoorRemoteActivity.class.getSimpleName();
	private ImageButton imgbtn_control;
	private TextView tv_socketName;

	private String did;
	private String subDev;
	private String subType; // 子设备类型
	private String ip;
	private String ver ;	// 固件版本号
	private String name; 	//  子设备昵称

	private boolean isControl = false;
	/**
	 * Volatile because the polling thread reads it while onStart and onStop write it on the UI
	 * thread.
	 */
	private volatile boolean isStopCheck = false;
	/**
	 * Set only from poll replies in processArming, never by setArming itself.
	 */
	private boolean isOn = false; // 是否布防


	@Override
	public int setLayoutID() {
		return R.layout.activity_pir_door_remote;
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
				// Sends "0" to disarm when the last poll reported armed, and "1" to arm otherwise.
				setArming(isOn ? "0" : "1");
				setBackgroundColor(isOn);
			}
		});
	}

	/**
	 * 设置背景颜色
	 * @param isOn 对应的状态
	 */
	private void setBackgroundColor(boolean isOn){
		imgbtn_control.setBackgroundResource(isOn ? R.drawable.device_on : R.drawable.device_off);
	}

	@Override
	public void init() {
		did = getIntent().getStringExtra("DID");
		ip = getIntent().getStringExtra("ip");
		subDev = getIntent().getStringExtra("sub_Dev");
		subType = getIntent().getStringExtra("sub_type");
		name = getIntent().getStringExtra("name");
		tv_socketName.setText(name);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared before checkArming, so each start launches a fresh polling thread.
		isStopCheck = false;
		checkArming(); // 查询是否布防/撤防。
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The polling loop sees this only after its current sleep, so up to one more request can
		// go out after the stop.
		isStopCheck = true;
	}

	/**
	 * 跳转结果回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Request code 1 comes from socket_setting. The name field follows the label, so the
		// settings page opens with the new name next time.
		if(1==requestCode && resultCode== Activity.RESULT_OK && data != null
				){
			name = data.getStringExtra("name");
			tv_socketName.setText(name);
		}
	}
	/**
	 * 回退
	 */

	public void go_back(View v) {
		finish();
	}

	/**
	 * 门磁的设置项目
	 */

	public void socket_setting(View v){
		Intent intent = new Intent(PIRDoorRemoteActivity.this,
				PIRDoorSettingActivity.class);
		intent.putExtra("subDev",subDev);
		intent.putExtra("name",name);
		// ver stays null until the first state reply has set it.
		intent.putExtra("ver",ver);
		startActivityForResult(intent, 1);
	}

	/*******************************************************************************
	 * 接口
	 ******************************************************************************/
	private void checkArming(){
		new Thread(){
			@Override
			public void run() {
				// The request body and target are built once and reused unchanged for every poll.
				LinkedHashMap<String,Object>params = RequestParamsHelper.getArmingDisarming(did, subDev);
				String param = new MyJSONObject(params).toString();
				DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
						.deviceId(did)
						.ip(Constant.DEVICE_IP)
						.serverIp(Constant.PATH1)
						.build();
				// The flag is checked once per cycle, before each request.
				while(!isStopCheck){
					RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack(){

						@Override
						public void onSuccess(int flag, JSONObject data) {
							processArming(data);
						}

						@Override
						public void onFailed(Exception e) {
						}

					});
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}}.start();
	}
	/**
	 * 门磁布防/撤防的操作
	 * @param arming : (0->撤防；1->布防)
	 */
	private void setArming(String arming){
		LinkedHashMap<String,Object> params = RequestParamsHelper.setArmingDisarming(did, subDev, arming);
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
				.deviceId(did)
				.ip(Constant.DEVICE_IP)
				.serverIp(Constant.PATH1)
				.build();
		RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack(){

			@Override
			public void onSuccess(int flag, JSONObject data) {
				controlArming(data);
			}

			@Override
			public void onFailed(Exception e) {

			}

		});
	}

	private void processArming(JSONObject json){
		try {
			// Replies without the wifi_cmd or arming keys throw JSONException, which is caught
			// below without changing state.
			if(json != null && json.getInt("wifi_cmd") == 56){
				if(json.getInt("arming") == 0){
					this.isOn = false;
					mHandler.sendEmptyMessage(100);
				}else{
					this.isOn = true;
					mHandler.sendEmptyMessage(200);
				}
				// The firmware version is taken from state replies only, for use by
				// socket_setting.
				ver = json.getString("ver");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void controlArming(JSONObject json){
		try {
			// Only the set-arming reply code 55 is recognised; it clears isControl and does not
			// touch isOn.
			if(json != null && json.getInt("wifi_cmd") == 55){
				this.isControl = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created during activity construction on the main thread, so poll results posted from the
	 * background thread update views safely here.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 100 means disarmed, 200 means armed, as sent from processArming.
			case 100:
				setBackgroundColor(false);
				break;
			case 200:
				setBackgroundColor(true);
				break;
			default:
				break;
			}

		}};

}
