/*
 * Adapter for CustomKeyBean keys shown in a grid. Each cell is one text view whose text is the key
 * name and whose background marks whether the key is learned.
 */
package com.telbevan.smarthome.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.device_remote.CustomKeyBean;

import java.util.List;

/**
 * 弹出窗口中的按键网格（电视、音响的“更多”和数字键）：按键名，已学习和未学习用不同背景。
 */
public class PopupWindowAdapter extends BaseAdapter {
	private Context context;
	private List<CustomKeyBean> list;

	public PopupWindowAdapter(Context context, List<CustomKeyBean> list) {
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
			// Recycled cells are reused; text and background are both set on every bind, so no
			// state from an earlier key carries over.
			convertView = LayoutInflater.from(context).inflate(R.layout.popuwindow_item_gv, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(list.get(position).getName());
		// button1 marks learned keys, button3 marks keys not yet learned.
		tv.setBackgroundResource(list.get(position).isLearn() ? R.drawable.button1 : R.drawable.button3);
		return convertView;
	}
}
