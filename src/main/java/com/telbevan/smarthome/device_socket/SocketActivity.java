/*
 * Shows one socket device and lets the user control it. A background thread polls the device's
 * on/off state, power reading and timers about every 3 seconds, and the replies reach a
 * main-thread Handler that updates the switch image, the countdown clock and the text fields. It
 * also lists the paired sub-devices stored in a database table for this device, and lets the user
 * pair, delete or open them. The shared field lastCommandTime holds back the status poll after any
 * command. statusState decides when the power, setting and delay screens may open. isGetData stops
 * the loop that polls for a pairing result.
 */
package com.telbevan.smarthome.device_socket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.DeviceAdapter;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_remote.RemoteSlaveUnit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SocketActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = SocketActivity.class.getSimpleName();
    private String path;
    /**
     * Hold intent extras and the latest status values. on1 is only ever given non-null values, by
     * its initializer, a present "on1" extra or a status reply, so the on1.equals calls in
     * messages 300 and 900 always have an object to call on.
     */
    private String deviceId, subDev, ip, code, ver, tableName, name, did, on = "", on1 = "", pow = "", dtm = "", ntm = "", time_to_onOff;
    private ImageButton device_control;
    private CustomDigitalClock remainTime;
    /**
     * When true, the pairing-result loop in onStartPair stops at its next check. stopPair, a
     * failed start reply and any non-null pairing result set it. startPair and studyState(0) clear
     * it.
     */
    private boolean isGetData = false;
    /**
     * 1 once a status reply with wifi_cmd "12" has arrived or a sub-device page was opened, 2
     * after any other status reply. delay() and WaitForStatusRunnable act only at 1.
     */
    private volatile int statusState;
    private TextView nameTv, pow_tv, timing_tv,mTimeOnOff, mPowerUnit;
    /**
     * Countdown length in seconds, taken from the "DelayTime" extra, or -1 if that extra is
     * absent. Message 900 multiplies it by 1000 and adds it to the current time.
     */
    private long delayTime;
    /**
     * Built once in init and shown while pairing runs. It can't be dismissed by the user except
     * through its cancel button, which calls stopPair.
     */
    private Dialog pairDialog;
    // 声明ProgressDialog对象
    private ProgressDialog mProgressDialog;

    /**
     * Action that WaitForStatusRunnable runs on its worker thread once statusState reaches 1.
     */
    public interface DoSomething {
        void doSomething();
    }

    private boolean isSwitchOn;

    private volatile boolean isDestroyed = false;


    /**
     * Polls the device status on a background thread. Each pass checks the stop flag, and a
     * request goes out only when more than 3 seconds have passed since lastCommandTime. That field
     * is shared with controlSwitch, startPair and onStartPair, so any command sent from those
     * methods holds off the next poll for a further 3 seconds. The thread copies did and subDev
     * when it is built, so later changes to the activity's fields don't reach it.
     */
    private class ProbeSwitchThread extends Thread {
        volatile boolean isStopRunnable = false;
        private String did, subDev;

        public ProbeSwitchThread(String did, String subDev) {
            this.did = did;
            this.subDev = subDev;
        }

        public void stopRunnable() {
            isStopRunnable = true;
        }

        @Override
        public void run() {
            Lg.i(TAG, "---------start--ProbeSwitchThread-------------");

            while (!isStopRunnable) {
                // lastCommandTime starts at 0 and elapsedRealtime counts from boot, so the first
                // pass normally sends at once. If lastCommandTime is 10,000, the next request goes
                // out once elapsedRealtime passes 13,000.
                if (SystemClock.elapsedRealtime() - lastCommandTime > 3 * 1000) {
                    Lg.i(TAG, "-----------每隔3s发送一次12命令--------------");
                    // The time is stamped before sending, so the 3-second wait also applies when
                    // no reply comes back.
                    lastCommandTime = SystemClock.elapsedRealtime();
                    //程序发出请求
                    LinkedHashMap<String, Object> params = RequestParamsHelper
                            .getSocketStatus(did, subDev);
                    String param = new MyJSONObject(params).toString();
                    DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
                            .ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();

                    RequestHelper.getInstance().requestData(bean, param,
                            new ResponseCallBack() {
                                @Override
                                public void onSuccess(int flag, JSONObject data) {
                                    // Replies are handed to onProbeSwitch, which writes the shared
                                    // fields and posts the UI work to mHandler.
                                    onProbeSwitch(data);
                                }

                                @Override
                                public void onFailed(Exception e) {

                                }
                            });
                }

            }
        }
    }

    private ProbeSwitchThread mProbeSwitchThread;

    /**
     * Registers the home-key receiver, starts polling if no poll thread exists, opens the local
     * socket and asks for the software version. The home-key receiver sets the thread to null and
     * releases the socket, so coming back to the foreground through onStart starts a fresh thread
     * and socket. The stored name shown here is replaced in onResume, which runs later, when the
     * intent gave a non-empty name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        probeSwitch(did);
        // 连接socket
        RequestHelper.getInstance().createSocket(Constant.DEVICE_IP);

        Lg.d("test", "-------------DEVICE_IP--------------" + Constant.DEVICE_IP);
        Lg.d("test", "-------------DEVICE_ID--------------" + Constant.DEVICE_ID);
        Lg.d("test", "-------------ip--- online-----------" + RequestHelper.getInstance().isLocalConnected());
        checkVersion(did, subDev);

        // The stored name is looked up by Constant.DEVICE_ID, not by did, and the label changes
        // only when a name is found.
        String name = SocketDeviceManager.queryDeviceName(getApplicationContext(), Constant.DEVICE_ID);
        if (name != null) {
            nameTv.setText(name);

        }
    }
    @Override
    protected void onStop() {

        super.onStop();
    }
    private long lastCommandTime = 0;// 上次发送命令的时间

    /**
     * Releases the click sound, marks the activity destroyed so waiting workers can exit, and
     * stops the poll thread. The receiver registered in onStart is unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHomeKeyEventReceiver);
        if (bell != null) {
            bell.stop();
            bell.release();
            bell = null;
        }

        // Lets any WaitForStatusRunnable still waiting on statusState leave its loop.
        isDestroyed = true;
        if (mProbeSwitchThread != null) {
            mProbeSwitchThread.stopRunnable();
        }
    }
    /**
     * 按下home键相应的事件
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long press home key or activity switch

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the "homekey" and "recentapps" reasons stop the poll thread, set it to null and
            // release the socket. Any other reason is ignored.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    if (mProbeSwitchThread != null) {
                        mProbeSwitchThread.stopRunnable();
                        mProbeSwitchThread = null;
                    }
                    //停止一切循环任务
                    RequestHelper.getInstance().releaseSocket();

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                    if (mProbeSwitchThread != null) {
                        mProbeSwitchThread.stopRunnable();
                        mProbeSwitchThread = null;
                    }
                    //停止一切循环任务
                    RequestHelper.getInstance().releaseSocket();
                }
            }
        }
    };

    /**
     * setIntent must come first, because processExtraData reads getIntent() and would otherwise
     * re-read the intent that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();

    }

    /**
     * The dialog is built once and reused. Touching outside it doesn't close it, so it stays until
     * dismissProgressDialog is called.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.remind_getstateBusy));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();

    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Copies the intent extras into fields. on1 keeps its old value when the extra is absent. A
     * positive delay starts the countdown through message 900, and anything else clears the clock.
     * Both paths use remainTime, so init must have run first. The table name is did without
     * hyphens, so "ab-12-cd" gives "ab12cd", and the table is created for it.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        if (intent.getStringExtra("on1") != null) {
            on1 = intent.getStringExtra("on1");
        }
        name = intent.getStringExtra("name");
        did = intent.getStringExtra("did");
        code = intent.getStringExtra("code");
        path = intent.getStringExtra("path");
        deviceId = intent.getStringExtra("deviceId");
        subDev = intent.getStringExtra("subDev");
        ip = intent.getStringExtra("IP");

        delayTime = intent.getIntExtra("DelayTime", -1);
        Log.e(TAG, "-------delayTime----1--->" + delayTime);

        if (delayTime > 0) {
            mHandler.sendEmptyMessage(900);
        } else {
            setdelayTime(0);
        }
        if (did != null) {
            tableName = did.replace("-", "");
            SocketDeviceManager.createTable(this, tableName);
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so every case here runs on the
     * UI thread. Codes 100 and 200 set the switch image, 300 and 900 start or adjust the
     * countdown, 400 clears it, 500 shows power, 600 shows the next timer, 700 opens a sub-device
     * page and 800 shows the offline toast. Cases read the shared fields when the message is
     * handled, not when it was sent.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    device_control.setBackgroundResource(R.drawable.device_on);
                    isSwitchOn = true;
                    break;
                case 200:
                    device_control.setBackgroundResource(R.drawable.device_off);
                    isSwitchOn = false;
                    break;
                case 300:
                    if (remainTime.getEndTime() > 0) {
                        // on1 "1" or "0" tells the clock whether the countdown ends with the
                        // socket switching on or off. Any other value leaves the clock's setting
                        // as it was.
                        if (on1.equals("1")) {
                            remainTime.setSwitch(true);

                        } else if (on1.equals("0")) {
                            remainTime.setSwitch(false);
                        }
                        long distanceTime = remainTime.getDistanceTime();
                        long curTime = System.currentTimeMillis();
                        // The running clock is kept when dtm and getDistanceTime() differ by 2 or
                        // less. For example, dtm 120 with a distance of 119 keeps it, while dtm
                        // 120 with a distance of 110 restarts it at now plus 120,000 ms. This
                        // stops the clock from restarting on every poll.
                        if (!((Long.parseLong(dtm) - distanceTime <= 2) && distanceTime
                                - Long.parseLong(dtm) <= 2)) {
                            setdelayTime(curTime + Long.parseLong(dtm) * 1000);
                        }
                    } else {
                        long curTime = System.currentTimeMillis();
                        // No countdown is running, so the end time is set from now. For example,
                        // dtm "60" gives currentTimeMillis plus 60,000.
                        setdelayTime(curTime + Long.parseLong(dtm) * 1000);
                    }

                    break;
                case 400:
                    setdelayTime(0);
                    break;
                case 500:
                    // The device reports power in tenths, so pow "2305" is shown as 230.5.
                    pow_tv.setText(String.valueOf(Integer.parseInt(pow)/10.0f));
                    mPowerUnit.setText(R.string.powerUnit);
                    break;
                case 600:
                    // ntm already has hyphens turned into colons. An empty value clears the on/off
                    // label. An "on2" value of "1" or "0" picks the matching label, and any other
                    // value leaves the label as it was.
                    timing_tv.setText(ntm);
                    if(!TextUtils.isEmpty(ntm)) {
                        if("1".equals(time_to_onOff)) {
                            mTimeOnOff.setText(R.string.time_to_on);
                        }else if("0".equals(time_to_onOff)) {
                            mTimeOnOff.setText(R.string.time_to_off);
                        }
                    }else{
                        mTimeOnOff.setText("");
                    }
                    break;
                case 700:
                    // Opening a sub-device page also sets statusState to 1, which releases any
                    // WaitForStatusRunnable that is waiting.
                    statusState = 1;
                    // arg1 is the grid position that onItemClick passed in. The list is read when
                    // the message is handled.
                    int position = msg.arg1;
                    Intent intent = new Intent(SocketActivity.this,
                            RemoteSlaveUnit.class);
                    intent.putExtra("did", did);
                    intent.putExtra("subDev", list.get(position).getSerialNumber());
                    intent.putExtra("IP", ip);
                    intent.putExtra("name", list.get(position).getName());
                    startActivity(intent);
                    break;
                case 800:
                    ToastUtils.showToastShortOnce(getApplicationContext(),
                            R.string.remind_offline);
                    break;
                // Same logic as case 300, but the length comes from delayTime, the seconds given
                // in the intent. For example, a delayTime of 30 with no running clock ends at now
                // plus 30,000 ms.
                case 900:
                    if (remainTime.getEndTime() > 0) {
                        if (on1.equals("1")) {
                            remainTime.setSwitch(true);

                        } else if (on1.equals("0")) {
                            remainTime.setSwitch(false);
                        }
                        long distanceTime = remainTime.getDistanceTime();
                        long curTime = System.currentTimeMillis();
                        if (!((delayTime - distanceTime <= 2) && distanceTime
                                - delayTime <= 2)) {
                            setdelayTime(curTime + delayTime * 1000);
                        }
                    } else {
                        long curTime = System.currentTimeMillis();
                        setdelayTime(curTime + delayTime * 1000);
                    }

                    break;

            }
        };
    };

    /**
     * Saves the static device address and id, so that onCreate can restore them after the activity
     * is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("DEVICE_IP", Constant.DEVICE_IP);
        outState.putString("DEVICE_ID", Constant.DEVICE_ID);
        super.onSaveInstanceState(outState);
    }


    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and the language is switched
        // before the layout is inflated.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SwitchSound.switchLanguage(this,
                SwitchSound.getLanguagePrefs(this, "zh"), false);
        setContentView(R.layout.socket);

        if (savedInstanceState != null) {

            // Only non-empty saved values overwrite the statics, so an empty entry can't clear a
            // value that is already set.
            if (!TextUtils.isEmpty(savedInstanceState.getString("DEVICE_IP"))) {

                Constant.DEVICE_IP = savedInstanceState.getString("DEVICE_IP");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("DEVICE_ID"))) {
                Constant.DEVICE_ID = savedInstanceState.getString("DEVICE_ID");
            }
        }
        Lg.d("test", "---onCreate---------DEVICE_IP--------------"
                + Constant.DEVICE_IP);

        // init must run before processExtraData, because processExtraData may call setdelayTime,
        // which uses remainTime, and it may post message 900.
        init();

        processExtraData();


        // 读取数据库中保存的设备列表
        list = new ArrayList<DeviceItem>();
        List<DeviceItem> storedDevices = SocketDeviceManager.querySocketDevice(this,
                tableName);
        list.clear();
        list.addAll(storedDevices);

        adapter = new DeviceAdapter(this, list, DeviceAdapter.RECT);
        GridView gridView = (GridView) findViewById(R.id.GridView2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        Constant.PATH = path;
        isSwitchOn = true;
        device_control = (ImageButton) findViewById(R.id.device_control);
        // The image starts as off while isSwitchOn is true, and the first status reply sets both
        // through message 100 or 200.
        device_control.setBackgroundResource(R.drawable.device_off);
        device_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is acted on 100 ms later on the main thread, where the sound plays
                // before the command is sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mSoundOn)
                            SwitchSound.playMusic(bell, 0);
                        // isSwitchOn holds the last known on state. Status replies update it
                        // through messages 100 and 200. A tap sends the opposite state and
                        // switches the image without waiting for the reply.
                        if (isSwitchOn) {
                            controlSwitch(did, subDev, "0", "0");
                            isSwitchOn = false;
                            device_control.setBackgroundResource(R.drawable.device_off);
                        } else {
                            controlSwitch(did, subDev, "1", "0");
                            isSwitchOn = true;
                            device_control.setBackgroundResource(R.drawable.device_on);

                        }

                    }
                }, 100);

            }
        });
        if (bell == null)
            bell = SwitchSound.getSound(this, R.raw.drip);
        SwitchSound.setVolume(this, 3);
        // 是否播放声音
        mSoundOn = SwitchSound.getSoundOn(this, false);
    }

    private DeviceAdapter adapter = null;
    private List<DeviceItem> list = null;
    private boolean mSoundOn;

    private MediaPlayer bell = null;


    /**
     * Sends an on/off command. Stamping lastCommandTime first makes the poll thread wait 3 seconds
     * before asking for status again. The reply goes to onControlSwitch, which only logs a
     * non-zero result.
     */
    private void controlSwitch(String did, String subdev, String on, String sk) {
        lastCommandTime = SystemClock.elapsedRealtime();
        Lg.d(TAG, "-----------controlSwitch()--------------");
        LinkedHashMap<String, Object> params = RequestParamsHelper.controlSwitch(did, subdev, on, sk);
        String param = new MyJSONObject(params).toString();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
                .ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
        RequestHelper.getInstance().requestData(bean, param,
                new ResponseCallBack() {

                    @Override
                    public void onSuccess(int flag, JSONObject data) {

                        onControlSwitch(data);
                    }

                    @Override
                    public void onFailed(Exception e) {

                    }
                });

    }



    /**
     * Starts a poll thread only when none exists, so repeated onStart calls don't run two pollers.
     * The thread uses the subDev value from the moment it is created.
     */
    private void probeSwitch(String did) {
        Lg.d(TAG, "-----------probeSwitch()--------------");

        if (mProbeSwitchThread == null) {
            mProbeSwitchThread = new ProbeSwitchThread(did, subDev);
            mProbeSwitchThread.start();
        }
    }

    /**
     * isGetData is set before the cancel request goes out, so the pairing-result loop stops at its
     * next check whatever the reply is. The reply itself is ignored.
     */
    private void stopPair() {
        Lg.d(TAG, "------------stopPair()-----------");
        isGetData = true;
        LinkedHashMap<String, Object> params = RequestParamsHelper.cancelRFPair(did, deviceId);
        String param = new MyJSONObject(params).toString();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP).
                serverIp(Constant.PATH1).build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {

            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * Stamps lastCommandTime to hold off status polling, then asks the device to start pairing.
     * The reply goes to onStartPair.
     */
    private void startPair() {
        lastCommandTime = SystemClock.elapsedRealtime();
        Lg.d(TAG, "------------startPair()-----------");
        // Clears isGetData so that the polling loop started by onStartPair can run.
        isGetData = false;
        LinkedHashMap<String, Object> params = RequestParamsHelper.rfPair(did, deviceId);
        String param = new MyJSONObject(params).toString();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP)
                .serverIp(Constant.PATH1).build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {

            @Override
            public void onSuccess(int flag, JSONObject data) {
                onStartPair(data);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

	/**
	 * Goes through requestRemoteData to Constant.PATH1, not through the local or remote
	 * requestData path used by the other commands.
	 */
	private void checkVersion(String did, String subdev) {
		Lg.d(TAG, "------------checkVersion-----------");
		LinkedHashMap<String, Object> params = RequestParamsHelper.getSoftVersion(did, subdev);
		String param = new MyJSONObject(params).toString();
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {

			@Override
			public void onSuccess(int flag, JSONObject data) {
				onVersion(data);
			}

			@Override
			public void onFailed(Exception e) {

			}
		});

	}

	/*
	 * 当界面重新可见时
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Reloads the stored sub-devices and marks each one online before the grid refreshes.
		// subDev is reset to "00", the value onItemClick needs before it will start pairing.
		super.onResume();
		List<DeviceItem> storedDevices = SocketDeviceManager.querySocketDevice(this,
				tableName);
		list.clear();
		list.addAll(storedDevices);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnline(true);
		}
		subDev = "00";
		if (!TextUtils.isEmpty(name)) {
			nameTv.setText(name);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores each value in its field before posting the message that uses it. An empty dtm or pow
	 * sends nothing, so the clock and the power text keep their previous state.
	 */
	private void showStatus(final String on, final String dtm, final String pow,
							final String ntm, final String version) {
		ver = version;
		SocketActivity.this.on = on;
		if (on != "") {
			if (on.equals("1")) {
				mHandler.sendEmptyMessage(100);
			} else if (on.equals("0")) {
				mHandler.sendEmptyMessage(200);
			}
		}
		SocketActivity.this.dtm = dtm;
		if (!TextUtils.isEmpty(dtm)) {
			// A positive dtm starts or adjusts the countdown. Zero or a negative value clears it.
			if (Integer.parseInt(dtm) > 0) {
				mHandler.sendEmptyMessage(300);
			} else {
				mHandler.sendEmptyMessage(400);
			}
		}
		SocketActivity.this.pow = pow;
		if (!TextUtils.isEmpty(pow)) {
			mHandler.sendEmptyMessage(500);
		}
		// For example, "08-30" becomes "08:30" for display in message 600.
		SocketActivity.this.ntm = ntm.replace("-", ":");
		if (ntm != "") {
			mHandler.sendEmptyMessage(600);
		}
	}

	/**
	 * Looks up the views once and builds the pairing dialog. The timer label starts empty until
	 * message 600 fills it.
	 */
	private void init() {
		nameTv = (TextView) findViewById(R.id.socket_name);
		pow_tv = (TextView) findViewById(R.id.text_power);
		timing_tv = (TextView) findViewById(R.id.text_time);
		mTimeOnOff = (TextView) findViewById(R.id.time_to_onOff);
		mTimeOnOff.setText("");
		mPowerUnit = (TextView) findViewById(R.id.power_unit);
		remainTime = (CustomDigitalClock) findViewById(R.id.count_down);
		pairDialog = new AlertDialog.Builder(this).setTitle("等待响应").setCancelable(false)
				.setMessage("正在努力添加中").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopPair();
					}
				}).create();
	}

	/**
	 * Public with a single View parameter, the form the framework requires for a handler named in
	 * a layout's onClick attribute.
	 */
	public void go_back(View V) {
		finish();
	}

	/**
	 * Shows the progress dialog. timingRun's callbacks close it whether the request succeeds or
	 * fails.
	 */
	public void timing(View V) {
		showProgressDialog();
		timingRun();
	}

	/**
	 * The worker waits for statusState 1, then runs the action on that worker thread. The power
	 * screen opens only when did, subDev and pow are all non-null, and it gets the current pow
	 * value.
	 */
	public void energy_usage(View view) {
		showProgressDialog();
		new Thread(new WaitForStatusRunnable(new DoSomething() {

			@Override
			public void doSomething() {
				if (did != null && subDev != null && pow != null) {
					dismissProgressDialog();
					// Stopping the poll thread and setting it to null lets onStart begin a new one
					// when the user comes back.
					if (mProbeSwitchThread != null) {
						mProbeSwitchThread.stopRunnable();
						mProbeSwitchThread = null;
					}
					Intent intent = new Intent();
					intent.putExtra("path", path);
					intent.putExtra("did", did);
					intent.putExtra("IP", ip);
					intent.putExtra("subDev", subDev);
					intent.putExtra("currPow", pow);

					intent.setClass(SocketActivity.this, PowerActivity.class);
					startActivity(intent);
				}
			}
		})).start();
	}

	/**
	 * Like energy_usage, but with no null checks. It passes the device identity, version and path
	 * to the settings screen once statusState is 1.
	 */
	public void socket_setting(View view) {
		showProgressDialog();
		new Thread(new WaitForStatusRunnable(new DoSomething() {

			@Override
			public void doSomething() {
				dismissProgressDialog();
				if (mProbeSwitchThread != null) {
					mProbeSwitchThread.stopRunnable();
					mProbeSwitchThread = null;
				}
				Intent intent = new Intent();
				intent.putExtra("Name", name);
				intent.putExtra("Did", did);
				intent.putExtra("IP", ip);
				intent.putExtra("Code", code);
				intent.putExtra("Ver", ver);
				intent.putExtra("subDev", subDev);
				intent.putExtra("Path", path);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("FromActivity", "SocketActivity");

				intent.setClass(SocketActivity.this, SocketSetting.class);
				startActivity(intent);

			}
		})).start();
	}

	/**
	 * Waits on a worker thread until statusState becomes 1 or the activity is destroyed, then runs the
	 * action once. If the activity is destroyed first, the action never runs.
	 */
	private class WaitForStatusRunnable implements Runnable {
		/**
		 * The action to run once. It runs on the thread that executes this runnable, not on the UI
		 * thread.
		 */
		private DoSomething d;

		public WaitForStatusRunnable(DoSomething d) {
			this.d = d;
		}

		@Override
		public void run() {
			while (!isDestroyed) {
				if (statusState == 1) {
					d.doSomething();
					break;
				}
			}
		}

	}

	/**
	 * Checks statusState once, at the moment of the click. At any other value the click does
	 * nothing, with no retry and no waiting.
	 */
	public void delay(View V) {
		if (statusState == 1) {
			dismissProgressDialog();
			if (mProbeSwitchThread != null) {
				mProbeSwitchThread.stopRunnable();
				mProbeSwitchThread = null;
			}
			Intent intent = new Intent(SocketActivity.this,
					SocketDelayTimingActivity.class);
			intent.putExtra("Did", did);
			intent.putExtra("IP", ip);
			intent.putExtra("path", path);
			intent.putExtra("on", on);
			intent.putExtra("subDev", subDev);
			intent.putExtra("FromActivity", TAG);
			intent.putExtra("name", name);
			intent.putExtra("code", code);
			intent.putExtra("deviceId", deviceId);
			startActivity(intent);

		}
	}

	/**
	 * Position 0 with serial "000000" is the add entry. It starts pairing only while subDev is
	 * "00". Other entries open straight away on a local connection. Otherwise the server is asked
	 * for the sub-device's power info first.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
							long id) {
		if (position == 0 && list.get(0).getSerialNumber().equals("000000")) {
			if (subDev.equals("00")) {
				startPair();
				pairDialog.show();
			}
		} else {

			// 若是本地状态下，就直接进入
			if (RequestHelper.getInstance().isLocalConnected()) {

				Message msg = mHandler.obtainMessage(700, position, 0);
				mHandler.sendMessage(msg);

			} else {
				showProgressDialog();
				// 否则就从远程请求
				LinkedHashMap<String, Object> params = RequestParamsHelper.getPowerInfoST(did, list.get(position).getSerialNumber());
				String param = new MyJSONObject(params).toString();
				RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {
					@Override
					public void onSuccess(int flag, JSONObject data) {
						dismissProgressDialog();
						try {
							if (data != null) {
								// A result of "0" opens the sub-device page through message 700.
								// Any other result shows the offline toast through message 800.
								String result = data.getString("result");
								if (result.equals("0")) {
									Message msg = mHandler.obtainMessage(700,
											position, 0);
									mHandler.sendMessage(msg);
								} else {
									mHandler.sendEmptyMessage(800);
								}
							} else {
								// A null reply shows the busy toast. runOnUiThread is used because
								// the callback may not be on the main thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
									}
								});

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}


					}

					@Override
					public void onFailed(Exception e) {
						dismissProgressDialog();
						mHandler.sendEmptyMessage(800);
					}
				});

			}

		}

	}

	/**
	 * Entry 0 can't be deleted. Returning true marks the long press as handled for every position.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   final int position, long id) {
		if (position != 0) {
			showDeleteDialog(position);
		}
		return true;
	}

	/**
	 * Deletes the database row by serial number before removing the entry from the list, and
	 * resets subDev to "00" so that pairing from entry 0 stays possible.
	 */
	private void showDeleteDialog(final int position) {

		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除此设备?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除数据库数据
						SocketDeviceManager.deleteSocketDevice(SocketActivity.this, list.get(position).getSerialNumber(), tableName);
						list.remove(position);
						subDev = "00";
						adapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton("取消", null).show();

	}

	/**
	 * The argument is an absolute end time in milliseconds on the currentTimeMillis clock, or 0 to
	 * clear the countdown. The listener's callbacks do nothing.
	 */
	private void setdelayTime(long delayTime) {
		remainTime.setEndTime(delayTime);
		remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {

			}

			@Override
			public void remainFiveMinutes() {

			}
		});
	}

	/**
	 * Only replies with wifi_cmd "12" are applied. When onoff has several entries, the fields keep
	 * the values of the last one. A missing key throws and is logged, leaving statusState unchanged, but
	 * fields assigned before the throw keep their new values.
	 */
	private void onProbeSwitch(JSONObject addresult) {
		if (addresult != null) {
			Lg.i(TAG, "-------onProbeSwitch-------" + addresult.toString());
			try {
				// wifi_cmd is read as a string, so both a string and a number 12 in the reply
				// match "12".
				String wifi_cmd = addresult.getString("wifi_cmd");
				if ("12".equals(wifi_cmd)) {
					String version = addresult.getString("ver");
					pow = addresult.getString("pow");
					JSONArray jsonArray = addresult.getJSONArray("onoff");

					// Each entry overwrites the same fields, so an empty onoff array leaves the
					// previous values in place.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						on = item.getString("on");
						dtm = item.getString("dtm");
						ntm = item.getString("ntm");
						on1 = item.getString("on1");
						time_to_onOff = item.getString("on2");
					}

					// statusState is set before showStatus, so waiting workers can go ahead as
					// soon as a valid status has been parsed.
					statusState = 1;

					showStatus(on, dtm, pow, ntm, version);
				} else {
					// Any reply other than a status reply sets statusState to 2, so delay() and
					// WaitForStatusRunnable stop acting until the next status reply.
					statusState = 2;
				}

			} catch (Exception e) {
				Lg.e(TAG, "onProbeSwitch-->" + e.getMessage());
			}
		}
	}

	/**
	 * The result is only logged. The switch image set by the click handler is left as it is.
	 */
	private void onControlSwitch(JSONObject json) {
		if (json != null) {
			try {
				int result = json.getInt("result");
				if (result != 0) {
					Lg.e(TAG, "控制失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * On result "0" a thread asks for the pairing result every 3 seconds, at most 30 times, until
	 * isGetData turns true. With count going from 0 to 29, that makes at most 30 requests over
	 * about 90 seconds. Any other result sets isGetData, so no polling starts.
	 */
	private void onStartPair(JSONObject json) {
		if (json != null) {
			try {
				String result = json.getString("result");
				if (result.equals("0")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							int count = 0;
							// Stamped once at the start, so the status poll waits 3 seconds before
							// its next request.
							lastCommandTime = SystemClock.elapsedRealtime();
							// 每3秒查询一次配对结果，最多30次
							LinkedHashMap<String, Object> params = RequestParamsHelper.getStudyResult(did, deviceId, 1);
							String param = new MyJSONObject(params).toString();
							DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
									.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
							while (!isGetData && count < 30) {
								RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
									@Override
									public void onSuccess(int flag, JSONObject data) {
										onProbePairResult(data);
									}

									@Override
									public void onFailed(Exception e) {

									}
								});


								try {
									Thread.sleep(3000);
									count++;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
					}).start();
				} else {
					isGetData = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Any non-null reply sets isGetData first, which stops the loop. wifi_cmd 6 reports a paired
	 * sub-device, and 7 reports a study state that may clear the flag again. Other codes just end
	 * the polling.
	 */
	private void onProbePairResult(JSONObject json) {
		if (json != null) {
			isGetData = true;
			try {
				int wifi_cmd = json.getInt("wifi_cmd");
				switch (wifi_cmd) {
					case 6:
						String subdev = json.getString("SubDev");
						String type = json.getString("type");
						onPairSuccess(type, subdev);
						break;
					case 7:
						int Res = json.getInt("Res");
						studyState(Res);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 学习状态
	private void studyState(int Res) {
		// Res 0 clears isGetData, so polling goes on while count is below 30. Res 1 and 2 close
		// the dialog, and 3 also cancels pairing. Other values leave the dialog open, and polling
		// has already stopped.
		switch (Res) {
			case 0:
				isGetData = false;
				break;
			case 1:
				pairDialog.dismiss();
				break;
			case 2:
				pairDialog.dismiss();
				break;
			case 3:
				pairDialog.dismiss();
				stopPair();
				break;
		}
	}

	private void onVersion(JSONObject json) {
		if (json != null) {
			try {
				int wifi_cmd = json.getInt("wifi_cmd");
				int suc = json.getInt("suc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/* 增加配对设备 */
	private void onPairSuccess(String sub_type, final String sub_Dev) {
		// Locks the list while checking for a duplicate serial and adding to it. A serial already
		// in the list is not added again. Types "00" to "03" map to a default name and a stored
		// type of "8" to "11", so type "02" is saved with the pir name and type "10". Unknown
		// types add nothing. In every case pairing is cancelled and the dialog closed.
		synchronized (list) {
			int pos = -1;
			for (int i = 0; i < list.size(); i++) {
				if (sub_Dev.equals(list.get(i).getSerialNumber())) {
					pos = i;
					break;
				}
			}
			if (-1 == pos) {
				if ("00".equals(sub_type)) {
					DeviceItem device = new DeviceItem(sub_Dev,
							getString(R.string.socket_forbid), "123456");
					list.add(device);
					list.get(list.size() - 1).setOnline(true);
					SocketDeviceManager.addSocketDevice(this, sub_Dev, getString(R.string.socket_forbid), "123456", "8", tableName);
				} else if ("01".equals(sub_type)) {
					DeviceItem device = new DeviceItem(sub_Dev,
							getString(R.string.door_forbid), "123456");
					list.add(device);
					list.get(list.size() - 1).setOnline(true);
					SocketDeviceManager.addSocketDevice(this, sub_Dev, getString(R.string.door_forbid), "123456", "9", tableName);
				} else if ("02".equals(sub_type)) {
					DeviceItem device = new DeviceItem(sub_Dev,
							getString(R.string.pir), "123456");
					list.add(device);
					list.get(list.size() - 1).setOnline(true);
					SocketDeviceManager.addSocketDevice(this, sub_Dev, getString(R.string.pir), "123456", "10", tableName);
				} else if ("03".equals(sub_type)) {
					DeviceItem device = new DeviceItem(sub_Dev,
							getString(R.string.curtain_forbid), "123456");
					list.add(device);
					list.get(list.size() - 1).setOnline(true);
					SocketDeviceManager.addSocketDevice(this, sub_Dev, getString(R.string.curtain_forbid), "123456", "11", tableName);
				}
			}
			stopPair();

			// 更新UI
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pairDialog.dismiss();
					adapter.notifyDataSetChanged();

				}
			});

		}
	}

	/*
	 * 查询定时
	 */

	private void timingRun() {
		// Asks for the socket's timers. On suc "0" it stops polling and opens the timing screen
		// with the whole reply as a string. Any other value or a failure shows the busy toast. The
		// progress dialog is closed in both callbacks.
		Lg.v(TAG, "---------timingrun----------" + "did=" + did
				+ "-----------" + "subdev="
				+ subDev);

		LinkedHashMap<String, Object> params = RequestParamsHelper.getSocketTiming(did, subDev);
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
				.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				dismissProgressDialog();
				try {
					String suc = data.getString("suc");
					Log.i(Constant.TAG, "suc------>" + suc);
					if (TextUtils.equals(suc, "0")) {
						if (mProbeSwitchThread != null) {
							mProbeSwitchThread.stopRunnable();
							mProbeSwitchThread = null;
						}
						Intent intent = new Intent();
						intent.putExtra("Did", did);
						intent.putExtra("path", path);
						intent.putExtra("subDev", subDev);
						intent.putExtra("IP", ip);
						intent.putExtra("data", data.toString());

						intent.setClass(SocketActivity.this, TimingActivity.class);
						startActivity(intent);
					} else {
						ToastUtils.showToastLongOnce(getApplicationContext(), getString(R.string.remind_networkBusy));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Exception e) {
				dismissProgressDialog();
				ToastUtils.showToastLongOnce(getApplicationContext(), getString(R.string.remind_networkBusy));
			}
		});


	}

}
