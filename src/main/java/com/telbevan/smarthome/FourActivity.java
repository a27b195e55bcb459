/*
 * Shows the stored air cleaner devices in a pull-to-refresh grid and keeps their online state
 * current while the screen is visible. onResume reloads the list from AirCleanerDeviceManager. It
 * then starts a LAN probe, whose callback merges IP, server address, online and password-error
 * state into the matching entries, and uploads the push token with the serial numbers; onPause
 * stops the probe. A tap on the entry with serial "000000" opens AddDeviceActivity, and a tap on
 * an online device fills the global Constant fields and opens AirCleanerActivity. A long press
 * offers rename or delete, each written to the database and the in-memory list, and the reload,
 * the delete and the probe merge lock on the shared list.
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
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.DeviceAdapter;
import com.telbevan.smarthome.device_aircleaner.AirCleanerActivity;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

// activity for air cleaner device manager
@SuppressLint("HandlerLeak")
public class FourActivity extends BaseCommonActivity implements NLPullRefreshView.RefreshListener {

	private static final String TAG = "FourActivity";
	/**
	 * Passed unchanged as the "IP" extra to AddDeviceActivity when the add-device entry is tapped.
	 */
	private String BROADCAST_IP ;

	/**
	 * IP of the device most recently tapped; an empty or null value means no LAN address, which
	 * sets Constant.IsLocal to false and skips opening a socket.
	 */
	private String ip;
	private String deviceName = null;
	private String deviceDid = null;
	private String deviceCode = null;
	/**
	 * Phone identifier read by readDeviceId at the end of onCreate and forwarded as the "deviceId"
	 * extra to AirCleanerActivity.
	 */
	private String deviceId;
	private GridView gridview;
	private DeviceAdapter adapter;
	/**
	 * The adapter is built on this instance, so later reloads clear and refill it instead of
	 * replacing it, and the probe callback edits the same entries the grid shows.
	 */
	private List<DeviceItem> list;
	private EditText name;
	private boolean isChinese;//如果当前是中文，传入参数isChinese = true, 属性选择以中文为主。
	private NLPullRefreshView mPullRefreshView;
	/**
	 * Receives the delayed message posted by onRefresh and, whatever its what value, ends the
	 * pull-to-refresh animation and shows the update-finished toast, so each refresh lasts about
	 * three seconds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullRefreshView.finishRefresh();
			Toast.makeText(FourActivity.this, R.string.update_over,
					Toast.LENGTH_SHORT).show();
		}
		
	};
	// 局域网探针监听，用来实时查询设备是否在线
	private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {

		@Override
		public void onCallBack(List<DeviceItemBean> probed) {
			// A null or empty result changes nothing and triggers no redraw. For each probed bean,
			// the list entry whose serial number equals the bean's device ID takes its online
			// flag, IP and server IP; a non-empty IP marks it local-online, while an empty one
			// leaves it reachable only through its server address when tapped.
			if (probed != null && probed.size() != 0) {
				for (int i = 0; i < probed.size(); i++) {
					// Locked per probed bean so the reload in onResume or a delete cannot change
					// the list size during the inner scan.
					synchronized (list) {
						for (int j = 0; j < list.size(); j++) {
							if (TextUtils
									.equals(probed.get(i).getDeviceId(), list.get(j).getSerialNumber())) {
								list.get(j).setOnline(probed.get(i).isOnline());
								list.get(j).setIp(probed.get(i).getIp());
								list.get(j).setServerIp(probed.get(i).getServerIp());
								list.get(j).setLocalOnline(!TextUtils.isEmpty(probed.get(i).getIp()));
								list.get(j).setPasswordError(probed.get(i).getDeviceStatus() == DeviceStatus.ERROR_PASSWORD);
								Lg.e("FindBugs", "------->" + probed.get(i).getDeviceStatus());
								// Only the first matching entry is updated for each bean.
								break;
							}
						}
					}
				}
				// notifyDataSetChanged must run on the UI thread, so it is posted there once after
				// every bean has been merged.
				FourActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	};	

	// gridview的长点击事件，点击弹出选项框分别为：修改名称和删除设备
	private DeviceAdapter.AdapterLongClickListener longClickListener = new DeviceAdapter.AdapterLongClickListener() {
		@Override
		public boolean onLongClick(View v, final int position) {
			// Position 0 never gets the rename/delete menu; every other position does, and true is
			// returned in every case.
			if (position != 0) {
				showDeleteDialog(position);
			}
			return true;
		}
	};

	// gridview的普通点击事件
	// 普通点击设备，如果设备在线，则跳转到设备页面，否则提示设备离线
	private DeviceAdapter.AdapterClickListener click = new DeviceAdapter.AdapterClickListener() {
		@Override
		public void onClick(View v, int position) {

			Log.i("json", "position-->" + position);
            // 点击添加设备图标，则跳转到添加设备页面
			if (list.get(position).getSerialNumber().equals("000000")) {
				Intent intent = new Intent(FourActivity.this,AddDeviceActivity.class);
				intent.putExtra("IP", BROADCAST_IP);
				startActivity(intent);
			} else {

				Log.i("json", "position-->" + position);
				
				// 检测设备是否在线，在线的话，跳转到设备页面；否则，提示设备离线
				if (list.get(position).isOnline()) {
					ip = list.get(position).getIp();
					Intent intent = new Intent(FourActivity.this,AirCleanerActivity.class);
					Log.i("json", "path1 !!");
					// The tapped device's server address becomes the global PATH1, which sendToken
					// also uses, and, when the device has no LAN link, also the global PATH sent
					// as the "path" extra.
					Constant.PATH1 = list.get(position).getServerIp();
					Lg.d(TAG, "-------Constant.PATH1------" + Constant.PATH1);
					// With a LAN link the device IP goes along as the "IP" extra and Constant.PATH
					// keeps its previous value; otherwise PATH is switched to the server address.
					if(list.get(position).getLocalOnline()){
					    intent.putExtra("IP", ip);
					} else {
						Constant.PATH = Constant.PATH1;
					}
					Lg.e(TAG, "-------ip-----------" + ip);
					// IsLocal is true only for a non-empty IP, and only then is a socket created
					// to it; onResume releases it when this screen comes back.
					Constant.IsLocal = !TextUtils.isEmpty(ip);
					Constant.DEVICE_IP = ip;
					Constant.DEVICE_ID = list.get(position).getSerialNumber();
					if(Constant.IsLocal){
					    RequestHelper.getInstance().createSocket(ip);
					}
					intent.putExtra("name", list.get(position).getName());
					Lg.d(TAG, "-------name-----------"
							+ list.get(position).getName());
					intent.putExtra("did", list.get(position).getSerialNumber());
					intent.putExtra("code", list.get(position).getCode());
					intent.putExtra("path", Constant.PATH);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDev", "00");
					startActivity(intent);
				} else {
					// Offline devices do not open; the message differs when the last probe
					// reported a wrong password.
					ToastUtils.showToastShortOnce(FourActivity.this, list.get(position).isPasswordError() ? R.string.remind_offline_errorpwd :R.string.remind_offline);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		SwitchSound.switchLanguage(this,SwitchSound.getLanguagePrefs(this,"zh"),false);
		setContentView(R.layout.activity_four);
		initSystemConfig();

		// Must run before the adapter is attached, because it is what looks up gridview.
		init(); // 初始化控件

		Log.i("in", "onCreate");

		// 加载设备列表
		isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));
		list = new ArrayList<DeviceItem>();
		List<DeviceItem> storedDevices = AirCleanerDeviceManager.queryAllDevice(this,isChinese);
		list.clear();
		list.addAll(storedDevices);
		Lg.i(TAG, "list.size====>" + list.size());
		// Runs after the list exists, because it appends a device delivered in the intent extras,
		// and before the adapter is built on that list.
		processExtraData();
		adapter = new DeviceAdapter(this, list,DeviceAdapter.AIR_CLEANER);
		adapter.setOnLongClick(longClickListener);
		adapter.setOnClick(click);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(adapter);
		// Read last, since deviceId is only needed once a device is tapped.
		readDeviceId();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// setIntent makes getIntent return the new intent so processExtraData reads its extras;
		// the added entry shows up when onResume, which Android calls after onNewIntent, reloads
		// the list from the database.
		setIntent(i);
		processExtraData();
	}

	private void processExtraData() {

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("NAME");
		deviceDid = intent.getStringExtra("DID");
		deviceCode = intent.getStringExtra("CODE");

		// 将传入的设备添加到数据库和列表中
		if ((deviceName != null) && (deviceDid != null)) {
			AirCleanerDeviceManager.addDevice(this, deviceDid, deviceName,deviceCode);
			DeviceItem device = new DeviceItem(deviceDid, deviceName, deviceCode);
			list.add(device);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Releases the socket a previous device tap may have created through createSocket.
		RequestHelper.getInstance().releaseSocket();
		// Every resume replaces the list contents with what the database holds, so only changes
		// written through AirCleanerDeviceManager survive.
		List<DeviceItem> storedDevices = AirCleanerDeviceManager.queryAllDevice(this,isChinese);
		synchronized (list) {
			list.clear();
			list.addAll(storedDevices);
		}
		adapter.notifyDataSetChanged();
		Log.i(TAG, "size(): " + list.size());
		// Probing starts only with more than one entry; each bean carries the entry's serial as
		// device ID, which the callback matches on, and its code as key.
		if (list.size() > 1) {
			LinkedList<DeviceItemBean> beans = new LinkedList<DeviceItemBean>();
			for (int i = 0; i < list.size(); i++) {
				DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(list.get(i).getSerialNumber()).key(list.get(i).getCode()).build();
				beans.add(bean);
			}
			DeviceProbeHelper.getInstance().startProbe(getApplicationContext(), beans, mIProbeCallBack);
		}
		// The token upload runs on every resume as well as on each pull-to-refresh.
		sendToken();
	}

	private void init() {

		gridview = (GridView) findViewById(R.id.GridView);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mPullRefreshView = (NLPullRefreshView) findViewById(R.id.refreshRoot);
		// This activity is the refresh listener, so a pull calls onRefresh below.
		mPullRefreshView.setRefreshListener(this);
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startProbe in onResume.
		DeviceProbeHelper.getInstance().stopProbe();
	}

	// 点击长按弹出框提示选项
	private void showDeleteDialog(final int position) {
		name = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.point_out)
				.setItems(new String[] {
						getResources().getString(R.string.chang_name),
						getResources().getString(R.string.delete_device),
						getResources().getString(R.string.Cancel) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// Item indexes follow the array order: 0 renames, 1 deletes, and
								// 2, cancel, only dismisses.
								if (0 == which) {
									if (name != null) {
										name = null;
									}
									// A new EditText prefilled with the current name is created
									// for each rename.
									name = new EditText(FourActivity.this);
									name.setText(list.get(position).getName());
									DialogUtils.createDialog(
											FourActivity.this,
											name,
											R.string.new_name,
											android.R.drawable.ic_dialog_info,
											new DialogUtils.DialogListener() {
												@Override
												public void sure() {
													// On confirm the text is written to the in-memory
													// entry and to the database under the same serial
													// and code; an empty text is stored as given.
													list.get(position)
															.setName(
																	name.getText()
																			.toString());
													AirCleanerDeviceManager.updateDevice(
															FourActivity.this,
															list.get(position)
																	.getSerialNumber(),
															name.getText()
																	.toString(),
															list.get(position)
																	.getCode());
													Log.i("tab",
															"change name did is: "
																	+ list.get(position)
																			.getSerialNumber());
													adapter.notifyDataSetChanged();
												}
											});

								} else if (1 == which) {

									DialogUtils
											.createDialog(
													FourActivity.this,
													null,
													R.string.confirm_delete_device,
													-1,
													new DialogUtils.DialogListener() {
														@Override
														public void sure() {
															// The row is deleted from the database by serial
															// before the entry at the position captured when the
															// menu opened is removed under the list lock.
															AirCleanerDeviceManager
																	.deleteDevice(
																			FourActivity.this,
																			list.get(
																					position)
																					.getSerialNumber());
															synchronized (list) {
																list.remove(position);
															}
															adapter.notifyDataSetChanged();
														}
													});
								}
							}

						}).show();
	}

	
	// 获取系统配置信息
	private void initSystemConfig() {
		WindowManager wm = (WindowManager) (getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		Display display = wm.getDefaultDisplay();
		// Screen size is stored globally in pixels for other screens to read.
		Constant.SCREEN_WIDTH = display.getWidth();
		Constant.SCREEN_HEIGHT = display.getHeight();
	}
	
	
	// 获取该手机的设备id号
	private void readDeviceId() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the phone-state permission; the value becomes the "deviceId" extra for
		// AirCleanerActivity.
		deviceId = tm.getDeviceId();	
	}
	
	// 向服务器上传推送token及设备序列号列表
	private void sendToken() {

		LinkedList<String> serials = new LinkedList<String>();
		String token = XGPushConfig.getToken(this);
		Log.i(TAG, "Token: " + token);
		// Index 0 is skipped: with 3 entries only the serials at indexes 1 and 2 are sent, and
		// with one or no entry the serial list is empty but the request is still made.
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				serials.add(list.get(i).getSerialNumber());
			}
		}

		// The token, the fixed value "0" and the serials are packed by RequestParamsHelper and
		// serialised to JSON.
		LinkedHashMap<String, Object> params = RequestParamsHelper.pushData(token, "0", serials);
		String param = new MyJSONObject(params).toString();
		// Sent to the global server path PATH1; both callbacks are empty, so the outcome is
		// ignored and the refresh toast does not reflect it.
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param,
				new ResponseCallBack() {
					@Override
					public void onSuccess(int flag, JSONObject data) {
					}

					@Override
					public void onFailed(Exception e) {
					}
				});
	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		sendToken();
		// The refresh ends through handler three seconds later regardless of the upload.
		handler.sendEmptyMessageDelayed(1, 3000);
	}

	// 监听手机的退出按键，弹出 退出/取消 操作框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home shows the exit dialog on its first press; repeats from holding the key are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_HOME == keyCode)
				&& event.getRepeatCount() == 0) {
			dialog_Exit(FourActivity.this);
		}

		// 继续处理其他按键消息
		return false;
	}

	/**
	 * Static and given a context, so it needs no FourActivity instance; confirming kills the whole
	 * app process at once instead of finishing activities.
	 */
	public static void dialog_Exit(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(R.string.confirm_exit);
		builder.setTitle(R.string.point_out);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ensure,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}

				});
		builder.setNegativeButton(R.string.remove,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
