/*
 * Settings screen that shows the app version, saves the sound and message toggles through
 * SwitchSound, switches the language, and runs data import and export between devices. Export
 * starts DataOutputServer and import starts DataInputClient, each behind a waiting dialog that
 * stops its service when cancelled. Both services, and TcpService, report back through one
 * broadcast that udpInfoReceiver turns into mHandler codes: 100 asks the user to accept data from
 * a named device, 400 sends the UDP broadcast, and 300 releases sockets and closes the progress
 * dialog. isRevData is shared between the receiver and the progress dialog's key listener.
 */
package com.telbevan.smarthome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.data_interaction.ClientSendUdpRunnable;
import com.telbevan.smarthome.data_interaction.DataInputClient;
import com.telbevan.smarthome.data_interaction.DataOutputServer;
import com.telbevan.smarthome.data_interaction.TcpService;
import com.telbevan.smarthome.data_interaction.releasesocket.SocketReleaseManager;

/**显示应用版本号，实现数据导入导出、语言切换等功能。
 * 导入导出数据通过UDP广播（ClientSendUdpRunnable）与局域网数据传递服务（TcpService）实现
 * SwitchSound-->SharedPreference存储语音，消息推送设置
 */
public class ThirdActivity extends BaseCommonActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = ThirdActivity.class.getSimpleName();
	private TextView mAppVersionTv;
	private ProgressDialog mProgressDialog;
	private ExportDialog mDialog_export, mDialog_import;
	private ToggleButton mSoundToglBtn, mMsgToglBtn;
	private TextView tv_data_export, tv_data_import;
	private Dialog languageDialog;//语言选择
	private RelativeLayout languageLayout;


	/**
	 * Dispatches on the "from" extra, so each sender has its own set of "result" values; results
	 * that match nothing are ignored.
	 */
	private BroadcastReceiver udpInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			Lg.d(TAG, "-----------from---------"+from);
			if("TcpService".equals(from)){
				Lg.d(TAG, "TcpService---------");
				String result = intent.getStringExtra("result");
				// "finish" cleans up at once, while "timeout" leaves its message on screen for
				// 1500 ms before the same cleanup; "start" sets isRevData so Back cannot close the
				// progress dialog mid-transfer.
				if("finish".equals(result)){
					mHandler.sendEmptyMessage(300);
					isRevData = false;
				}else if("timeout".equals(result)){
					showProgressDialog(getString(R.string.dialog_connect_timeout));
					mHandler.sendEmptyMessageDelayed(300, 1500);
					isRevData = false;
				}else if("start".equals(result)){
					isRevData = true;
				}
			}else if("DataOutputServer".equals(from)){
				String result = intent.getStringExtra("result");
				// Any report from the export server first closes the waiting dialog, so the
				// progress dialog shown next replaces it.
				if(mDialog_export.isShowing()){
					mDialog_export.dismiss();
				}
				if("success".equals(result)){
					showProgressDialog(getString(R.string.dialog_data_transport));
					Lg.e(TAG, "Tcp连接ok-----");
				}else if("failed".equals(result)){
					showProgressDialog(getString(R.string.dialog_connect_failed));
					mHandler.sendEmptyMessageDelayed(300, 2000);
					Lg.e(TAG, "Tcp连接失败-----");
				}else if("finish".equals(result)){
					mHandler.sendEmptyMessage(300);
				}
			}else if("DataInputClient".equals(from)){
				mDialog_import.dismiss();
				String result = intent.getStringExtra("result");
				// The prefix is cut off by its length, so a result of "EXPORT_READY:Kitchen" gives
				// deviceName "Kitchen". Both fields are set before message 100 is posted, which is
				// where the handler reads them.
				deviceName = result.substring("EXPORT_READY:".length());
				serverIp = intent.getStringExtra("serverip");
				mHandler.sendEmptyMessage(100);
			}
		}
	};
	private String deviceName;
	private String serverIp;
	/**
	 * True from TcpService "start" until its "finish" or "timeout"; read only by the progress
	 * dialog's Back handling.
	 */
	private boolean isRevData;
	/**
	 * Built as a field, so it is bound to the main thread and every case may touch dialogs
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showConnectDialog(deviceName);
				break;
			case 300:
				// Socket release listeners are notified before the dialog closes, on success,
				// failure and timeout alike.
				SocketReleaseManager.getInstance().notifyReleaseListener();
				dismissProgressDialog();
				break;
			case 400:
				// The UDP send runs on its own thread because Android does not allow network calls
				// on the main thread.
				Thread sendUdpThread = new Thread(new ClientSendUdpRunnable(ThirdActivity.this));
				sendUdpThread.start();
				break;
			default:
				break;
			}
		}

		

		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why the layout is set
		// only after it and the language call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载语言
		SwitchSound.switchLanguage(ThirdActivity.this,
				SwitchSound.getLanguagePrefs(ThirdActivity.this, "zh"), false);
		
		setContentView(R.layout.activity_third);
		findViews();
		setOnClickListener();
		// Listeners are already attached, so setChecked(true) also fires onCheckedChanged and
		// writes the same true value back; a stored false leaves the button in its layout state.
		if (SwitchSound.getSoundOn(this, false)) {
			mSoundToglBtn.setChecked(true);
		}

		if (SwitchSound.getMessagePrefs(this, false)) {
			mMsgToglBtn.setChecked(true);
		}
		
		//获取版本號
		mAppVersionTv.setText(getAppVersionName(this));

		IntentFilter filter = new IntentFilter();
		// The action must match the one the services broadcast; the receiver stays registered
		// until onDestroy.
		filter.addAction("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
		registerReceiver(udpInfoReceiver, filter);
		
		Lg.d(TAG, "--------onCreate------------->");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Lg.d(TAG, "--------onStart------------->");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();  
        unregisterReceiver(udpInfoReceiver);  
        Lg.d(TAG, "--------onDestroy------------->");
	}

	private void findViews() {
		mSoundToglBtn = (ToggleButton) findViewById(R.id.sound_tog_btn);
		mMsgToglBtn = (ToggleButton) findViewById(R.id.msg_tog_btn);
		mAppVersionTv = (TextView) findViewById(R.id.app_version_name);
		tv_data_export = (TextView) findViewById(R.id.tv_data_export);
		tv_data_import = (TextView) findViewById(R.id.tv_data_import);
		languageLayout = (RelativeLayout)findViewById(R.id.language);
	}

	private void setOnClickListener() {
		mSoundToglBtn.setOnCheckedChangeListener(this);
		mMsgToglBtn.setOnCheckedChangeListener(this);
		tv_data_export.setOnClickListener(this);
		tv_data_import.setOnClickListener(this);
		languageLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes its new state right away, so there is no separate save step.
		switch (buttonView.getId()) {
		case R.id.sound_tog_btn:
			if (isChecked) {
				SwitchSound.commitSoundEditor(this, true);
			} else {
				SwitchSound.commitSoundEditor(this, false);
			}
			break;
		case R.id.msg_tog_btn:
			if (isChecked) {
				SwitchSound.commitMessageEditor(this, true);
			} else {
				SwitchSound.commitMessageEditor(this, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static so other screens can use it; gives "" when the version name is empty or the lookup
	 * throws, the exception being only logged.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		return versionName;
	}


	/**
	 * 显示导入数据对话框
	 */
	private void showImportDialog(){
		
		
		// Built once and reused; cancelling stops the DataInputClient service that onClick started
		// just before.
		if(mDialog_import==null){
			mDialog_import = new ExportDialog(this, new ExportDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					Intent intent = new Intent(ThirdActivity.this,DataInputClient.class);
					stopService(intent);
				}
			});
		}
		mDialog_import.setName(R.string.dialog_data_input);
		if(!mDialog_import.isShowing())
			mDialog_import.show();
	}
	private void showExportDialog(){
		
		
		// Same reuse as the import dialog, but cancelling stops DataOutputServer.
		if(mDialog_export==null){
			mDialog_export = new ExportDialog(this, new ExportDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					Intent intent = new Intent(ThirdActivity.this,DataOutputServer.class);
					stopService(intent);
				}
			});
		}
		mDialog_export.setName(R.string.dialog_data_output);
		if(!mDialog_export.isShowing())
			mDialog_export.show();
	}
	
	/**
	 * One dialog is reused and only its message changes, so connect, transfer and timeout texts
	 * replace each other in place.
	 */
	private void showProgressDialog(String title){
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(title);
		if(!mProgressDialog.isShowing())
			mProgressDialog.show();

		// Set again on every call; Back is consumed while isRevData is true, otherwise false lets
		// the dialog close as usual.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					Log.e("ThirdTag", "点击了返回键-------------");
					if(isRevData)
						return true;
				}
				return false;
			}
		});
	}
	
	private void dismissProgressDialog(){
		// Needed because the dialog is only created on the first showProgressDialog call.
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
		// Only the first key-down of a press (repeat count 0) opens the exit dialog, so holding
		// the key does not stack dialogs; the method returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			System.out.println("\ufffd\ufffdFirstActivity\ufffd\u0430\ufffd\ufffd\u02fa\ufffd\ufffd\u02fc\ufffd---------------");
			dialog_Exit(this);
		}
		return false;
	}
	
	/**
	 * Static and takes any Context so other screens can reuse it; confirming kills this app's
	 * whole process, cancelling only closes the dialog.
	 */
	public static void dialog_Exit(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.confirm_exit);
		builder.setTitle(R.string.point_out);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ensure,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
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

	@Override
	public void onClick(View v) {
		// Handles both the screen's views and the language dialog's buttons, since
		// showLanguageChooseDialog registers this activity as their listener.
		switch(v.getId()){
		case R.id.tv_data_import:
			//启动客户端服务，点击之后就建立一个服务，在对话框取消时停止服务
			Intent intent = new Intent(ThirdActivity.this,DataInputClient.class);
			// The service is started before its dialog is shown, so the dialog's cancel has a
			// running service to stop.
			startService(intent);
			showImportDialog();
			break;
		case R.id.tv_data_export:
			//启动服务
			Intent exportIntent = new Intent(ThirdActivity.this,DataOutputServer.class);
			startService(exportIntent);
			showExportDialog();
			break;
		case R.id.language://选择语言
			showLanguageChooseDialog(v);
			break;
		case R.id.select_english://选择英语
			// Passing true here, unlike the false in onCreate, is followed by refresh, which
			// rebuilds the screens in the new language.
			SwitchSound.switchLanguage(ThirdActivity.this ,"en", true);
			refresh();
			break;
		case R.id.select_chinese://选择中文
			SwitchSound.switchLanguage(ThirdActivity.this,"zh", true);
			refresh();
			break;
		case R.id.select_cancel:
			languageDialog.dismiss();
			break;
		}
	}

	/**
	 * 语言选择对话框
	 *
	 * @param view
	 */
	public void showLanguageChooseDialog(View view) {
		// Inflated and wired once; later calls only show the same dialog.
		if (languageDialog == null) {
			View localView = getLayoutInflater().inflate(R.layout.dialog_select_lanuage, null);
			TextView tvEnglish = (TextView) localView.findViewById(R.id.select_english);
			TextView tvChinese = (TextView) localView.findViewById(R.id.select_chinese);
			Button tvCancel = (Button) localView.findViewById(R.id.select_cancel);

			languageDialog = new Dialog(this,R.style.Custom_Dialog_Theme);
			languageDialog.setCanceledOnTouchOutside(false);

			tvEnglish.setOnClickListener(this);
			tvChinese.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
			languageDialog.setContentView(localView);
		}
		languageDialog.show();

	}

	public void refresh() {
		// Closes this screen and reopens MainActivity with isThird true and the literal string
		// "null" for DID, NAME and CODE.
		finish();
		Intent intent = new Intent(ThirdActivity.this,MainActivity.class);
		intent.putExtra("isThird",true);
		intent.putExtra("DID", "null");
		intent.putExtra("NAME", "null");
		intent.putExtra("CODE", "null");
		startActivity(intent);
	}

	/**
	 * 显示是否接收的dialog
	 * @param deviceName
	 */
	private void showConnectDialog(final String deviceName){
		// Title is the start string, then the device name, then the end string; declining does
		// nothing, so the import dialog is already gone.
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.dialog_isreceive_start)).append(deviceName).append(getString(R.string.dialog_isreceive_end));
		new AlertDialog.Builder(this)  
		.setTitle(sb.toString())
		.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
				//启动服务
				Intent intent = new Intent(ThirdActivity.this,TcpService.class);
				intent.putExtra("serverip", serverIp);
				// TcpService gets the server IP from the broadcast, and the UDP broadcast is
				// posted 500 ms later through message 400.
				startService(intent);
				//创建一个udp广播
				mHandler.sendEmptyMessageDelayed(400, 500);

				// Shown at once and kept until TcpService reports finish or timeout, which trigger
				// message 300.
				showProgressDialog(getString(R.string.dialog_data_transport));
			}
		})  
		.setNegativeButton(R.string.remove, null)
		.show();
	}
	
}
