/*
 * A settings screen shared by socket, remote-emitter and air-cleaner devices; the "FromActivity"
 * extra picks which device manager, title and return screen are used. onCreate copies the launch
 * extras into fields, shows the name and DID, and turns on the change-key row only for some device
 * types. onResume asks the server for the firmware version, and the callback hands it to mHandler
 * to show. Save_Setting writes the edited name to the matching manager and opens that device's
 * screen. new_version runs an update check and, if the user agrees, sends the update command.
 */
package com.telbevan.smarthome.device_socket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_aircleaner.AirCleanerActivity;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketSetting extends BaseCommonActivity {
	private String FromActivity;
	/**
	 * Filled from the launch extras; code is overwritten later from the database, from ChangeKey's
	 * result and in onResume, so the "Code" extra is kept only when FromActivity matches none of
	 * the three branches.
	 */
	private String ip,did,code,ver1,ver2,hw,path,deviceId;
	private static final int REQUEST_CHANGE_KEY = 1;
	private static final String TAG = "SocketSetting";
	/**
	 * Stays null when the extra is absent; for sockets this leaves the DID text empty and the
	 * change-key row disabled.
	 */
	private String subDev = null;
	private TextView tv_title;
	private EditText nameTv;
	private TextView verTv;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.socket_setting);
		
		//接收前个界面传过来的值
		Intent get = getIntent();
		FromActivity = get.getStringExtra("FromActivity");
		String name = get.getStringExtra("Name");
		did = get.getStringExtra("Did");
		ip = get.getStringExtra("IP");
		ver1 = get.getStringExtra("Ver");
		path = get.getStringExtra("Path");
		code = get.getStringExtra("Code");
		subDev = get.getStringExtra("subDev");
		deviceId = get.getStringExtra("deviceId");
		Lg.i(TAG, "Did--->" + did +"-----FromActivity-->" + FromActivity +"---code=-->" + code);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		nameTv = (EditText) findViewById(R.id.SocketName);
		TextView didTv = (TextView) findViewById(R.id.SocketDid);
		
		verTv = (TextView) findViewById(R.id.version);
		RelativeLayout change_key = (RelativeLayout)findViewById(R.id.change_key);
		// The row starts disabled; only the branches below enable it, and the click listener is
		// attached only if one of them did.
		change_key.setClickable(false);
		
		//点击使EditView不获取焦点
		LinearLayout socket_setting = (LinearLayout)findViewById(R.id.socket_setting);
		
		nameTv.setText(name);
		// The name field starts unfocusable so no keyboard appears on entry; a tap enables
		// editing, and a touch on the root layout turns it off again.
		nameTv.setFocusable(false);
		nameTv.setFocusableInTouchMode(false);
		nameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nameTv.setFocusable(true);
				nameTv.setFocusableInTouchMode(true);
				nameTv.requestFocus();
			}
		});
		verTv.setText(ver1);
		// These are static and shared across the app, so opening this screen replaces whatever
		// path and DID were stored before.
		Constant.PATH = path;
		Constant.DID = did;
		//判断是联合空调发过来的请求，还是插座发过来的请求
		if ("SocketActivity".equals(FromActivity)) {
			tv_title.setText(getString(R.string.socket_sets));
			// The stored code for this DID replaces the one passed in the intent.
			code = SocketDeviceManager.queryDeviceCode(getApplicationContext(), did);
			if (subDev!=null) {
				// "00" means the main device: its DID is shown and its key may be changed; a
				// sub-device shows its own id and keeps the row disabled.
				if (subDev.equals("00")) {
					didTv.setText(did);
					change_key.setClickable(true);
				}else{
					didTv.setText(subDev);
				}
				
			}
		} else if("RemoteDeviceActivity".equals(FromActivity)){
			code = RemoteDeviceManager.queryDeviceCode(getApplicationContext(), did);
			tv_title.setText(getString(R.string.remoter_sets));
			change_key.setClickable(true);
			didTv.setText(did);
		}else if("AirCleanerActivity".equals(FromActivity)){
			code = AirCleanerDeviceManager.queryDeviceCode(getApplicationContext(), did);
			tv_title.setText(getString(R.string.aircleaner_sets));
			change_key.setClickable(true);
			didTv.setText(did);
		}
		if(change_key.isClickable()){ //判断是否可以修改秘钥
			//点击更改发射器密匙
			change_key.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("FromActivity", FromActivity);
					intent.putExtra("code", code);
					intent.putExtra("path", path);
					intent.putExtra("did", did);
					intent.putExtra("IP", ip);
					intent.putExtra("Name", nameTv.getText().toString());
					intent.setClass(SocketSetting.this, ChangeKey.class);  
					// ChangeKey's reply arrives in onActivityResult under REQUEST_CHANGE_KEY.
					startActivityForResult(intent, REQUEST_CHANGE_KEY); 
				}
			});
		}
		
		socket_setting.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				nameTv.setFocusable(false);
				nameTv.setFocusableInTouchMode(false);
				// Returning false leaves the touch unconsumed, so child views still get it.
				return false;
			}
		});
	}

	
	public void go_back(View V){
		finish();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CHANGE_KEY && resultCode == RESULT_OK) {
			// onResume runs after this, and for socket and remote devices it reloads code from the
			// database, so this value lasts only for the air cleaner.
			code  = data.getStringExtra("code");
		}
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The air cleaner is not reloaded here, so it keeps the code from onCreate or from
		// ChangeKey.
		if ("SocketActivity".equals(FromActivity)) {
			code = SocketDeviceManager.queryDeviceCode(getApplicationContext(), did);
		} else if("RemoteDeviceActivity".equals(FromActivity)){
			code = RemoteDeviceManager.queryDeviceCode(getApplicationContext(), did);
		} 
		// The version query is keyed by both did and subDev, so a sub-device asks for its own
		// version.
		String params = new MyJSONObject(RequestParamsHelper.getSoftVersion(did, subDev)).toString();
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, params, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int flag, JSONObject data) {
				try {
					// If "ver" is missing, the JSONException is only printed and the shown version
					// stays as it was.
					ver1 = data.getString("ver");
					// Message 3 makes the handler copy ver1 into verTv on its own thread rather
					// than in this callback.
					mHandler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed(Exception e) {
				
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		//修改前个界面传过来的名字
		String name = SocketDeviceManager.queryDeviceName(getApplicationContext(), Constant.DEVICE_ID);
		if (name!=null) {
			nameTv.setText(name);
		}
	}
	public void Save_Setting(View view){
		if ("SocketActivity".equals(FromActivity)) {//是联排空调跳过来的或者是插座跳过来的
			// "00" marks the main device, updated in both tables under did; any other value,
			// or none, updates only the list row keyed by subDev.
			if ("00".equals(subDev)) {
				//更新联排空调的数据库信息
				SocketDeviceManager.updateDevice(SocketSetting.this, did, nameTv.getText().toString());
				//更新列表数据库
				SocketDeviceManager.updateSocketDevice(SocketSetting.this, did, nameTv.getText().toString(), did.replace("-", ""));
			}else{
				//更新列表数据库
				SocketDeviceManager.updateSocketDevice(SocketSetting.this, subDev, nameTv.getText().toString(), did.replace("-", ""));
			}
			// These logs print only for sockets; the remote branch logs nothing.
			Log.i(Constant.TAG, "did------>" + did);
			Log.i(Constant.TAG, "subDev------>" + subDev);
			Log.i(Constant.TAG, "ip------>" + ip);
			// The device screen is started without finish(), so this settings screen stays below
			// it in the task.
			Intent intent = new Intent(SocketSetting.this, SocketActivity.class);
			intent.putExtra("name", nameTv.getText().toString());
			intent.putExtra("did", did);
			intent.putExtra("IP", ip);
			intent.putExtra("path", path);
			intent.putExtra("code", code);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("subDev", subDev);
			startActivity(intent);
			
		} else if("RemoteDeviceActivity".equals(FromActivity)){//发射器跳过来的
			//更新数据库
			RemoteDeviceManager.updateDevice(SocketSetting.this, did, nameTv.getText().toString());
			Intent intent = new Intent(SocketSetting.this, RemoteDeviceActivity.class);
			intent.putExtra("title_tv", nameTv.getText().toString());
			intent.putExtra("DID", did);
			startActivity(intent);
			
		} else if("AirCleanerActivity".equals(FromActivity)){
			
			Log.i(Constant.TAG, "did------>" + did);
			Log.i(Constant.TAG, "ip------>" + ip);
			//更新数据库
			AirCleanerDeviceManager.updateDevice(SocketSetting.this, did, nameTv.getText().toString());
			Intent intent = new Intent(SocketSetting.this, AirCleanerActivity.class);
			intent.putExtra("name", nameTv.getText().toString());
			intent.putExtra("did", did);
			intent.putExtra("IP", ip);
			intent.putExtra("path", path);
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("code", code);
			startActivity(intent);
		} 
	}
	public void new_version(View v) {
		Lg.d("test", "-----url----->" + Constant.PATH1);
		// The update check uses did alone, so for a sub-device it checks the main device.
		UpdateHelper.mInstance.updateDeviceVersion(Constant.PATH1, did, new UpdateVersionListener() {
			
			@Override
			public void onNotRequired() {
				// Listener callbacks send messages instead of showing toasts themselves; 1 means
				// already up to date.
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onNeedUpdate(String oldVersion, final String newVersion) {
				// The dialog uses SocketSetting.this, so this callback must run on the UI thread.
				// Cancel has a null listener and only closes the dialog.
				new AlertDialog.Builder(SocketSetting.this).setTitle(getString(R.string.lngclkpop_tip)).setMessage(getString(R.string.update_lastest_ver)+newVersion + " ?")
				.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the update command with no result callback; the user gets no
						// message about success or failure.
						UpdateHelper.mInstance.sendUpdateCpmmand(Constant.PATH1, did);
					}
				}).setNegativeButton(getString(R.string.Cancel), null).show();
			}
			
			@Override
			public void onFailed(Exception e) {
				// Any failure in the check becomes message 2, the "network busy" toast.
				mHandler.sendEmptyMessage(2);
			}
		});
	}
	/**
	 * Built without a Looper, so it is bound to the looper of the thread that creates the
	 * activity; toasts and verTv changes from message 1, 2 or 3 run there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://是最新版本
				Toast.makeText(getApplicationContext(), R.string.remind_isNewestVersion, Toast.LENGTH_SHORT).show();
				break;
			case 2://请求失败
				Toast.makeText(getApplicationContext(), R.string.remind_networkBusy, Toast.LENGTH_SHORT).show();
				break;
			case 3://请求成功
				verTv.setText(ver1);
				break;
			default:
				break;
			}
		};
	};
}
