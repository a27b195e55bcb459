/*
 * Lists all ten remote types in one list and, on a tap, opens the setup screen for the chosen
 * type. Labels follow the language of the default locale. Every row keeps the same position as its
 * type, so the click handler only special-cases the slave device, which goes to RemoteSlaveUnitTip
 * with IP and deviceId, and the touch switches, whose indices are shifted. DID is only logged and
 * passed along, never parsed, so unlike RemoteAddRightDialog this screen puts no length rule on
 * it.
 */
package com.telbevan.smarthome.device_remote;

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
import com.telbevan.smarthome.common.BaseCommonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RemoteAddRightDialog1 extends BaseCommonActivity {

	private String[] name_chinese = {"空调","电视","音响设备","从设备","小米盒子","苹果TV","自定义","触摸开关1","触摸开关2","触摸开关3"};
	/**
	 * Parallel to name_chinese, image and images: entry i is remote type i, and the label loop
	 * copies ten entries from whichever set is chosen.
	 */
	private String[] name_english = {"Air conditioner","Television","Audio device","Slave device","Millet box","Apple TV","Custom","Touch switch 1","Touch switch 2","Touch switch 3"};
	private String[] name = new String[10];
	int[] image = { R.drawable.air_conditioner, R.drawable.television,R.drawable.audio, R.drawable.slave_unit, R.drawable.mi_box,R.drawable.apple_tv, R.drawable.custom,R.drawable.icon_rf_one_gray,R.drawable.icon_rf_two_gray,R.drawable.icon_rf_three_gray};
	int[] images = { R.drawable.air_conditioner_on, R.drawable.television_on,R.drawable.audio_on, R.drawable.slave_unit_on, R.drawable.mi_box_on,R.drawable.apple_tv_on, R.drawable.custom_on,R.drawable.icon_rf_one,R.drawable.icon_rf_two,R.drawable.icon_rf_three};
	private ListView listView;
	private ArrayList<HashMap<String, Object>>allList;
	private HashMap<String, Object> item;
	private SimpleAdapter listItemAdapter;
	private String did;
	private String ip;
	private String deviceId;
	/**
	 * Uses RemoteAddRightDialog's class name, so log lines from both screens share one tag.
	 */
	private static final String TAG = RemoteAddRightDialog.class.getSimpleName();
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);    //隐藏上方标题栏

		// Locale.getDefault() is read once here, so a later language change shows only when the
		// activity is created again.
		if ("zh".equals(Locale.getDefault().getLanguage())) {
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
			item = new HashMap<String, Object>();
			item.put("remote", image[i]);				
			item.put("ItemsName", name[i]);
			item.put("icon", R.drawable.arrow);
			// allList holds all ten rows in type order, so position indexes name and images
			// directly.
			allList.add(item);
		}		
		Lg.v(TAG, "--did--" +did);
		listItemAdapter = new SimpleAdapter(RemoteAddRightDialog1.this,allList, R.layout.row1, new String[]{
				"remote", "ItemsName", "icon" }, new int[] { R.id.remote, R.id.itemname, R.id.icon });
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (3==position) {
					Intent intent = new Intent();
					intent.putExtra("index", 4);
					intent.putExtra("IP", ip);
					intent.putExtra("DID", did);
					intent.putExtra("deviceId", deviceId);
					intent.setClass(RemoteAddRightDialog1.this, RemoteSlaveUnitTip.class);
					startActivity(intent);
				}else if (7==position||8==position||9==position) {
					Intent intent = new Intent();					
					intent.putExtra("DID", did);
					intent.setClass(RemoteAddRightDialog1.this, RemoteDeviceActivity.class);
					intent.putExtra("RemoteName",name[position]);
					intent.putExtra("RemoteImage",images[position]);
					intent.putExtra("index", position+6);  //触摸开关1-3的位置为7，8，9，index为13，14，15
					startActivity(intent);
				}else{
					Intent intent = new Intent();					
					intent.putExtra("DID", did);
					intent.setClass(RemoteAddRightDialog1.this, RemoteDeviceActivity.class);
					intent.putExtra("RemoteName",name[position]);
					intent.putExtra("RemoteImage",images[position]);
					intent.putExtra("index", position+1);
					startActivity(intent);
				}
			}
		});
	}
	public void go_back(View V) {
		finish();
	}
}
