/*
 * Home screen that lists stored socket devices in a pull-to-refresh grid. onCreate loads the
 * stored list and appends any device passed in the launch intent. onResume reloads the list,
 * starts a network probe whose callback copies each device's online state, addresses and password
 * status onto the list, and registers the push token for the stored serials. Tapping an entry
 * either opens the add-device screen or fills the shared Constant connection fields and opens the
 * device screen; long-pressing offers rename or delete. The probe callback, the reload and the
 * delete all synchronize on the list.
 */
package com.telbevan.smarthome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.telbevan.smarthome.dao.DeviceAdapter;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the refresh listener so that a pull gesture re-sends the push token. HandlerLeak is
 * suppressed for the anonymous Handler field below, which keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class FirstActivity extends BaseCommonActivity implements NLPullRefreshView.RefreshListener
{
    private static final String TAG = "FirstActivity";
	private EditText name;
	private String deviceName = null;
	private String deviceDid = null;
	private String deviceCode = null;
	private GridView  gridview = null;
    private DeviceAdapter adapter = null;
    private NLPullRefreshView mPullRefreshView;
    private List<DeviceItem> list = null;
    private String BROADCAST_IP;
    private boolean isChinese;
    private String deviceId;
    /**
     * Any message ends the refresh animation and shows the update-finished toast. onRefresh posts
     * one with a 3-second delay, so the spinner lasts a fixed time whatever happens to the token
     * request.
     */
    Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			mPullRefreshView.finishRefresh();
			Toast.makeText(FirstActivity.this, R.string.update_over, Toast.LENGTH_SHORT).show();;
		}
    };
    /**
     * For each probed bean, finds the list entry with the same serial and copies the probe's state
     * onto it. Probed devices with no matching entry are ignored.
     */
    private IProbeCallBack mIProbeCallBack = new IProbeCallBack()
    {
		
		@Override
		public void onCallBack(List<DeviceItemBean> probed)
		{
			// A null or empty result returns before the list or the adapter is touched.
			if (probed == null || probed.size() == 0)
			{
				return;
			}

			for (int i = 0; i < probed.size(); i++)
			{
				// Locks on the same object that onResume and the delete path use when they replace
				// or remove entries, so the index scan never sees the list halfway through a
				// change.
				synchronized (list)
				{
					for (int j = 0; j < list.size(); j++)
					{
						if (TextUtils.equals(probed.get(i).getDeviceId(),
								list.get(j).getSerialNumber()))
						{
							Lg.e("FindBugs", "---alist.get(i).getIp()---->"
									+ probed.get(i).getIp());
							
							list.get(j).setOnline(probed.get(i).isOnline());
							list.get(j).setIp(probed.get(i).getIp());
							list.get(j).setServerIp(probed.get(i).getServerIp());
							// Counts as local only when the probe reported a non-empty LAN IP. For
							// example, an online device with ip "" gives false, which later sends
							// the click path to the server address.
							list.get(j).setLocalOnline(!TextUtils.isEmpty(probed.get(i).getIp()));
							list.get(j).setPasswordError(probed.get(i).getDeviceStatus() == DeviceStatus.ERROR_PASSWORD);
							Lg.e("FindBugs", "------->"+ probed.get(i).getDeviceStatus());
							// Stops at the first entry whose serial matches.
							break;
						}
					}
				}
			}
			
			// runOnUiThread makes the adapter refresh run on the UI thread, whichever thread
			// delivered the probe result.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					
				}
			});

		
		}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The stored language (default "zh") is applied before setContentView, so the inflated
		// layout uses that locale.
		SwitchSound.switchLanguage(this,SwitchSound.getLanguagePrefs(this,"zh"),false);
		setContentView(R.layout.activity_first);
		
		initSystemConfig();//初始化系统的信息
		// init must run before the adapter is attached, because it looks up the grid view.
		init();
		Log.i("in", "onCreate");
		isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));
		list = new ArrayList<DeviceItem>();
	  	List<DeviceItem> storedDevices = SocketDeviceManager.queryAllDevice(this,isChinese);
	  	list.clear();
		list.addAll(storedDevices);
		Lg.i(TAG, "list.size====>"+list.size());
		
		// Runs only after the list exists, because it appends the intent's device to it.
		processExtraData();
		
	  	adapter = new DeviceAdapter(this,list,DeviceAdapter.SOCKET_DEVICE);
	  	adapter.setOnLongClick(longClickListener);
	  	adapter.setOnClick(click);
	  	gridview.setSelector(new ColorDrawable(0));
    	gridview.setAdapter(adapter);
    	// Stores the phone's id, which the click path passes to the device screen.
    	readDeviceId();
    	
	}
	
	/**
	 * Runs when the activity is launched again with a new device. The device is stored and
	 * appended, and the onResume that follows reloads the list from storage.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		//重新设置的Intent，否则再次调用getIntent时，获取到的还是启动时的intent
		processExtraData();
	}
	
	/**
	 * A device is saved only when both the NAME and DID extras are present; CODE may be null. For
	 * example, NAME "Lamp" with DID "A1" is persisted and added as an entry.
	 */
	private void processExtraData()
	{
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("NAME");
		deviceDid = intent.getStringExtra("DID");
		deviceCode = intent.getStringExtra("CODE");
        if ((deviceName != null) && (deviceDid != null) )
        {
        	SocketDeviceManager.addDevice(FirstActivity.this, deviceDid, deviceName,deviceCode);
        	DeviceItem device = new DeviceItem(deviceDid, deviceName,deviceCode);
        	list.add(device);
        }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes any socket that the click path opened for a device screen before the list is
		// rebuilt.
		RequestHelper.getInstance().releaseSocket();
		List<DeviceItem> storedDevices = SocketDeviceManager.queryAllDevice(this,isChinese);
		synchronized (list)
		{
			list.clear();
			list.addAll(storedDevices);
		}
		adapter.notifyDataSetChanged();
		Log.i(TAG, "size(): "+list.size());
		// Index 0 is treated as a non-device entry: long-click and sendToken skip it. A size above
		// 1 therefore means at least one real device, and only then does a probe start. Each bean
		// carries the serial as its id and the code as its key.
		if (list.size() > 1) {
			LinkedList<DeviceItemBean> beans = new LinkedList<>();
			for (int i = 0, j = list.size(); i < j; i++) {
				DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
						.deviceId(list.get(i).getSerialNumber())
						.key(list.get(i).getCode()).build();
				beans.add(bean);
			}
			DeviceProbeHelper.getInstance().startProbe(
					getApplicationContext(), beans, mIProbeCallBack);
		}
		sendToken();
	}
	
	private void init()
	{
		gridview = (GridView) findViewById(R.id.GridView);
		gridview.setSelector(new ColorDrawable(0));
		mPullRefreshView = (NLPullRefreshView) findViewById(R.id.refresh_root);
        mPullRefreshView.setRefreshListener(this);
	}
	/**
	 * Stops the probe while the screen is hidden; onResume starts it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DeviceProbeHelper.getInstance().stopProbe();
	}
	
	private DeviceAdapter.AdapterLongClickListener longClickListener = new DeviceAdapter.AdapterLongClickListener()
	{
		
		@Override
		public boolean onLongClick(View view, int position)
		{
			
			// The entry at position 0 can't be renamed or deleted. Returning true consumes the
			// long press.
			if (position!=0) {
				showDeleteDialog(position);
			}
			return true;
		}
	};

	
	private DeviceAdapter.AdapterClickListener click = new DeviceAdapter.AdapterClickListener()
	{
		
		private String ip;

		@Override
		public void onClick(View view, int position)
		{
			Log.i("json", "position-->"+position);
			// The entry with serial "000000" opens the add-device screen instead of a device.
			if(list.get(position).getSerialNumber().equals("000000"))
			{
				Intent intent = new Intent(FirstActivity.this, AddDeviceActivity.class);
				intent.putExtra("IP", BROADCAST_IP);
				startActivity(intent);
			} else {
				Log.i("json", "position-->"+position);
				if (list.get(position).isOnline()) {
					ip = list.get(position).getIp();
					Intent intent = new Intent(FirstActivity.this, SocketActivity.class);
					Log.i("json", "path1 !!");
					// The server address is always stored in PATH1. When the device has no LAN
					// address, PATH is also switched to it; otherwise PATH keeps its previous
					// value and the LAN IP goes in the intent.
					Constant.PATH1  = list.get(position).getServerIp();
					Lg.d(TAG, "-------Constant.PATH1------"+Constant.PATH1);
					if (list.get(position).getLocalOnline()) {
						intent.putExtra("IP", ip);
					} else {
						Constant.PATH = Constant.PATH1;
					}
					
					Lg.e(TAG, "-------ip-----------"+ip);
					// Uses the same non-empty-IP test as the probe's local flag. A socket is
					// opened only for a LAN address, and onResume releases it when the user
					// returns.
					Constant.IsLocal = !TextUtils.isEmpty(ip);
					Constant.DEVICE_IP = ip;
					Constant.DEVICE_ID = list.get(position).getSerialNumber();
					if (Constant.IsLocal) {
						RequestHelper.getInstance().createSocket(ip);
					}
					
					intent.putExtra("name", list.get(position).getName());
					Lg.d(TAG, "-------name-----------"+list.get(position).getName());
					intent.putExtra("did", list.get(position).getSerialNumber());
					intent.putExtra("code", list.get(position).getCode());
					intent.putExtra("path", Constant.PATH);
					
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("subDev", "00");
					
					startActivity(intent);
				} else {
					// Offline devices don't open; the toast says whether the last probe reported a
					// wrong password.
					ToastUtils.showToastShortOnce(FirstActivity.this, list
							.get(position).isPasswordError() ? R.string.remind_offline_errorpwd
							: R.string.remind_offline);
				}
			}
		}
	};
	
	private void showDeleteDialog(final int position)
	{
		name = new EditText(this );
		// The items map to which = 0 for rename, 1 for delete and 2 for cancel. Cancel only
		// dismisses the dialog.
		new AlertDialog.Builder(this ).setTitle(R.string.point_out)
		        .setItems(new String[]
		        {getResources().getString(R.string.chang_name),getResources().getString(R.string.delete_device),getResources().getString(R.string.Cancel) }, 
		        		new DialogInterface.OnClickListener()
		        {
		           public void onClick(DialogInterface dialog, int which)
		           {  
		        	   dialog.dismiss();
		               // The 'which' argument contains the index position
		               // of the selected item
		        	   if (0 == which) {
		        		   // Rename
		        		   if (name != null) {
		        			   name = null;
		        		   }
		        		   // A fresh EditText is built and filled with the current name each time
		        		   // rename is chosen.
		        		   name = new EditText(FirstActivity.this);
		        		   name.setText(list.get(position).getName());
		        		   DialogUtils.createDialog(FirstActivity.this, name, R.string.new_name, android.R.drawable.ic_dialog_info,new DialogUtils.DialogListener()
		        		 	{
	        		 			public void sure()
	        		 			{
	        		 				// Memory and storage get the same new name; serial and code
	        		 				// stay unchanged.
	        		 				list.get(position).setName(name.getText().toString());
	        		 				SocketDeviceManager.updateDevice(FirstActivity.this, list.get(position).getSerialNumber(), name.getText().toString(),list.get(position).getCode());
	        		 				Log.i("tab", "change name did is: "+list.get(position).getSerialNumber());
	        		 				adapter.notifyDataSetChanged();
	        		 			}
		        		 	});
						} else if (1 == which) {
							DialogUtils.createDialog(FirstActivity.this,
									null,
									R.string.confirm_delete_device,
									-1, new DialogUtils.DialogListener() {
										public void sure() {
											//删除表格
											String tableName = list.get(position).getSerialNumber().replace("-", "");
		        						 	Log.i("tab", position + tableName);
		        						 	SocketDeviceManager.dropTable(FirstActivity.this, tableName);
		        						 	SocketDeviceManager.deleteDevice(FirstActivity.this, list.get(position).getSerialNumber());
		        						 	synchronized (list)
		        						 	{
		        						 		// Removes by the position captured at the long
		        						 		// press.
		        						 		list.remove(position);
		        						 	}
		        						 	adapter.notifyDataSetChanged();
										}
									});
						}
		           }
		    }).show();
	}
	
	/**
	 * Stores the default display size in the static Constant fields for other screens to read.
	 */
	private void initSystemConfig() {
		WindowManager wm = (WindowManager) getApplicationContext()  
		          .getSystemService(Context.WINDOW_SERVICE);  
		  
		 Display display = wm.getDefaultDisplay();
		 Constant.SCREEN_WIDTH = display.getWidth();
		 Constant.SCREEN_HEIGHT = display.getHeight();
	}
	
	private void readDeviceId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and may return null on devices without
		// telephony.
		deviceId = tm.getDeviceId();
	}
	
	/**
	 * Collects serials from index 1 onward; with three entries, the serials of entries 1 and 2 are
	 * sent. With one entry or none, an empty serial list is still sent. The response is ignored
	 * either way.
	 */
	private void sendToken() {
		LinkedList<String> serials = new LinkedList<String>();
		String token = XGPushConfig.getToken(this);
		Log.i(TAG, "Token: "+token);
		if (list.size() > 1) {
			for (int i = 1, j = list.size(); i < j; i++) {
				serials.add(list.get(i).getSerialNumber());
			}
		}
		LinkedHashMap<String, Object> params = RequestParamsHelper.pushData(token, "0", serials);
		String param = new MyJSONObject(params).toString();
		// Goes to Constant.PATH1, which the click path overwrites with the server address of the
		// last device opened.
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {
			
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
		handler.sendEmptyMessageDelayed(1, 3000);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{
		// 判断是否按了返回键或Home键
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode ==  KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) 
		{
			dialog_Exit(this);
		}
		return false;
	}// 返回主界面点击退出确认对话框弹出设置
	public static void dialog_Exit(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.confirm_exit);
		builder.setTitle(R.string.point_out);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener()
		{	// 设置主界面点击退出确认对话框确定按钮的选项
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Ends the whole app process at once rather than finishing activities one by one.
				android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
			}
		});
		builder.setNegativeButton(R.string.remove, new DialogInterface.OnClickListener()
		{	// 设置主界面点击退出确认对话框返回按钮的选项
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
