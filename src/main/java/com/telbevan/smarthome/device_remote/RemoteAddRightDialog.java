/*
 * Lists the remote types that can be added and, on a tap, opens the setup screen for the chosen
 * type. onCreate picks Chinese or English labels, builds one row map per type, and fills two
 * lists: one without the slave device and one without the three touch switches. The fifth
 * character of the DID extra picks which list is shown. The click handler turns the tapped row
 * back into its type and starts either RemoteDeviceActivity with an index, label and highlighted
 * icon, or, for the slave device, RemoteSlaveUnitTip with the IP and deviceId.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.common.SwitchSound;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteAddRightDialog extends Activity {

	/**
	 * The label arrays, name, image and images run in parallel: entry i in each is the same remote
	 * type, so all need ten entries in the same order.
	 */
	private String[] name_chinese = {"空调","电视","音响设备","从设备","小米盒子","苹果TV","自定义","触摸开关1","触摸开关2","触摸开关3"};
	private String[] name_english = {"Air Conditioning","TV","Audio equipment","Slave device","MilletBox","Apple TV","Custom","RF One","RF Two","RF Three"};
	private String[] name = new String[10];
	int[] image = { R.drawable.air_conditioner, R.drawable.television,R.drawable.audio, R.drawable.slave_unit, R.drawable.mi_box,R.drawable.apple_tv, R.drawable.custom,R.drawable.icon_rf_one_gray,R.drawable.icon_rf_two_gray,R.drawable.icon_rf_three_gray};
	/**
	 * Highlighted icons passed on as RemoteImage, while image holds the gray ones shown in the
	 * rows.
	 */
	int[] images = { R.drawable.air_conditioner_on, R.drawable.television_on,R.drawable.audio_on, R.drawable.slave_unit_on, R.drawable.mi_box_on,R.drawable.apple_tv_on, R.drawable.custom_on,R.drawable.icon_rf_one,R.drawable.icon_rf_two,R.drawable.icon_rf_three};
	private ListView listView;
	private ArrayList<HashMap<String, Object>>allList;
	private HashMap<String, Object> item;
	private SimpleAdapter listItemAdapter;
	private String did;
	private String ip;
	private String deviceId;
	/**
	 * True when the DID's fifth character is "2". It decides both which list is shown and how a
	 * tapped row maps back to a type.
	 */
	private boolean isRF=false;
	private static final String TAG = RemoteAddRightDialog.class.getSimpleName();
	/**
	 * Every type except the slave device, so rows 0–8 hold types 0–2 and 4–9.
	 */
	private ArrayList<HashMap<String, Object>>RF_list;
	/**
	 * Types 0–6 with no touch switches, so the row position equals the type number.
	 */
	private ArrayList<HashMap<String, Object>>IR_list;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //隐藏上方标题栏
		RF_list= new ArrayList<HashMap<String, Object>>();
		IR_list= new ArrayList<HashMap<String, Object>>();
		if ("zh".equals(SwitchSound.getLanguagePrefs(this, "zh"))) {
			for (int  i = 0; i < name.length; i++) {
				name[i] = name_chinese[i];
			}
		} else {
			for (int  i = 0; i < name.length; i++) {
				name[i] = name_english[i];
			}
		}
		setContentView(R.layout.remote_add_right_dialog);
		Intent intent = getIntent();
		did = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		deviceId = intent.getStringExtra("deviceId");
		listView =(ListView)findViewById(R.id.listview1);
		allList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < name.length; i++) {
			// One map per type, added by reference to each list that includes it.
			item = new HashMap<String, Object>();
			item.put("remote", image[i]);				
			item.put("ItemsName", name[i]);
			item.put("icon", R.drawable.arrow);
			if (i!=3) {
				RF_list.add(item);
			}
			if (!((i==7)||(i==8)||(i==9))) {
				IR_list.add(item);
			}			
			allList.add(item);
		}		
		Lg.v(TAG, "--did--" +did);
		// Reads the character at index 4. A null DID, or one shorter than five characters, throws
		// here before any list is shown.
		isRF = did.substring(4, 5).equals("2");
		if (isRF) {
			listItemAdapter = new SimpleAdapter(RemoteAddRightDialog.this,RF_list, R.layout.row1, new String[]{
					"remote", "ItemsName", "icon" }, new int[] { R.id.remote, R.id.itemname, R.id.icon });
		}else{
			listItemAdapter = new SimpleAdapter(RemoteAddRightDialog.this,IR_list, R.layout.row1, new String[]{
					"remote", "ItemsName", "icon" }, new int[] { R.id.remote, R.id.itemname, R.id.icon });
		}
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isRF) {
					Intent intent = new Intent();					
					intent.putExtra("DID", did);
					intent.setClass(RemoteAddRightDialog.this, RemoteDeviceActivity.class);
					// Rows 3–5 sit one place before their type because the slave device is
					// skipped, so type = position+1 and index = type+1. For example, row 4 is
					// Apple TV (type 5) and sends index 6.
					if (3==position||4==position||5==position) {
						intent.putExtra("index", position+2);
						intent.putExtra("RemoteName",name[position+1]);
						intent.putExtra("RemoteImage",images[position+1]);
					}else if (6==position||7==position||8==position) {
						intent.putExtra("RemoteName",name[position+1]);
						intent.putExtra("RemoteImage",images[position+1]);
						intent.putExtra("index", position+7);
					}else{
						intent.putExtra("RemoteName",name[position]);
						intent.putExtra("RemoteImage",images[position]);
						intent.putExtra("index", position+1);
					}
					startActivity(intent);
				}else{
					// Row 3 is the slave device here. It gets a fixed index 4 and is the only
					// branch that sends IP and deviceId.
					if (3==position) {
						Intent intent = new Intent();
						intent.putExtra("index", 4);
						intent.putExtra("IP", ip);
						intent.putExtra("DID", did);
						intent.putExtra("deviceId", deviceId);
						intent.setClass(RemoteAddRightDialog.this, RemoteSlaveUnitTip.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						// Row equals type, so indices run from 1 to 7.
						intent.putExtra("index", position+1);
						intent.putExtra("RemoteName",name[position]);
						intent.putExtra("RemoteImage",images[position]);
						intent.putExtra("DID", did);
						intent.setClass(RemoteAddRightDialog.this, RemoteDeviceActivity.class);
						startActivity(intent);
					}
				}
				
			}
		});
	}
	public void go_back(View V) {
		finish();
	}
}
