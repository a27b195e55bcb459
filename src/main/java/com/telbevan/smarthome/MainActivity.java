/*
 * Hosts the app's four sections as tabs in a TabActivity, switched by four radio buttons at the
 * bottom. onCreate registers the activity with MyApp and for push, looks up the buttons, builds
 * the first tab from the launch intent in processExtraData, then attaches the button listeners;
 * onNewIntent clears the tabs and runs processExtraData again. The host holds at most one tab: a
 * button tap clears all tabs, adds the one for that button without extras and selects it by tag. A
 * launch intent carrying a device DID instead opens the section named by the DID's third character
 * and passes NAME, DID and CODE along.
 */
package com.telbevan.smarthome;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.common.SwitchSound;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/*
 * 开关设置、红外遥控和空气净化器装置，
 * 主要设计开关设置（FirstActivity）、 红外遥控（SecondActivity）、 空气净化装置（FourActivity）
 * 和更多设备（ThirdActivity）的tab跳转
 */
@SuppressLint("NewApi")
public class MainActivity extends TabActivity {

	private String TAG = MainActivity.class.getSimpleName();

	/**
	 * Each tag serves both as tab tag and indicator label, and tabs are selected by tag after
	 * being added.
	 */
	public static final String TAB_SOCKET = "tabSocket";
	public static final String TAB_REMOTE = "tabRemote";
	public static final String TAB_AIR_CLEANER = "tabAirCleaner";
	public static final String TAB_MORE = "tab_More";
	private TabHost tabHost = null;
	private RadioButton radiobutton_0;
	private RadioButton radiobutton_1;
	private RadioButton radiobutton_2;
	private RadioButton radiobutton_3;

	/**
	 * Refilled from the current intent on every processExtraData call.
	 */
	private String deviceName = null;
	private String deviceDid = null;
	private String deviceCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Registered with MyApp here and removed again in onDestroy.
		MyApp.getInstance().addActivity(this);
		SwitchSound.switchLanguage(this,
				SwitchSound.getLanguagePrefs(this, "zh"), false);
		// Must precede setContentView for the title bar removal to be accepted.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Log.i("tab", "not null!!!");
		getApplicationContext();
		
		/**信鸽推送注册**/
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						// Both push callbacks only log the outcome; startup continues either way.
						Lg.d(TAG, "==onSuccess========" + data.toString()
								+ "===========" + flag);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Lg.d(TAG, "=onFail========");
					}
				});
		
		
		//设置tab标签
		tabHost = getTabHost();

		if (tabHost != null) {
			Log.i("tab", "not null!!!");
		} else {
			Log.i("tab", "tab is null!!!");
		}
		
		// Buttons must be looked up before processExtraData checks one of them, and listeners are
		// attached last.
		initRadioButton();
		processExtraData();
		setRadioButtonListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The tab of the new intent replaces the current one, as a tab button does, so no two
		// tabs share a tag.
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		processExtraData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(this);
	}

	private void processExtraData() {

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("NAME");
		deviceDid = intent.getStringExtra("DID");
		deviceCode = intent.getStringExtra("CODE");

		// When several flags are true the air cleaner flag wins, then isThird, then isRemote; with
		// none set, button 0 is checked.
		boolean isRemote = intent.getBooleanExtra("isRemote", false);
		boolean isThird = intent.getBooleanExtra("isThird", false);
		boolean isAirCleaner = intent.getBooleanExtra("isAirCleaner", false);

		Log.i("in", "deviceDid: " + deviceDid);
		if (isAirCleaner) {
			radiobutton_2.setChecked(true);
		} else if (isThird) {
			radiobutton_3.setChecked(true);
		} else if (isRemote) {
			radiobutton_1.setChecked(true);
		} else {
			radiobutton_0.setChecked(true);
		}
		// 如果设备did为null， 则直接进入开关设置界面
		if (deviceDid == null) {
			// Without a DID the socket tab is added with no extras, whichever button the flags
			// checked.
			tabHost.addTab(tabHost
					.newTabSpec(TAB_SOCKET)
					.setIndicator(TAB_SOCKET)
					.setContent(
							new Intent(this, FirstActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		} else if ((deviceName == null) || (deviceDid == null)
				|| (deviceCode == null)) {
			// A DID without name or code counts as a bad configuration: a toast is shown and the
			// host finishes with no tab added.
			Toast.makeText(this, R.string.remind_configErr, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		// 根据设备的DID号，进入相应的activity界面
		else {

			// 红外遥控器
			if (deviceDid.substring(2, 3).equals("0")) {
				// The third DID character picks the section: "0" remote, "1" socket, "8" air
				// cleaner, anything else more; e.g. DID "AB8C" gives "8" and opens FourActivity,
				// which stores the device from the extras. A DID shorter than three characters
				// makes substring throw.
				Intent intent_main = new Intent(this, SecondActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("NAME", deviceName);
				bundle.putString("DID", deviceDid);
				bundle.putString("CODE", deviceCode);

				// The extras ride in a Bundle on a copy of this intent, so the tab's activity
				// reads them through its own getIntent.
				intent_main.putExtras(bundle);
				tabHost.addTab(tabHost
						.newTabSpec(TAB_REMOTE)
						.setIndicator(TAB_REMOTE)
						.setContent(
								new Intent(intent_main)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.setCurrentTabByTag(TAB_REMOTE);
			}
			// 开关设置
			else if (deviceDid.substring(2, 3).equals("1")) {
				Log.i("in", "run FirstActivity!");
				Intent intent_main = new Intent(this, FirstActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("NAME", deviceName);
				bundle.putString("DID", deviceDid);
				bundle.putString("CODE", deviceCode);

				intent_main.putExtras(bundle);
				tabHost.addTab(tabHost
						.newTabSpec(TAB_SOCKET)
						.setIndicator(TAB_SOCKET)
						.setContent(
								new Intent(intent_main)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.setCurrentTabByTag(TAB_SOCKET);
			}
			// 空气净化装置
			else if (deviceDid.substring(2, 3).equals("8")) {
				Intent intent_main = new Intent(this, FourActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("NAME", deviceName);

				bundle.putString("DID", deviceDid);

				bundle.putString("CODE", deviceCode);

				intent_main.putExtras(bundle);
				tabHost.addTab(tabHost
						.newTabSpec(TAB_AIR_CLEANER)
						.setIndicator(TAB_AIR_CLEANER)
						.setContent(
								new Intent(intent_main)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.setCurrentTabByTag(TAB_AIR_CLEANER);
			}
			// 更多设备
			else {

				// The more tab is opened without the device extras.
				Intent intent_main = new Intent(this, ThirdActivity.class);

				tabHost.addTab(tabHost
						.newTabSpec(TAB_MORE)
						.setIndicator(TAB_MORE)
						.setContent(
								new Intent(intent_main)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
				tabHost.setCurrentTabByTag(TAB_MORE);
			}
		}
	}

	// 初始化底部图标切换按钮
	public void initRadioButton() {
		// None of the lookups is null-checked, so the layout must contain all four IDs.
		this.radiobutton_0 = (RadioButton) findViewById(R.id.radio_button0);
		this.radiobutton_1 = (RadioButton) findViewById(R.id.radio_button1);
		this.radiobutton_2 = (RadioButton) findViewById(R.id.radio_button2);
		this.radiobutton_3 = (RadioButton) findViewById(R.id.radio_button3);
		// Button 0 is the default; processExtraData may then check another.
		this.radiobutton_0.setChecked(true);
	}

	// 响应图标按钮点击事件
	public void setRadioButtonListeners() {
		// Every button handler follows the same order: move to tab 0, clear all tabs, add the tab
		// for this button, then select it by its tag, leaving that tab as the only one.
		this.radiobutton_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				addTab(radiobutton_0.getId());
				tabHost.setCurrentTabByTag(TAB_SOCKET);
			}
		});

		this.radiobutton_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				addTab(radiobutton_1.getId());
				tabHost.setCurrentTabByTag(TAB_REMOTE);
			}
		});

		this.radiobutton_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				addTab(radiobutton_2.getId());
				tabHost.setCurrentTabByTag(TAB_AIR_CLEANER);

			}
		});

		this.radiobutton_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				addTab(radiobutton_3.getId());
				tabHost.setCurrentTabByTag(TAB_MORE);

			}
		});
	}

	// 添加指定id标签的tab
	public void addTab(int id) {
		// IDs other than the four buttons fall through to default and add no tab.
		switch (id) {
		case R.id.radio_button0:
			// Tabs built here carry no NAME, DID or CODE extras, unlike those built in
			// processExtraData.
			tabHost.addTab(tabHost
					.newTabSpec(MainActivity.TAB_SOCKET)
					.setIndicator(MainActivity.TAB_SOCKET)
					.setContent(
							new Intent(this, FirstActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			break;
		case R.id.radio_button1:
			tabHost.addTab(tabHost
					.newTabSpec(MainActivity.TAB_REMOTE)
					.setIndicator(MainActivity.TAB_REMOTE)
					.setContent(
							new Intent(this, SecondActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			break;
		case R.id.radio_button2:
			tabHost.addTab(tabHost
					.newTabSpec(MainActivity.TAB_AIR_CLEANER)
					.setIndicator(MainActivity.TAB_AIR_CLEANER)
					.setContent(
							new Intent(this, FourActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			break;
		case R.id.radio_button3:
			tabHost.addTab(tabHost
					.newTabSpec(MainActivity.TAB_MORE)
					.setIndicator(MainActivity.TAB_MORE)
					.setContent(
							new Intent(this, ThirdActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

			break;
		default:
			break;
		}

	}
}
