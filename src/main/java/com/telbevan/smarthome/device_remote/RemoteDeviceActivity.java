/*
 * Shows a grid of remote-control devices kept in a table for one controller DID, opens the
 * matching remote screen for a tapped or newly added device, and shows a temperature read from the
 * controller. processExtraData reads the intent extras, creates the table named after DID without
 * dashes, adds the incoming device unless a row already has its sub_Dev, and can open the last row
 * after 200 ms. Socket rows first check whether they are online, either over the local link or
 * through the server, and mHandler turns the reply into a RemoteSlaveUnit launch or an offline
 * toast. onStart queries the version and, through mHandler, starts a background loop that asks for
 * the temperature every 2 s until a value arrives or onStop sets isStopTemp. The shared list is
 * reloaded from RemoteDeviceManager in onCreate, processExtraData and onResume.
 */
package com.telbevan.smarthome.device_remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.DialogUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.DeviceAdapter;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.device_socket.SocketSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid taps arrive in onItemClick through the OnItemClickListener interface, and long presses on
 * the grid arrive in onCreateContextMenu and onContextItemSelected.
 */
public class RemoteDeviceActivity extends BaseCommonActivity implements OnItemClickListener {

    private static final String TAG = "RemoteDeviceActivity";

    private GridView gridview = null;
    /**
     * Name of the device to add, taken from the RemoteName extra; while it is null,
     * processExtraData adds no row.
     */
    private String RemoteName = null;

    private DeviceAdapter adapter = null;
    /**
     * Rows shown by the grid. The list is refilled in place with clear and addAll rather than
     * reassigned, so the object handed to DeviceAdapter is the one that changes.
     */
    private List<DeviceItem> list = null;

    private int RemoteImage;
    /**
     * Controller id from the DID extra. With its dashes removed it names the table, and it is sent
     * with every launch and request.
     */
    private String DID;
    private String ip;
    private String sub_type;
    private String sub_Dev;
    /**
     * Stays null when no DID extra has arrived, because processExtraData sets it only inside the
     * DID check.
     */
    private String tableName;
    private TextView tv_title;
    private TextView tv_temphum;
    /**
     * deviceId is read from TelephonyManager and forwarded as an extra. temp stays null until a
     * 0x17 reply sets it, and once it is non-empty the polling loop in checkTempHum ends.
     */
    private String deviceId, temp;

    /**
     * Row whose local online check is pending. localCheckIsOnline sets it, and its callback copies
     * it into the ONLINE_CHECK message.
     */
    private int click_index = -1;

    private boolean isChinese;
    /**
     * Set only from the DeviceItem extra. getVersion updates its version, and socket_setting reads
     * its fields.
     */
    private DeviceItem mDeviceItem;
    //状态接口网络请求进度条
    private ProgressDialog mProgressDialog;

    /**
     * Declared volatile because onStart and onStop write it on the main thread while the
     * checkTempHum thread reads it in its loop condition.
     */
    private volatile boolean isStopTemp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无title栏设置
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //language init.
        String language_set = SwitchSound.getLanguagePrefs(this, "zh");
        // The language switch runs before setContentView, so the layout is inflated after the
        // locale preference has been applied.
        SwitchSound.switchLanguage(this, language_set, false);
        setContentView(R.layout.remote_device);
        // The list must exist before processExtraData runs, because that method clears and refills
        // it.
        list = new ArrayList<DeviceItem>();
        // tv_title is looked up before processExtraData because that method writes the title into
        // it.
        tv_title = (TextView) findViewById(R.id.text);
        // 处理intent里存放的数据
        processExtraData();

        // Reads the same language preference used for the switch above, with "zh" as the default;
        // the value is passed to later queryAllRemoteDevice calls.
        isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));

        // 提取对应的列表数据
        List<DeviceItem> list1 = RemoteDeviceManager.queryAllRemoteDevice(this,
                tableName, isChinese);
        list.clear();
        list.addAll(list1);

        // 绑定控件
        gridview = (GridView) findViewById(R.id.GridView2);
        // A transparent selector removes the highlight the grid would otherwise draw on the
        // touched cell.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setOnItemClickListener(this);
        // After registration, a long press on a cell supplies an AdapterContextMenuInfo that holds
        // the cell's position.
        registerForContextMenu(gridview);
        adapter = new DeviceAdapter(RemoteDeviceActivity.this, list, 3);
        gridview.setAdapter(adapter);
        // Fills deviceId before any launch can forward it.
        readDeviceId();

        tv_temphum = (TextView) findViewById(R.id.tv_temphum);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent inside processExtraData returns the new extras.
        // onResume follows onNewIntent and reloads the grid.
        setIntent(intent);
        processExtraData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the software version of DID with the fixed sub-device "00". A reply goes to
        // getVersion, and a failure is ignored.
        checkVersion(DID, "00");
        // CHECK_TEMPHUM starts the temperature polling thread 400 ms after the
        // screen becomes visible; onStop ends it and a later onStart starts it again.
        isStopTemp = false;
        mHandler.sendEmptyMessageDelayed(CHECK_TEMPHUM, 400);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the checkTempHum polling loop at its next check; onStart sets it back to false.
        isStopTemp = true;
    }

    /**
     * Applies the current intent. It sets the title and the fields, makes sure the table exists,
     * adds the incoming device once, reloads the list and, when index is positive, opens that
     * device's screen after a delay.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        // When the DeviceItem extra is absent, mDeviceItem keeps its previous value, which is null
        // on first creation.
        if (intent != null && intent.getSerializableExtra("DeviceItem") != null) {
            mDeviceItem = (DeviceItem) intent.getSerializableExtra("DeviceItem");
            tv_title.setText(mDeviceItem.getName());
        }
        // title_tv is applied after the DeviceItem name, so it wins when both extras are present.
        if (intent.getStringExtra("title_tv") != null) {
            tv_title.setText(intent.getStringExtra("title_tv"));
        }

        RemoteName = intent.getStringExtra("RemoteName");
        Log.i("cur", "RemoteName-->: " + RemoteName);
        RemoteImage = intent.getIntExtra("RemoteImage", 0);
        intent.getStringExtra("PATH");

        ip = intent.getStringExtra("IP");
        // ip takes Constant.DEVICE_IP, and that value is the one forwarded in every IP extra and
        // used by localCheckIsOnline.
        ip = Constant.DEVICE_IP;
        DID = intent.getStringExtra("DID");
        sub_type = intent.getStringExtra("sub_type");
        sub_Dev = intent.getStringExtra("sub_Dev");
        // 主要用于从DeviceItem传过来的信息
        final int index = intent.getIntExtra("index", 0);

        // The table name is DID with its dashes removed; for example, "AB-12-CD" gives "AB12CD".
        if (DID != null) {
            tableName = DID.replace("-", "");
            RemoteDeviceManager.createTable(this, tableName);
        }

        // 添加遥控器类型的设备
        List<DeviceItem> alist = RemoteDeviceManager.queryAllRemoteDevice(this,
                tableName, isChinese);
        // Set when a stored row already has the incoming sub_Dev, so that reopening this screen
        // with the same extras adds no second row.
        boolean hasSlaveDevice = false;

        for (int i = 0; i < alist.size(); i++) {
            // A row with a null sub-device is skipped. A null incoming sub_Dev matches no row, so
            // in that case the device is added whenever RemoteName is set.
            if (alist.get(i).getSubDev() != null && (alist.get(i).getSubDev().equals(sub_Dev))) {
                hasSlaveDevice = true;
                break;
            }
        }

        // Adding needs both a name and no duplicate; the list is queried again afterwards so the
        // new row appears in it.
        if (RemoteName != null && !hasSlaveDevice) {
            RemoteDeviceManager.addRemoteDevice(this, RemoteName, RemoteImage,
                    sub_Dev, sub_type, index, tableName);
        }

        // 提取对应的列表数据
        List<DeviceItem> list1 = RemoteDeviceManager.queryAllRemoteDevice(this,
                tableName, isChinese);
        list.clear();
        list.addAll(list1);

        // 对应的从设备的跳转内容
        if (index > 0) {
            // 延时200ms后跳转到列表最后一项
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent();
                    // The target is the last row of the list as it stands when the 200 ms delay
                    // ends. Both the Id extra and every later list.get use this row.
                    final int position = list.size() - 1;
                    intent.putExtra("Id", list.get(position).getId() + "");
                    // index selects the remote screen type. Values with no case here, such as 4 or
                    // 12, open nothing.
                    switch (index) {
                        case 1://空调
                            intent.putExtra("IP", ip);
                            intent.setClass(RemoteDeviceActivity.this,
                                    AirConditionerRemote.class);
                            // startIntent adds DID, IP, deviceId and the row name as Title before
                            // launching.
                            startIntent(intent, position);
                            break;
                        case 2://电视
                            intent.setClass(RemoteDeviceActivity.this,
                                    TelevisionRemote.class);
                            startIntent(intent, position);
                            break;
                        case 3://音响
                            intent.setClass(RemoteDeviceActivity.this,
                                    AudioRemote.class);
                            startIntent(intent, position);
                            break;
                        case 7://自定义遥控器
                            intent.setClass(RemoteDeviceActivity.this,
                                    CustomerRemote.class);
                            startIntent(intent, position);
                            break;
                        case 11://窗帘
                            intent.setClass(RemoteDeviceActivity.this,
                                    CurtainRemote.class);
                            intent.putExtra("sub_type", list.get(position)
                                    .getSubType());
                            intent.putExtra("sub_Dev", list.get(position)
                                    .getSubDev());
                            // This putExtra replaces the string Id set above with the value of
                            // getId() itself.
                            intent.putExtra("Id", list.get(position).getId());
                            intent.putExtra("imageView", list.get(position)
                                    .getImageview());
                            startIntent(intent, position);
                            break;
                        case 6://appletv
                            intent.setClass(RemoteDeviceActivity.this,
                                    AppleTVRemote.class);
                            startIntent(intent, position);
                            break;
                        case 5://mibox
                            intent.setClass(RemoteDeviceActivity.this,
                                    MiBoxRemote.class);
                            startIntent(intent, position);
                            break;
                        // Cases 9 and 10 both open PIRDoorRemoteActivity with the row's sub-type,
                        // sub-device, name and IP; case 9 also logs the sub-devices.
                        case 9:
                            intent.setClass(RemoteDeviceActivity.this, PIRDoorRemoteActivity.class);
                            intent.putExtra("sub_type", list.get(position).getSubType());
                            intent.putExtra("sub_Dev", list.get(position).getSubDev());
                            Lg.v("RemoteDeviceActivity", sub_Dev + "------------------->" + list.get(position).getSubDev());
                            intent.putExtra("name", list.get(position).getName());
                            intent.putExtra("IP", ip);
                            startIntent(intent, position);
                            break;
                        case 10:
                            intent.setClass(RemoteDeviceActivity.this, PIRDoorRemoteActivity.class);
                            intent.putExtra("sub_type", list.get(position).getSubType());
                            intent.putExtra("sub_Dev", list.get(position).getSubDev());
                            intent.putExtra("name", list.get(position).getName());
                            intent.putExtra("IP", ip);
                            startIntent(intent, position);
                            break;
                        case 8://插座
                            // The dialog is shown before the check starts. Each callback of the
                            // check dismisses it, and a successful online reply is routed through
                            // mHandler.
                            showProgressDialog();
                            // Without a local connection the status is asked from the server by
                            // netCheckIsOnline; with one, it is asked over the local link.
                            if (!RequestHelper.getInstance().isLocalConnected()) {
                                netCheckIsOnline(position, DID, list
                                        .get(position).getSubDev());
                            } else {
                                localCheckIsOnline(position, DID, list
                                        .get(position).getSubDev());
                            }
                            break;
                        case 15:
                            intent.setClass(RemoteDeviceActivity.this, RFThreeRemoteActivity.class);
                            startIntent(intent, position);
                            break;
                        case 14:
                            intent.setClass(RemoteDeviceActivity.this, RFTwoRemoteActivity.class);
                            startIntent(intent, position);
                            break;
                        case 13:
                            intent.setClass(RemoteDeviceActivity.this, RFOneRemoteActivity.class);
                            startIntent(intent, position);
                            break;
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        // Reloads the table each time the screen comes back, so rows added or changed while
        // another screen was open appear without a restart.
        super.onResume();
        List<DeviceItem> list1 = RemoteDeviceManager.queryAllRemoteDevice(this,
                tableName, isChinese);
        list.clear();
        list.addAll(list1);
        adapter.notifyDataSetChanged();
        Log.i(Constant.TAG, "RemoteDeviceActivity\ufffd\u0434\ufffd\u02b1RemoteName\u03aa" + RemoteName);

    }

    public void go_back(View V) {
        finish();

    }

    /**
     * Opens RemoteAddRightDialog with DID, ip and deviceId. It is also the action for grid
     * position 0.
     */
    public void remote_add(View view) {
        Intent intent = new Intent(this, RemoteAddRightDialog.class);
        intent.putExtra("DID", DID);
        intent.putExtra("IP", ip);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Position 0 gets no menu, so the add entry can be neither renamed nor deleted. Item ids
        // 0, 1 and 2 are rename, delete and cancel.
        if (info.position != 0) {

            menu.setHeaderTitle(R.string.lngclkpop_tip);
            menu.add(0, 0, 0, R.string.chang_name);
            menu.add(0, 1, 0, R.string.delete_device);
            menu.add(0, 2, 0, R.string.Cancel);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterContextMenuInfo menuInfo = null;
        menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        // The position is captured when the menu item is chosen and used again when a dialog is
        // confirmed later.
        final int position = menuInfo.position;
        switch (item.getItemId()) {
            // Rename prefills an EditText with the current name. On confirm, the list row and then
            // the stored row are updated, keeping the existing image.
            case 0:
                final EditText name = new EditText(this);
                name.setText(list.get(position).getName());
                DialogUtils.createDialog(this, name, R.string.new_name, android.R.drawable.ic_dialog_info, new DialogUtils.DialogListener() {
                    @Override
                    public void sure() {
                        list.get(position).setName(name.getText().toString());
                        RemoteDeviceManager.updateRemoteDevice(RemoteDeviceActivity.this, list.get(position).getId(),
                                name.getText().toString(), list.get(position).getImageview(), tableName);
                        adapter.notifyDataSetChanged();
                    }
                });

                break;
            // Delete has no input field. On confirm it removes the stored row, its own table and
            // then the list row.
            case 1:
                //删除当前设备
                DialogUtils.createDialog(this, null, R.string.confirm_delete_device, -1, new DialogUtils.DialogListener() {
                    @Override
                    public void sure() {
                        RemoteDeviceManager.deleteRemoteDevice(RemoteDeviceActivity.this, list.get(position).getId(), tableName);
                        // 将这个删除的设备去掉对应的数据表
                        String key_tableName = DID.replace("-", "") + list.get(position).getId();
                        RemoteDeviceManager.dropTable(RemoteDeviceActivity.this, key_tableName);
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
        // Cancel, id 2, has no case and only reaches this super call.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 acts as the add entry; every other position opens a screen chosen by its row.
        if (position == 0) {
            remote_add(view);
        } else {
            Intent intent = new Intent();

            intent.putExtra("Id", list.get(position).getId() + "");
            // The stored image resource of the row decides which screen opens, which matches the
            // index codes used in processExtraData.
            switch (list.get(position).getImageview()) {
                case R.drawable.mi_box_on:
                    intent.setClass(this, MiBoxRemote.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.apple_tv_on:
                    intent.setClass(this, AppleTVRemote.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.custom_on:
                    intent.setClass(this, CustomerRemote.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.audio_on:
                    intent.setClass(this, AudioRemote.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.air_conditioner_on: // 空调遥控器
                    intent.putExtra("IP", ip);
                    intent.setClass(this, AirConditionerRemote.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.television_on:// 电视机
                    intent.setClass(this, TelevisionRemote.class);
                    startIntent(intent, position);
                    break;
                // A socket row checks online status first, on the same local-or-server choice as
                // case 8 of processExtraData.
                case R.drawable.socket_on://遥控器中的插座标识
                    showProgressDialog();
                    if (!RequestHelper.getInstance().isLocalConnected()) {
                        netCheckIsOnline(position, DID, list.get(position)
                                .getSubDev());
                    } else {
                        localCheckIsOnline(position, DID, list.get(position)
                                .getSubDev());
                    }
                    break;
                case R.drawable.pir_on:
                    intent.setClass(RemoteDeviceActivity.this, PIRDoorRemoteActivity.class);
                    intent.putExtra("sub_type", list.get(position).getSubType());
                    intent.putExtra("sub_Dev", list.get(position).getSubDev());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("IP", ip);
                    startIntent(intent, position);
                    break;
                case R.drawable.door_on:
                    intent.setClass(RemoteDeviceActivity.this, PIRDoorRemoteActivity.class);
                    intent.putExtra("sub_type", list.get(position).getSubType());
                    intent.putExtra("sub_Dev", list.get(position).getSubDev());
                    Lg.v("RemoteDeviceActivity", sub_Dev + "------------------->" + list.get(position).getSubDev());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("IP", ip);
                    startIntent(intent, position);
                    break;
                case R.drawable.icon_rf_one:
                    intent.setClass(RemoteDeviceActivity.this, RFOneRemoteActivity.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.icon_rf_two:
                    intent.setClass(RemoteDeviceActivity.this, RFTwoRemoteActivity.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.icon_rf_three:
                    intent.setClass(RemoteDeviceActivity.this, RFThreeRemoteActivity.class);
                    startIntent(intent, position);
                    break;
                case R.drawable.curtain:
                    intent.setClass(RemoteDeviceActivity.this,
                            CurtainRemote.class);
                    intent.putExtra("sub_type", list.get(position).getSubType());
                    intent.putExtra("sub_Dev", list.get(position).getSubDev());
                    intent.putExtra("Id", list.get(position).getId());
                    intent.putExtra("imageView", list.get(position)
                            .getImageview());
                    startIntent(intent, position);
                    break;
                // Rows whose image matches no case do nothing when tapped.
                default:
                    break;
            }

        }

    }

    /**
     * Adds the extras common to every remote screen. The IP value overwrites any IP extra set
     * earlier with the same value.
     */
    private void startIntent(Intent intent, int position) {
        intent.putExtra("DID", DID);
        intent.putExtra("IP", ip);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("Title", list.get(position).getName());

        startActivity(intent);
    }

    /**
     * 发送本地请求，判断DID的从设备在局域网中是否在线，请求中带上当前时间
     */
    private void localCheckIsOnline(int position, String did, String subdev) {
        // Stored in the field because the local callback reads click_index and not the position
        // argument.
        click_index = position;

        // Builds year-month-day-hour-minute-second-weekday. Month, day and time fields are padded
        // to two digits, so hour 9 and minute 5 give "09-05". Time.month counts from 0, hence the
        // +1, and weekDay stays unpadded.
        Time time = new Time();
        time.setToNow();

        // 月份要加1
        String currTime = time.year
                + "-"
                + String.format("%1$02d", time.month + 1)
                + "-"
                + String.format("%1$02d", time.monthDay)
                + "-"
                + String.format("%1$02d", time.hour)
                + "-"
                + String.format("%1$02d", time.minute)
                + "-"
                + String.format("%1$02d", time.second)
                + "-"
                + time.weekDay;
        LinkedHashMap<String, Object> params = RequestParamsHelper.localCheckIsOnline(did, subdev, currTime);
        String param = new MyJSONObject(params).toString();
        // Sent to ip over the local link. In the callbacks the dialog is dismissed before the
        // reply is read.
        RequestHelper.getInstance().requestLocalData(ip, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject json) {
                dismissProgressDialog();
                try {
                    // Only result "0" counts as online. A missing result key throws JSONException,
                    // which is logged, so no screen and no toast follow.
                    if (json.getString("result").equals("0")) {
                        //设备在线
                        Message msg = mHandler.obtainMessage(ONLINE_CHECK, click_index, 0);
                        mHandler.sendMessage(msg);
                    } else {
                        //设备离线
                        mHandler.sendEmptyMessage(OFFLINE_CHECK);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On a failed request, a network-busy toast replaces the online check.
                dismissProgressDialog();
                ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
            }
        });
    }

    /**
     * 发送网络请求，判断DID的从设备在互联网中是否在线
     */
    private void netCheckIsOnline(final int position, String did, String subdev) {
        // The server path sends the power-info query, uses no time string, and sends no request to
        // ip.
        LinkedHashMap<String, Object> params = RequestParamsHelper.getPowerInfoST(did, subdev);
        String param = new MyJSONObject(params).toString();
        RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {

            @Override
            public void onSuccess(int flag, JSONObject json) {
                dismissProgressDialog();
                Log.v("RemoteDeviceActivity", "------" + json.toString());
                try {
                    if (json.getString("result").equals("0")) {
                        //设备在线
                        Message msg = mHandler.obtainMessage(ONLINE_CHECK, position, 0);
                        mHandler.sendMessage(msg);
                    } else {
                        //设备离线
                        mHandler.sendEmptyMessage(OFFLINE_CHECK);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(Exception e) {
                dismissProgressDialog();
                ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
            }
        });
    }

    /**
     * The dialog is created once and reused. A touch outside it does not close it, so it stays
     * open until a callback dismisses it.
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
        // The isShowing check lets both callbacks call this without harm when the dialog was never
        // shown or is already closed.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
    }

    private void readDeviceId() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The result becomes the deviceId extra for every screen launched from here.
        deviceId = tm.getDeviceId();
    }

    /**
     * Opens SocketSetting with the controller's name, serial number, IP, code and version taken
     * from mDeviceItem, the fixed sub-device "00", and a FromActivity tag. It needs the DeviceItem
     * extra to have been supplied.
     */
    public void socket_setting(View view) {
        Intent intent = new Intent();
        Lg.i(TAG, "SocketActivity\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\u0775\ufffddeviceId\ufffd\ufffd--" + deviceId);
        Lg.i(TAG, "SocketActivity\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\u0775\ufffdmDeviceItem\ufffd\ufffd--" + mDeviceItem.toString());
        intent.putExtra("Name", mDeviceItem.getName());
        intent.putExtra("Did", mDeviceItem.getSerialNumber());
        intent.putExtra("IP", mDeviceItem.getIp());
        intent.putExtra("Code", mDeviceItem.getCode());
        intent.putExtra("Ver", mDeviceItem.getVer());
        intent.putExtra("Path", Constant.PATH);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("subDev", "00");
        intent.putExtra("FromActivity", "RemoteDeviceActivity");
        intent.setClass(this, SocketSetting.class);
        startActivity(intent);
    }

    private void checkVersion(String did, String subdev) {
        LinkedHashMap<String, Object> params = RequestParamsHelper.getSoftVersion(did, subdev);
        String param = new MyJSONObject(params).toString();
        // The bean carries DID together with Constant.DEVICE_IP and Constant.PATH1, the same
        // values checkTempHum uses for its bean.
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject json) {
                getVersion(json);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Runs on a new thread each time CHECK_TEMPHUM is handled. The request parameters and the bean
     * are built once, before the loop.
     */
    private void checkTempHum(final String did, final String subdev) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> params = RequestParamsHelper.GetTempHum(did, subdev);
                String param = new MyJSONObject(params).toString();
                DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
                // 每2秒请求一次，直到取得温度或页面停止
                while (TextUtils.isEmpty(temp) && !isStopTemp) {
                    // The request is asynchronous and the loop does not wait for its reply. After
                    // an onStart at 0 ms, requests go out at about 400, 2400 and 4400 ms, and so
                    // on, until temp is set or onStop is called.
                    RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
                        @Override
                        public void onSuccess(int flag, JSONObject json) {
                            getTempHum(json);
                        }

                        @Override
                        public void onFailed(Exception e) {
                        }
                    });
                    // An interrupt only cuts the current pause short; it is logged and the loop
                    // goes on.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void getVersion(JSONObject json) {
        if (json != null) {
            try {
                int wifi_cmd = json.getInt("wifi_cmd");
                int suc = json.getInt("suc");
                // Only a successful reply to command 0x0a updates the stored version. A missing
                // key throws JSONException, which is logged.
                if (wifi_cmd == 0x0a && suc == 0) {
                    mDeviceItem.setVer(json.getString("ver"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getTempHum(JSONObject json) {
        if (json != null) {
            try {
                int wifi_cmd = json.getInt("wifi_cmd");
                int suc = json.getInt("suc");
                // Only a successful reply to command 0x17 sets temp. TEMPHUM shows
                // the value on the UI thread.
                if (wifi_cmd == 0x17 && suc == 0) {
                    temp = json.getString("temp");
                    mHandler.sendEmptyMessage(TEMPHUM);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes for mHandler.
     */
    private static final int ONLINE_CHECK = 700;
    private static final int OFFLINE_CHECK = 800;
    private static final int TEMPHUM = 100;
    private static final int CHECK_TEMPHUM = 200;

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there, and callbacks and the polling thread reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_TEMPHUM:
                    // The sub-device is fixed at "00". Each message starts a new polling thread.
                    checkTempHum(DID, "00");
                    break;
                case TEMPHUM:
                    tv_temphum.setVisibility(View.VISIBLE);
                    // Appends the Celsius sign to the raw string from the reply.
                    tv_temphum.setText(temp + "℃");
                    break;
                case ONLINE_CHECK:
                    // arg1 holds the row index sent by the online check. The intent carries the
                    // same common extras as startIntent, plus the row's sub-type, sub-device and
                    // name.
                    int position = msg.arg1;
                    Intent intent = new Intent(RemoteDeviceActivity.this, RemoteSlaveUnit.class);
                    intent.putExtra("Id", list.get(position).getId() + "");
                    intent.putExtra("sub_type", list.get(position).getSubType());
                    intent.putExtra("sub_Dev", list.get(position).getSubDev());
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("DID", DID);
                    intent.putExtra("IP", ip);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("Title", list.get(position).getName());
                    startActivity(intent);
                    break;
                case OFFLINE_CHECK:
                    // Reached for any result other than "0", from either check path.
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_offline);
                    break;
            }
        }
    };

}
