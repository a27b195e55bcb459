/*
 * Shows a curtain's state and lets the user rename it. Each onResume reads the launching intent's
 * extras, registers a home-key receiver, opens a socket if there is no local connection, and
 * requests the status with app_cmd "50". The reply's status 0, 1 or 2 is posted to mHandler as
 * 100, 200 or 300, which highlights the open, half or closed image. A null reply or a failed
 * request posts Failed, which shows a network-busy toast. Renaming saves the new name to the row
 * with this screen's id in the device table and updates the title.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.DialogUtils;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.RemoteDeviceManager;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗帘遥控界面
 *
 */
public class CurtainRemote extends Activity {
    private static final String TAG = CurtainRemote.class.getSimpleName();
    /**
     * Message code for a null status reply or a failed status request; 100, 200 and 300 carry the
     * three curtain states.
     */
    private final int Failed = 1;

    /**
     * The three state images; each status message leaves exactly one of them in its pressed
     * drawable.
     */
    private ImageView mWindowOn;
    private ImageView mWindowOff;
    private ImageView mWindowHalf;
    private TextView mWindowName;
    private RelativeLayout mWindowNameEditor;

    /**
     * Filled from the launching intent by processExtraData and used by the status request,
     * renaming and the settings screen.
     */
    private String did;
    private String subDev;
    private String ip;
    private int id;
    private int imageView;

    /**
     * Created with the activity on the main thread, so it runs there; the request callbacks post
     * message codes here instead of touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // 全开、开
                    mWindowOn.setBackgroundResource(R.drawable.window_on_pressed);
                    mWindowOff.setBackgroundResource(R.drawable.window_off_normal);
                    mWindowHalf.setBackgroundResource(R.drawable.window_half_normal);
                    break;
                case 200: // 半开
                    mWindowOn.setBackgroundResource(R.drawable.window_on_normal);
                    mWindowOff.setBackgroundResource(R.drawable.window_off_normal);
                    mWindowHalf.setBackgroundResource(R.drawable.window_half_pressed);
                    break;
                case 300: // 关闭
                    mWindowOn.setBackgroundResource(R.drawable.window_on_normal);
                    mWindowOff.setBackgroundResource(R.drawable.window_off_pressed);
                    mWindowHalf.setBackgroundResource(R.drawable.window_half_normal);
                    break;

                // Shown for a null reply and for onFailed alike.
                case Failed:
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
                    break;

            }
        }
    };

    // 监听Home键广播，按下Home键时释放Socket
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" reason releases the socket; "recentapps" does nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    RequestHelper.getInstance().releaseSocket();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.curtain_remote);
        // Runs after setContentView, because findViewById needs the inflated layout.
        findViews();
        Log.i("cr", "onCreate()");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume.
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("cr", "onResume()");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, filter);
        // Must run before the socket and status calls, since they use ip, did and subDev from the
        // intent.
        processExtraData();
        // Opens a socket only when none is connected locally, so a resume doesn't replace a live
        // connection.
        if (!RequestHelper.getInstance().isLocalConnected()) {
            RequestHelper.getInstance().createSocket(ip);
        }
        getWindowStatus(did, subDev);
    }

    public void findViews() {
        mWindowOn = (ImageView) findViewById(R.id.window_on);
        mWindowOff = (ImageView) findViewById(R.id.window_off);
        mWindowHalf = (ImageView) findViewById(R.id.window_half);
        mWindowNameEditor = (RelativeLayout) findViewById(R.id.window_edit);
        mWindowName = (TextView) findViewById(R.id.window_name);
        mWindowNameEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new EditText for each dialog, so the field starts empty every time.
                final EditText name = new EditText(CurtainRemote.this);
                DialogUtils.createDialog(CurtainRemote.this, name, R.string.new_name,
                        android.R.drawable.ic_dialog_info, new DialogUtils.DialogListener() {
                            @Override
                            public void sure() {
                                // Table name is the DID without hyphens, e.g. "AB-CD" gives
                                // "ABCD". The row id and image come from the launching intent;
                                // the name is saved as typed, even when empty.
                                String tableName = did.replace("-", "");
                                RemoteDeviceManager.updateRemoteDevice(CurtainRemote.this, id,
                                        name.getText().toString(), imageView, tableName);
                                mWindowName.setText(name.getText().toString());
                            }
                        });
            }
        });
    }

    public void processExtraData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        did = intent.getStringExtra("DID");
        subDev = intent.getStringExtra("sub_Dev");
        // Missing int extras default to 0 for both the row id and the image.
        id = intent.getIntExtra("Id", 0);
        imageView = intent.getIntExtra("imageView", 0);
        ip = intent.getStringExtra("IP");
        Log.i("cr", "did: " + did + " subDev: " + subDev + " imageView: " + imageView + "ip: " + ip);
        mWindowName.setText(title);
    }

    /**
     * LinkedHashMap keeps the keys in the order they are put: app_cmd, imei, then SubDev. The bean
     * takes its address from Constant.DEVICE_IP and Constant.PATH1, not from the ip extra.
     */
    public void getWindowStatus(String did, String subDev) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("app_cmd", "50");
        params.put("imei", did);
        params.put("SubDev", subDev);
        String param = new MyJSONObject(params).toString();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP)
                .serverIp(Constant.PATH1).build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                onGetStatusSuccess(data);
            }

            @Override
            public void onFailed(Exception e) {
                mHandler.sendEmptyMessage(Failed);
            }
        });
    }

    /**
     * Returns false only for a null reply. Example: status 1 posts 200 and highlights the half
     * image. A missing or non-integer status throws JSONException, which is printed; the method
     * still returns true and posts nothing, as it does for any status other than 0, 1 or 2.
     */
    public boolean onGetStatusSuccess(JSONObject jsonResult) {
        if (jsonResult == null) {
            Log.i("cr", "jsonResult: null");
            mHandler.sendEmptyMessage(Failed);
            return false;
        }
        try {
            Log.i("cr", "jsonResult: " + jsonResult.toString());
            int status = jsonResult.getInt("status");
            switch (status) {
                case 0: // 全开
                    mHandler.sendEmptyMessage(100);
                    break;
                case 1: // 半开
                    mHandler.sendEmptyMessage(200);
                    break;
                case 2: // 关闭
                    mHandler.sendEmptyMessage(300);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 打开窗帘设置界面
     *
     * @param v
     */
    public void windowSettings(View v) {
        // The settings screen gets the DID as "did", the address as "IP" and the sub-device as
        // "subDev".
        Intent intent = new Intent(this, WindowSettings.class);
        intent.putExtra("did", did);
        intent.putExtra("IP", ip);
        intent.putExtra("subDev", subDev);
        startActivity(intent);
    }

    public void go_back(View V) {
        finish();
    }


}
