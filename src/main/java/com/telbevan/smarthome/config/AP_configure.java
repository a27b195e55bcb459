/*
 * Runs an AP-mode device configuration screen. The Wi-Fi name field is prefilled from the phone's
 * current network, and a click starts ApConfigureHelper with the entered name and password. It
 * then drives a progress loop in which updateStep and updateBarHandler call each other every 600
 * ms. The listener, the loop and the exit paths all share the step counter: failure sets it to 99,
 * while success and leaving set it to 200, and each tick reads it to decide whether to go on.
 * Success reaches Input_con only through the static did, which the listener fills and the loop
 * checks on its next tick.
 */
package com.telbevan.smarthome.config;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.ApConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.smarthome.Utils.WifiUtils;
import com.mining.app.zxing.view.RoundProgressBar;

import java.util.List;

public class AP_configure extends Activity {
    private RoundProgressBar progressBar;
    private Button ap_config;
    private EditText editText_name;
    private EditText editText_code;
    /**
     * True while a run is in progress; the click listener uses it to choose between starting and
     * cancelling.
     */
    private boolean isApConfigure = false;
    private int step;
    private WifiUtils localWifiUtils;
    private String ssid;
    /**
     * This field is static, so it outlives this instance. A value left from an earlier run would
     * end the next loop at once if onResume did not clear it.
     */
    private static String did;
    private String code;
    /**
     * send_ssid and send_password keep the values from the last start, so the loop can add a Wi-Fi
     * configuration for that network while the phone is not on a network whose name contains
     * MyHome.
     */
    private String send_ssid;
    private String send_password;

    /**
     * onSuccess only records the device id and key, and the progress loop acts on them at its next
     * step. onFailed moves the loop to step 99, so its next step reports the failure.
     */
    private ConfigureListener mApConfigCallback = new ConfigureListener() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            did = bean.getDeviceId();
            code = bean.getKey();
        }

        @Override
        public void onFailed(Exception e) {
            step = 99;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ap_configure);
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        ap_config = (Button) findViewById(R.id.ap_config);
        ap_config.setOnClickListener(new ConfigureClickListener());
        editText_name = (EditText) findViewById(R.id.name);
        editText_code = (EditText) findViewById(R.id.code);
        localWifiUtils = new WifiUtils(this);
        // If the phone reports no connected SSID, ssid stays null and the name field is left
        // empty.
        localWifiUtils.getConnectedInfo();
        if (localWifiUtils.getConnectedSSID() != null) {
            ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
        }
        editText_name.setText(ssid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, for example back from Input_con, so the next click
        // starts a fresh run with no earlier result.
        did = null;
        isApConfigure = false;
        Log.i("ap", "onResume: "+did+" "+System.currentTimeMillis());
    }
    public void go_back(View v) {
        // Setting step to 200 makes any already queued tick take the stop branch instead of
        // continuing.
        this.step = 200;
        ApConfigureHelper.getInstance().stopApConfigure();
        finish();
    }

    /**
     * Only the first press of Back or Home (repeat count 0) stops the run and closes the screen.
     * Other keys and repeats do nothing here, and false is returned in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_HOME))
                || (event.getRepeatCount() != 0)) {
        } else {
            this.step = 200;
            ApConfigureHelper.getInstance().stopApConfigure();
            finish();
        }
        return false;
    }

    /**
     * Each message sets the progress and posts the runnable again 600 ms later. The runnable
     * increments step and sends the next message, which makes a loop that ends only once step
     * reaches 100 or more.
     */
    Handler updateBarHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AP_configure.this.progressBar.setProgress(msg.arg1);
            AP_configure.this.updateBarHandler.postDelayed(AP_configure.this.updateStep, 600);
        }
    };

    Runnable updateStep = new Runnable() {
        public void run() {
            // Incrementing before building the message means the first tick, posted right after
            // the click, shows progress 1.
            AP_configure.this.step++;
            Message localMessage = AP_configure.this.updateBarHandler.obtainMessage();
            localMessage.arg1 = AP_configure.this.step;
            // At 600 ms per step, reaching step 100 takes about 100 × 600 ms = 60 s.
            // step from 1 to 99 continues, 100 means failure, and anything above 100 (set to 200 on
            // success or exit) stops quietly.
            if (AP_configure.this.step < 101){
                if(AP_configure.this.step == 100){
                    // 配置失败
                    AP_configure.this.progressBar.setProgress(0);
                    Toast.makeText(AP_configure.this, R.string.remind_configFail, Toast.LENGTH_SHORT).show();
                    AP_configure.this.ap_config.setBackgroundResource(R.drawable.bg_special_disease_circle);
                    // No message is sent in this branch, so the loop stops after reporting
                    // failure.
                    ApConfigureHelper.getInstance().stopApConfigure();
                } else {
                    // The next step is queued before the Wi-Fi check and the success check. After
                    // success, that one extra tick sees step = 200 and stops.
                    AP_configure.this.updateBarHandler.sendMessage(localMessage);
                    // 判断WiFi状态
                    AP_configure.this.localWifiUtils.getConnectedInfo();
                    if (AP_configure.this.localWifiUtils.getConnectedSSID() != null) {
                        AP_configure.this.ssid = AP_configure.this.localWifiUtils.getConnectedSSID();
                        Log.i("apConfigure", "----AP-configure--------ssid: "+AP_configure.this.ssid);
                    }
                    // When there is no Wi-Fi info or the current SSID does not contain MyHome, a
                    // configuration for the saved network is added from fresh scan results. ssid
                    // is not quote-stripped here, but contains still matches inside a quoted name.
                    if (WifiUtils.getWifiInfo() == null || !AP_configure.this.ssid.contains("MyHome")) {
                       System.out.println("----------\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\u03ff\ufffd\ufffd\u02e3\ufffd");
                       localWifiUtils.getConfiguration();
                       localWifiUtils.getConfiguredNetworkId(send_ssid);
                       List<ScanResult> lst =localWifiUtils.getScanResults();
                       localWifiUtils.AddWifiConfig(lst,send_ssid, send_password);
                   }
                   // On success the helper is stopped, Input_con gets the did and code extras, and
                   // step jumps to 200 to end the loop.
                   if(AP_configure.did !=null) {
                        // 配置成功
                        ApConfigureHelper.getInstance().stopApConfigure();
                        Intent i = new Intent(AP_configure.this ,Input_con.class);
                        i.putExtra("did", did);
                        i.putExtra("code", code);
                        startActivity(i);
                        AP_configure.this.step = 200;
                   }
                }
            } else {
                // Reached once step is above 100. Nothing is posted again, so the loop ends here
                // after resetting the bar and stopping the helper.
                AP_configure.this.progressBar.setProgress(0);
                ApConfigureHelper.getInstance().stopApConfigure();
                AP_configure.this.ap_config.setBackgroundResource(R.drawable.bg_special_disease_circle);
            }
        }
    };

    public class ConfigureClickListener implements View.OnClickListener {
        public ConfigureClickListener() {
        }

        public void onClick(View v) {
            // The SSID is read again on every click, because the phone may have changed networks
            // since onCreate.
            AP_configure.this.localWifiUtils.getConnectedInfo();
            if (AP_configure.this.localWifiUtils.getConnectedSSID() != null) {
                AP_configure.this.ssid = AP_configure.this.localWifiUtils.getConnectedSSID().replace("\"", "");
            }
            // A run can start only when the current SSID begins with MyHome and the name field is
            // not empty. Otherwise a click during a run cancels it, and a click with no run shows
            // the connection error. Example: connected to Office with a run active, the click
            // stops that run.
            if (!AP_configure.this.ssid.startsWith("MyHome") || (AP_configure.this.editText_name.getText().toString().length() == 0)) {
        		if (AP_configure.this.isApConfigure) {
                    AP_configure.this.isApConfigure = false;
                    AP_configure.this.progressBar.setProgress(0);
                    AP_configure.this.updateBarHandler.removeCallbacksAndMessages(null);//线程停止
                    AP_configure.this.ap_config.setBackgroundResource(R.drawable.bg_special_disease_circle);
                    ApConfigureHelper.getInstance().stopApConfigure();
        		} else {
            		Toast.makeText(AP_configure.this, R.string.remind_wifiConnectedErr, Toast.LENGTH_SHORT).show();
        		}
                return;
            } else {
                // step is zeroed before either branch, so a new run counts up from 1.
                AP_configure.this.step = 0;
                AP_configure.this.localWifiUtils.getDhcpInfo();
                WifiUtils.getConnectedGateWay();
                String ssid = AP_configure.this.editText_name.getText().toString();
                String password = AP_configure.this.editText_code.getText().toString();
                // removeCallbacksAndMessages(null) drops both the pending message and the delayed
                // updateStep, so no further tick runs.
                if (AP_configure.this.isApConfigure) {
                    AP_configure.this.isApConfigure = false;
                    AP_configure.this.progressBar.setProgress(0);
                    AP_configure.this.updateBarHandler.removeCallbacksAndMessages(null);//线程停止
                    AP_configure.this.ap_config.setBackgroundResource(R.drawable.bg_special_disease_circle);
                    ApConfigureHelper.getInstance().stopApConfigure();
                } else {
                    AP_configure.this.send_ssid = ssid;
                    AP_configure.this.send_password = password;
                    // The helper is started before the loop is posted, and post runs the first
                    // tick without the 600 ms delay.
                    ApConfigureHelper.getInstance().startApConfigure(AP_configure.this, ssid, password, mApConfigCallback);
                    AP_configure.this.isApConfigure = true;
                    AP_configure.this.updateBarHandler.post(AP_configure.this.updateStep);
                    AP_configure.this.progressBar.setVisibility(View.VISIBLE);
                    AP_configure.this.ap_config.setBackgroundResource(R.drawable.bg_special_circle);
                }
            }
        }
    }
}
