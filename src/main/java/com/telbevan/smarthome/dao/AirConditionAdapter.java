/*
 * Grid adapter over air-conditioner key items. For each item it picks a mode index from the prefix
 * of the name and uses it in two parallel image tables, one for learned keys and one for unlearned
 * keys. Views are recycled and fully rebound each time.
 */
package com.telbevan.smarthome.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.communication.DeviceItem;

import java.util.List;

/**
 * 空调“更多”按键的网格。The name is the mode and temperature that AirConditionStudyMoreActivity
 * gives (e.g. "制热25℃"); the picture follows the mode and whether the key is learned.
 */
public class AirConditionAdapter extends BaseAdapter {
	/**
	 * The index order must match LEARNED and NOT_LEARNED: cooling, heating, dehumidifying,
	 * ventilation.
	 */
	private static final String[] MODES = { "制冷", "制热", "除湿", "通风" };
	private static final int[] LEARNED = { R.drawable.cooling, R.drawable.heating,
			R.drawable.dehumidification, R.drawable.ventilation };
	private static final int[] NOT_LEARNED = { R.drawable.cooling3, R.drawable.heating3,
			R.drawable.dehumidification3, R.drawable.ventilation3 };
	private Context context;
	private List<DeviceItem> list;

	public AirConditionAdapter(Context context, List<DeviceItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_aircondition, parent, false);
		}
		DeviceItem item = list.get(position);
		// A null name shows as empty text and falls back to the default mode.
		String name = item.getName() == null ? "" : item.getName();
		int mode = 0;// 没有模式时按制冷
		for (int i = 0; i < MODES.length; i++) {
			// Every prefix is checked and the last match wins; e.g. "制热25℃" matches only 制热, index
			// 1, giving heating or heating3.
			if (name.startsWith(MODES[i])) {
				mode = i;
			}
		}
		((ImageView) convertView.findViewById(R.id.iv))
				.setImageResource(item.isLearn() ? LEARNED[mode] : NOT_LEARNED[mode]);
		((TextView) convertView.findViewById(R.id.tv)).setText(name);
		return convertView;
	}
}
