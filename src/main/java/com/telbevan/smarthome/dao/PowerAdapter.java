/*
 * Builds the grid cells for a list of DeviceItem objects. The layout depends on a mode fixed at
 * construction. In MONTHLY mode, each cell shows the device's name and image resource and is sized
 * as a square derived from the screen width. In ACTUAL mode, the same layout is inflated and
 * returned without any device data filled in.
 */
package com.telbevan.smarthome.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;

import java.util.List;

public class PowerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * ACTUAL and MONTHLY are the values the getView switch acts on; any other type falls to the
	 * default branch and no view is built.
	 */
	public static final int ACTUAL = 1;
	public static final int MONTHLY = 2;

	private int type;

	/**
	 * The caller's list is kept by reference, so its size and contents are read live at each
	 * getCount and getView call.
	 */
	private List<DeviceItem> deviceList;

	public PowerAdapter(Context context,
			List<DeviceItem> deviceList, int type) {
		this.context = context;
		this.deviceList = deviceList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so every call inflates a new view.
		View view = null;
		switch (type) {
		case ACTUAL:
			view = View.inflate(context, R.layout.gridview_item, null);
			break;
		case MONTHLY:
			view = View.inflate(context, R.layout.gridview_item, null);
			ImageView deviceImg = (ImageView) view
					.findViewById(R.id.gridview_img);
			TextView deviceTv = (TextView) view
					.findViewById(R.id.gridview_text);
			deviceTv.setText(deviceList.get(position).getName());
			// Integer arithmetic: with SCREEN_WIDTH 1080 each cell is 1080/2-50 = 490 pixels
			// square; with 1081 the result is still 490.
			view.setLayoutParams(new AbsListView.LayoutParams(Constant.SCREEN_WIDTH/2-50, Constant.SCREEN_WIDTH/2-50));
		
			if (deviceList.get(position).isOnline()) {
				deviceImg.setBackgroundResource(deviceList.get(position).getImageview());
			} else {
				deviceImg.setBackgroundResource(deviceList.get(position).getImageview());
			}

			break;
		default:
			break;
		}
		return view;
	}
}
