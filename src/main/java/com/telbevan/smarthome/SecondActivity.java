/*
 * Shows the device list grid, keeps each entry's online state current while the screen is visible,
 * and opens the add-device or remote-control screen on tap. onCreate loads stored devices, appends
 * any device passed in through intent extras, and binds the adapter. onResume reloads the list
 * from storage, starts probing, and sends the push token. onPause stops probing. The probe
 * callback and the UI share the list under a lock on the list itself. Entry 0 is treated as a
 * non-device slot: it gets no long-press menu and is left out of the token request.
 */
package com.telbevan.smarthome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.DialogUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.config.AddDeviceActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.DeviceAdapter;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;
import com.tencent.android.tpush.XGPushConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备列表页
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class SecondActivity extends BaseCommonActivity implements NLPullRefreshView.RefreshListener {
	private static final String TAG = "SecondActivity";
	private NLPullRefreshView mPullRefreshView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private GridView mGridView;
	private DeviceAdapter adapter;
	private String ip;
	private EditText name;
	private String deviceName = null;
	private String deviceDid = null;
	private String deviceCode = null;
	private List<DeviceItem> list = null;
	private String BROADCAST_IP;
	private boolean isChinese;

	boolean isStop = false;

	// onRefresh posts a message 3000 ms later, and this handler ends the pull-to-refresh animation
	// and shows the update toast whatever the message's what value is.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mPullRefreshView.finishRefresh();
			Toast.makeText(SecondActivity.this, R.string.update_over, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView, so the layout is inflated after the stored language (default
		// "zh") has been applied.
		SwitchSound.switchLanguage(this, SwitchSound.getLanguagePrefs(this, "zh"), false);
		setContentView(R.layout.activity_second);

		// Must run before the adapter is bound, because it is what assigns mGridView.
		init();

		/**
		 * 判断是否为中文模式，true为中文，false为英文
		 */
		isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));
		list = new ArrayList<DeviceItem>();
		List<DeviceItem> storedDevices = RemoteDeviceManager.queryAllDevice(SecondActivity.this, isChinese);
		list.clear();
		list.addAll(storedDevices);

		/**
		 * 添加新的设备
		 */
		Intent i = getIntent();
		deviceName = i.getStringExtra("NAME");
		deviceDid = i.getStringExtra("DID");
		deviceCode = i.getStringExtra("CODE");
		// A device is added only when both NAME and DID extras are present; CODE may be null.
		// onResume reloads the list from storage right after onCreate, so this appended entry is
		// then replaced by its stored copy rather than shown twice.
		if (deviceName != null && deviceDid != null) {
			RemoteDeviceManager.addDevice(SecondActivity.this, deviceDid, deviceName, deviceCode);
			DeviceItem device = new DeviceItem(deviceDid, deviceName, deviceCode);
			list.add(device);
		}
		adapter = new DeviceAdapter(SecondActivity.this, list, DeviceAdapter.REMOTE_DEVICE);
		adapter.setOnLongClick(longClickListener);
		adapter.setOnClick(click);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Releases the socket that the click handler creates when a local device was opened before
		// leaving this screen.
		RequestHelper.getInstance().releaseSocket();
		List<DeviceItem> storedDevices = RemoteDeviceManager.queryAllDevice(SecondActivity.this, isChinese);
		// Locked because the probe callback updates the same entries under this lock and hands its
		// UI work to runOnUiThread, so it can arrive off the main thread.
		synchronized (list) {
			list.clear();
			list.addAll(storedDevices);
		}
		adapter.notifyDataSetChanged();

		// Probing starts only with more than one entry. The loop still includes entry 0, so a list
		// of 3 entries sends 3 beans.
		if (list.size() > 1) {
			LinkedList<DeviceItemBean> beans = new LinkedList<>();
			for (int i = 0; i < list.size(); i++) {
				DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(list.get(i).getSerialNumber())
						.key(list.get(i).getCode()).build();
				beans.add(bean);
			}
			DeviceProbeHelper.getInstance().startProbe(this.getApplicationContext(), beans, mIProbeCallBack);
		}
		sendToken();
		Lg.i("TAG", "-------RemoteDeviceManager----list.size()------" + list.size());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startProbe in onResume, so probing runs only while the screen is in the
		// foreground.
		DeviceProbeHelper.getInstance().stopProbe();

	}

	// Collects serials from index 1 onward; with a single entry the serial list is empty, and the
	// request is still sent. Both callbacks are empty, so the outcome is ignored. The target is
	// Constant.PATH1, which the click handler overwrites with the last opened device's server IP.
	private void sendToken() {
		LinkedList<String> serials = new LinkedList<String>();
		String token = XGPushConfig.getToken(SecondActivity.this);
		Log.i("SecondActivity", "Token2: " + token);
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				serials.add(list.get(i).getSerialNumber());
			}
		}
		LinkedHashMap<String, Object> map = RequestParamsHelper.pushData(token, "0", serials);
		String param = new MyJSONObject(map).toString();
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject json) {
			}
			@Override
			public void onFailed(Exception e) {
			}
		});

	}

	// For each probed bean, the loop finds the first list entry whose serial matches
	// (TextUtils.equals also matches two nulls) and copies its online flag, IPs and password
	// state. Beans with no matching entry are ignored. The lock is taken once per bean, not once
	// for the whole batch.
	private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {
		@Override
		public void onCallBack(List<DeviceItemBean> probed) {
			if (probed == null || probed.size() == 0) {
				return;
			}
			for (int i = 0; i < probed.size(); i++) {
				synchronized (list) {
					for (int j = 0; j < list.size(); j++) {
						if (TextUtils.equals(probed.get(i).getDeviceId(), list.get(j).getSerialNumber())) {
							list.get(j).setOnline(probed.get(i).isOnline());
							list.get(j).setIp(probed.get(i).getIp());
							list.get(j).setServerIp(probed.get(i).getServerIp());
							// True only for DeviceStatus.ERROR_PASSWORD; the click handler uses it
							// to pick the offline toast text.
							list.get(j).setPasswordError(probed.get(i).getDeviceStatus() == DeviceStatus.ERROR_PASSWORD);
							break;
						}
					}
				}
			}
			// The adapter refresh is posted to the UI thread because this callback may run on
			// another thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	};
	private DeviceAdapter.AdapterLongClickListener longClickListener = new DeviceAdapter.AdapterLongClickListener() {
		@Override
		public boolean onLongClick(View view, int position) {
			// Position 0 gets no menu, but the event is still consumed by returning true.
			if (position != 0) {
				Lg.i("TAG", "-------long_press----position------" + position);
				showDeleteDialog(position);
			}
			return true;
		}
	};
	private DeviceAdapter.AdapterClickListener click = new DeviceAdapter.AdapterClickListener() {

		@Override
		public void onClick(View v, int position) {
			// The serial "000000" marks the add-device entry.
			if (list.get(position).getSerialNumber().equals("000000")) {
				Intent intent = new Intent(SecondActivity.this, AddDeviceActivity.class);
				intent.putExtra("IP", BROADCAST_IP);
				startActivity(intent);
			} else {

				// Offline devices only show a toast, and the password-error flag picks which one.
				if (list.get(position).isOnline()) {
					ip = (list.get(position).getIp());
					Intent intent = new Intent(SecondActivity.this, RemoteDeviceActivity.class);
					Constant.PATH1 = list.get(position).getServerIp();
					Lg.d(TAG, "-------Constant.PATH1------" + Constant.PATH1);
					 // An empty ip selects remote mode, and PATH is copied from the server IP.
					 // Otherwise the IP goes in the intent and a local socket is created. For
					 // example, ip "" gives IsLocal false, no socket, and PATH equal to the
					 // device's server IP.
					 if (TextUtils.isEmpty(ip)) {
					 Constant.PATH = Constant.PATH1;
					 } else {
					 intent.putExtra("IP", ip);
					 }
					Constant.IsLocal = !TextUtils.isEmpty(ip);
					Constant.DEVICE_IP = ip;
					Constant.DEVICE_ID = list.get(position).getSerialNumber();
					if (Constant.IsLocal) {
						 RequestHelper.getInstance().createSocket(ip);
					}
					// In local mode PATH is not reassigned here, so the extra carries whatever
					// value Constant.PATH already held.
					intent.putExtra("PATH", Constant.PATH);
					intent.putExtra("DID", list.get(position).getSerialNumber());
					intent.putExtra("DeviceItem", list.get(position));
					startActivity(intent);
				} else {
					ToastUtils.showToastShortOnce(SecondActivity.this,
							list.get(position).isPasswordError() ? R.string.remind_offline_errorpwd
									: R.string.remind_offline);
				}
			}
		}
	};

	private void init() {
		mGridView = (GridView) findViewById(R.id.GridView1);
		mPullRefreshView = (NLPullRefreshView) findViewById(R.id.refreshRoot);
		mPullRefreshView.setRefreshListener(this);
	}

	// Item 0 renames, item 1 deletes, and item 2 (Cancel) matches no branch, so it only dismisses.
	// The position is captured when the menu opens and is reused by the confirm callbacks.
	private void showDeleteDialog(final int position) {
		name = new EditText(SecondActivity.this);
		new AlertDialog.Builder(SecondActivity.this).setTitle(R.string.point_out)
				.setItems(new String[] { getResources().getString(R.string.chang_name),
						getResources().getString(R.string.delete_device), getResources().getString(R.string.Cancel) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 0) {
									if (name != null) {
										name = null;
									}
									name = new EditText(SecondActivity.this);
									// The edit field is prefilled with the current name. On
									// confirm, both the in-memory entry and the stored record get
									// the new name, and the code is kept unchanged.
									name.setText(list.get(position).getName());
									DialogUtils.createDialog(SecondActivity.this, name, R.string.new_name,
											android.R.drawable.ic_dialog_info, new DialogUtils.DialogListener() {
												@Override
												public void sure() {
													list.get(position).setName(name.getText().toString());
													RemoteDeviceManager.updateDevice(SecondActivity.this,
															list.get(position).getSerialNumber(), name.getText().toString(),
															list.get(position).getCode());
													adapter.notifyDataSetChanged();
												}
											});

								} else if (1 == which) {
									DialogUtils.createDialog(SecondActivity.this, null, R.string.confirm_delete_device,
											-1, new DialogUtils.DialogListener() {
												@Override
												public void sure() {
													// The table name is the serial with hyphens removed,
													// so "AB-12" becomes "AB12". The key table, the
													// device table and the device record are dropped
													// before the in-memory entry is removed.
													String tableName = list.get(position).getSerialNumber()
															.replace("-", "");
													RemoteDeviceManager.dropRemoteKeyTable(SecondActivity.this,list.get(position).getSerialNumber());
													RemoteDeviceManager.dropTable(SecondActivity.this, tableName);
													RemoteDeviceManager.deleteDevice(SecondActivity.this, list.get(position).getSerialNumber());
													synchronized (list) {
														// Removed under the lock the probe callback uses
														// while it iterates the list.
														list.remove(position);
													}
													adapter.notifyDataSetChanged();
												}
											});
								}
							}
						})
				.show();

	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		sendToken();
		// The refresh animation ends 3 seconds later whether or not the token request has
		// finished.
		handler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key opens only one exit dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			dialog_Exit(this);
		}
		return false;
	}

	// Static, so any context can show it. Confirming kills the whole process, and the negative
	// button only dismisses the dialog.
	public static void dialog_Exit(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.confirm_exit);
		builder.setTitle(R.string.point_out);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.remove, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
