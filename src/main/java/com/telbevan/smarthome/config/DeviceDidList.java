/*
 * Shows the devices found by a LAN search as a list and opens the entry screen for the one tapped.
 * SearchDevice hands over its results as a serializable list of DeviceItem inside the "deviceInfo"
 * bundle, and each row shows a serial number with an arrow icon. A tap passes that device's serial
 * number and key to Input_con as "did" and "code", but only for type characters 0, 1 and 8.
 */
package com.telbevan.smarthome.config;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 设备列表，可以通过局域网搜索可用的设备
public class DeviceDidList extends SearchDevice
{
    private ListView mListView;
    private SimpleAdapter listItemAdapter;
    private ArrayList<DeviceItem> list;
    private ArrayList<HashMap<String, Object>> maps;
    private List<DeviceItem> DeviceList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs SearchDevice's setup first, which creates its result lists and sets the search
        // layout; the next line replaces that layout with this screen's.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_didlist);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("deviceInfo");
        // The caller must send the list under "List" inside a "deviceInfo" bundle; getBundleExtra
        // gives null without it and this line then throws.
        list = (ArrayList<DeviceItem>) bundle.getSerializable("List");

        // 添加图标改为箭头图标
        maps = new ArrayList<HashMap<String, Object>>();
        // Rows keep the order of list, so a row position indexes straight into list in the click
        // handler.
        for (int i = 0; i < list.size(); i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemsName", list.get(i).getSerialNumber());
            map.put("icon", R.drawable.arrow);
            maps.add(map);
        }

        mListView = (ListView) findViewById(R.id.device_didlist);
        listItemAdapter = new SimpleAdapter
                (this, maps, R.layout.row, new String[] {"ItemsName", "icon"},
                        new int[] {R.id.itemname, R.id.icon});
        mListView.setAdapter(listItemAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The third character of the serial number is the device type, the same one
                // Input_con.showName maps to remote (0), socket (1) or air cleaner (8). For
                // example, a serial starting "HD1" opens the entry screen and "HD5" shows the
                // invalid-ID toast. The serial needs at least three characters.
                if (!list.get(position).getSerialNumber().substring(2, 3).equals("0")
                        && !list.get(position).getSerialNumber().substring(2, 3).equals("1")
                        && !list.get(position).getSerialNumber().substring(2, 3).equals("8"))
                {
                    Toast.makeText(DeviceDidList.this, R.string.remind_deviceIDInvalid, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("did", list.get(position).getSerialNumber());
                    // The key the device reported becomes Input_con's expected password, so the
                    // user must type the same code there.
                    intent.putExtra("code", list.get(position).getCode()); //需要传入密码
                    intent.setClass(DeviceDidList.this, Input_con.class);
                    startActivity(intent);
                }

            }
        });


        // Combines the stored socket and remote records into DeviceList; only their counts are
        // logged here.
        DeviceList = new ArrayList<DeviceItem>();
        List<DeviceItem> socketList = SocketDeviceManager.queryAllDevice(this, false); // 查询socket
        List<DeviceItem> remoteList = RemoteDeviceManager.queryAllDevice(this, false); // 查询remoter
        Log.i("long", "list2: " + socketList.size());
        Log.i("long", "list3: " + remoteList.size());
        DeviceList.clear();
        DeviceList.addAll(socketList);
        DeviceList.addAll(remoteList);
    }

    @Override
    public void go_back(View view)
    {
        // Overrides SearchDevice.go_back, so closing this screen neither stops a search nor
        // changes the progress count.
        finish();
    }



}
