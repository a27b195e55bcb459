/*
 * Collects a device's name, ID and six-digit code and stores the device in the socket, remote or
 * air-cleaner table. onCreate takes the ID from a "bean" extra, a "result" string or a "did"
 * extra, fills the form through showName and loads every stored record into DeviceList. save
 * checks the fields and picks the table from the ID prefix. It then adds a new record, or updates
 * one already found in DeviceList, and returns to MainActivity with the saved values. A typed code
 * that differs from the expected one stops the save with an error dialog.
 */
package com.telbevan.smarthome.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.smarthome.ErrorDialog;
import com.telbevan.smarthome.MainActivity;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class Input_con extends AddDeviceActivity
{
    /**
     * name, did and code hold the values last read by save; startMainActivity sends them on as
     * extras.
     */
    private String result, code, expectedCode, did, name;
    private EditText deviceName, deviceDid, deviceCode;
    /**
     * Snapshot of all three tables taken in onCreate; save uses it to choose between adding and
     * updating.
     */
    private List<DeviceItem> DeviceList = null;
    /**
     * Type flags first set by showName and then overwritten by save from the ID prefix before any
     * store call.
     */
    private boolean isRemote = false;
    private boolean isIntranet = false;
    private boolean isAirCleaner = false;
    private Intent intent;
    public ErrorDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_conn);

        deviceName = (EditText) findViewById(R.id.DeviceName);
        deviceDid = (EditText) findViewById(R.id.DeviceDid);
        deviceCode = (EditText) findViewById(R.id.DeviceCode);

        intent = getIntent();
        // This local only seeds the form; save reads the ID back from the ID field, not from this
        // extra.
        String did = intent.getStringExtra("did");
        // expectedCode is the expected password; when it is given, save refuses to store anything
        // unless the typed code equals it.
        expectedCode = intent.getStringExtra("code");//传入的密码

        // A bean replaces the "code" extra as the expected password. Its ID goes to showName
        // without a length check, so it needs at least three characters.
        DeviceItemBean bean = (DeviceItemBean) getIntent().getSerializableExtra("bean");
        if(bean!=null){
            expectedCode = bean.getKey();//传入的密码
            showName(bean.getDeviceId());

        }


        result = intent.getStringExtra("result");
        if (result != null && result.contains("#"))
        {
            // result has the form "prefix#ID"; the second field is the device ID, shown when it is
            // long enough for showName, as did below.
            String[] result_msg = result.split("#");
            if (result_msg.length > 1 && result_msg[1].length() > 2)
                showName(result_msg[1]);
        }
        // When several sources are present, showName runs for each one and the last, did, decides
        // the ID and name shown.
        if (did != null && did.length() > 2)
        {
            isIntranet = true;
            showName(did);
        }

        // Records from all three tables are merged so that a match in any of them leads save to
        // the update path.
        DeviceList = new ArrayList<DeviceItem>();
        List<DeviceItem> socketList = SocketDeviceManager.queryAllDevice(this, false); // 查询socket
        List<DeviceItem> remoteList = RemoteDeviceManager.queryAllDevice(this, false); // 查询remoter
        List<DeviceItem> cleanerList = AirCleanerDeviceManager.queryAllDevice(this, false); //// 查询空气净化器

        DeviceList.clear();
        DeviceList.addAll(socketList);
        DeviceList.addAll(remoteList);
        DeviceList.addAll(cleanerList);
    }

    /**
     * Reads the type from the ID's third character, shows the stored name from the matching table
     * or a default name when none is stored, and sets the type flags. isAirCleaner is only ever
     * set true here, never cleared. A third character other than 0, 1 or 8 leaves the name and
     * flags unchanged. The ID field is locked in every case, so the user cannot edit a supplied
     * ID.
     */
    private void showName(String did)
    {
        deviceDid.setText(did);
        if (did.substring(2, 3).equals("1"))
        { // 若是socket
            String name = SocketDeviceManager.queryDeviceName(this.getApplicationContext(), did);
            deviceName.setText(name == null ? getString(R.string.socket_name) : name);
            isRemote = false;
        }
        else if (did.substring(2, 3).equals("0"))
        { // 若是remote
            String name = RemoteDeviceManager.queryDeviceName(this.getApplicationContext(), did);
            deviceName.setText(name == null ? getString(R.string.remoter_name) : name);
            isRemote = true;
        }
        else if (did.substring(2, 3).equals("8"))
        { // 若是空气净化器
            String name = AirCleanerDeviceManager.queryDeviceName(this.getApplicationContext(), did);
            deviceName.setText(name == null ? getString(R.string.air_cleaner_name) : name);
            isAirCleaner = true;
        }
        deviceDid.setFocusable(false);
        deviceDid.setFocusableInTouchMode(false);
    }

    public void cancel(View view)
    {
        // Returns to MainActivity with CLEAR_TOP and no extras; nothing is stored.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void save(View view)
    {
        name = deviceName.getText().toString();
        did = deviceDid.getText().toString();
        code = deviceCode.getText().toString();

        // Only one toast is shown, checked in the order name, ID, code, so an empty name hides the
        // other missing fields.
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(name) || TextUtils.isEmpty(code))
        {
            if (TextUtils.isEmpty(name))
                ToastUtils.showToastShortOnce(this.getApplicationContext(), R.string.remind_NameInputNull);
            else if (TextUtils.isEmpty(did))
                ToastUtils.showToastShortOnce(this.getApplicationContext(), R.string.remind_DidInputNull);
            else if (TextUtils.isEmpty(code))
                ToastUtils.showToastShortOnce(this.getApplicationContext(), R.string.remind_CodeInputNull);

            return;
        }
        // The code must be exactly six characters; for example, "12345" and "1234567" are both
        // refused.
        if (code.length() != 6)
        {
            ToastUtils.showToastShortOnce(this.getApplicationContext(), R.string.remind_PSWInputLength);
            return;
        }
        if (!did.startsWith("HD"))
        {
            Toast.makeText(this, R.string.remind_deviceDIDInputErr, Toast.LENGTH_SHORT).show();
            return;
        }
        // A typed ID never went through showName: its third character picks the table here too.
        isRemote = did.startsWith("HD0");
        // Example: "HD8…" gives isRemote false and isAirCleaner true, while "HD1…" or any other
        // third character gives both false and so selects the socket table. A bare "HD" passes the
        // prefix check and is treated as a socket.
        isAirCleaner = did.startsWith("HD8");

        // 对密码正确性的判断
        if(expectedCode != null && (!TextUtils.equals(expectedCode, code)))
        {
            // Typed and scanned entries bring no expected password; they are stored with the
            // typed one.
            showErrorDialog();
            return;
        }

        // 在数据库中查询是否存在
        int pos = -1;
        // Linear search by serial number; the first match switches to updating, but the table
        // updated still comes from the prefix flags, not from the table the match came from.
        for (int i = 0; i < DeviceList.size(); i++)
        {
            if (did.equals(DeviceList.get(i).getSerialNumber()))
            {
                pos = i;break;
            }
        }
        // 若数据中无此插座，则新建记录
        if (-1 == pos)
        {
            if (name == "" || did == "" || code == "")
            {
                return;
            }
            // isRemote is tested before isAirCleaner, and both cannot be true at once because they
            // come from different prefixes.
            if (expectedCode == null)
            {
                Log.i("ing", "code2 is null!!!, config psw may wrong.");
                if (isRemote)
                {
                    RemoteDeviceManager.addDevice(this.getApplicationContext(), did, name, code); // 把新的遥控器和密码插入遥控器数据库
                }
                else
                {
                    Log.i("code", "insert to db!");
                    if(isAirCleaner)
                    {
                        AirCleanerDeviceManager.addDevice(this.getApplicationContext(), did, name, code); // 把新的空气净化器设备插入空气净化器数据库
                    }
                    else
                    {
                        SocketDeviceManager.addDevice(this.getApplicationContext(), did, name, code); // 把新的插座和密码插入插座数据库
                    }
                }
                startMainActivity();
                return;
            }
            if (TextUtils.equals(expectedCode, code))
            { // 若连接密码正确
                if (isRemote)
                {
                    Log.i("code", "insert to db!");
                    RemoteDeviceManager.addDevice(this.getApplicationContext(), did, name, code);// 把新的遥控器和密码插入遥控器数据库
                }
                else
                {
                    Log.i("code", "insert to db!");
                    if(isAirCleaner)
                    {
                        AirCleanerDeviceManager.addDevice(this.getApplicationContext(), did, name, code); // 把新的空气净化器设备插入空气净化器数据库
                    }
                    else
                    {
                        SocketDeviceManager.addDevice(this.getApplicationContext(), did, name, code); // 把新的插座和密码插入插座数据库
                    }
                }
                startMainActivity();
                return;
            }
            else
            {
                Log.i("code", "code mismatch for " + did);
                return;
            }
        }
        else // 若已存在,将其更新
        {
            // 更新设备信息
            if (isRemote)
            { // 若更新对象为remote
                RemoteDeviceManager.updateDevice(this.getApplicationContext(), did, name, code);
            }
            else if (isAirCleaner) // 若更新对象为空气净化器设备
            {
                AirCleanerDeviceManager.updateDevice(this.getApplicationContext(), did, name, code);
            }
            else // 更新对象为插座设备
            {
                SocketDeviceManager.updateDevice(this.getApplicationContext(), did, name, code);
            }
            // Both the add and update paths end by handing the saved values to MainActivity.
            startMainActivity();
            return;
        }
    }

    /**
     * Logs every stored socket's ID, then brings MainActivity to the top with CLEAR_TOP and passes
     * the name, ID, code and type flags as extras. save must have set these fields before calling
     * it.
     */
    private void startMainActivity()
    {
        // 测试用输出数据库
        List<DeviceItem> mlist = SocketDeviceManager.queryAllDevice(this, true);
        for (int i = 0; i < mlist.size(); i++)
            Lg.d("insert", "sqlite--did--" + mlist.get(i).getSerialNumber());
        // 输出结束

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NAME", name);
        intent.putExtra("DID", did);
        intent.putExtra("CODE", code);
        intent.putExtra("isRemote", isRemote);
        intent.putExtra("isAirCleaner", isAirCleaner);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.i("in", "input_con: " + name + " " + did + " " + isRemote);
        startActivity(intent);
    }

    /**
     * Creates the dialog once and reuses it. It is not shown while the activity is finishing or
     * while it is already visible, so repeated failed saves do not stack dialogs.
     */
    public void showErrorDialog()
    {
        if(mDialog == null)
        {
            mDialog = new ErrorDialog(this);
        }
        if(!isFinishing())
            if(!mDialog.isShowing())
                mDialog.show();
    }
}
