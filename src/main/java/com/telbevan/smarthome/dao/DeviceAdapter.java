/*
 * BaseAdapter that shows a List<DeviceItem> in one of three layouts, chosen by the type given to
 * the constructor. Device types get a grid tile with a name and a status icon, TIMING gets a row
 * with time, days and a toggle, and PUSH_MESSAGE gets a message row. Click and long-click
 * listeners set later are attached to a tile's image when it is bound, and setting one refreshes
 * the list so visible tiles pick it up. Timer rows parse getTm() as "hour-minute-day-day…", and
 * getweek turns each day number into text.
 */
package com.telbevan.smarthome.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;

import java.util.Arrays;
import java.util.List;

@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
public class DeviceAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceItem> mDeviceList;
	// Fixed for the adapter's lifetime; it chooses both the layout in getView and the icon set in
	// showImage.
	private int mType;
	public static final int SOCKET_DEVICE = 1;
	public static final int PUSH_MESSAGE = 6;
	public static final int RECT = 2;
	public static final int REMOTE = 3;
	public static final int TIMING = 4;
	public static final int REMOTE_DEVICE = 5;
	public static final int AIR_CLEANER = 7;

	// Receives the tapped tile's image view and its list position.
	public interface AdapterClickListener {
		void onClick(View view, int position);
	}

	public interface AdapterLongClickListener {
		boolean onLongClick(View view, int position);
	}

	public DeviceAdapter(Context context, List<DeviceItem> deviceItems, int type) {
		mContext = context;
		mDeviceList = deviceItems;
		mType = type;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDeviceList == null ? 0 : mDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DeviceItem, so callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private AdapterLongClickListener longClick;

	// The position is captured when the view is bound, so a recycled view gets a new listener in
	// each getView call.
	private void setOnItemLongClick(ImageView iv, final AdapterLongClickListener l, final int position) {
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return l.onLongClick(v, position);
			}
		});
	}

	private AdapterClickListener click;

	private void setOnItemClick(ImageView iv, final AdapterClickListener l, final int position) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v, position);
			}
		});
	}

	// Listeners are attached only inside getView, so notifyDataSetChanged rebinds the visible
	// tiles; without it they would keep their old listener or have none.
	public void setOnClick(AdapterClickListener l) {
		this.click = l;
		notifyDataSetChanged();
	}

	public void setOnLongClick(AdapterLongClickListener l) {
		this.longClick = l;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mType == DeviceAdapter.SOCKET_DEVICE || mType == DeviceAdapter.REMOTE_DEVICE || mType == DeviceAdapter.RECT || mType == DeviceAdapter.REMOTE
				|| mType == DeviceAdapter.AIR_CLEANER) {
			GridViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);

				viewholder = new GridViewHolder();
				viewholder.deviceIv = (ImageView) convertView.findViewById(R.id.gridview_img);
				viewholder.deviceTv = (TextView) convertView.findViewById(R.id.gridview_text);

				convertView.setTag(viewholder);
			} else {
				viewholder = (GridViewHolder) convertView.getTag();
			}
			viewholder.deviceTv.setText(mDeviceList.get(position).getName());
			// The first entry is always drawn as the add tile, whatever its online state.
			if (position == 0) {
				viewholder.deviceIv.setBackgroundResource(R.drawable.add_device_off);
			} else {
				viewholder.deviceTv.setText(mDeviceList.get(position).getName());
				showImage(viewholder.deviceIv, mDeviceList.get(position).isOnline(), position);
			}

			if (longClick != null) {
				setOnItemLongClick(viewholder.deviceIv, longClick, position);
			}
			if (click != null) {
				setOnItemClick(viewholder.deviceIv, click, position);
			}


		} else if (mType == DeviceAdapter.TIMING) {
			ListViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, parent, false);
				viewholder = new ListViewHolder();

				viewholder.timeTv = (TextView) convertView.findViewById(R.id.selectTime);
				viewholder.weekTv = (TextView) convertView.findViewById(R.id.selectWeek);
				viewholder.tobtn = (ToggleButton) convertView.findViewById(R.id.tog_btn);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ListViewHolder) convertView.getTag();
			}

			// 设置定时按钮状态
			viewholder.tobtn.setClickable(false);
			viewholder.tobtn.setFocusable(false);
			viewholder.tobtn.setFocusableInTouchMode(false);
			Log.i("tst", "adpater runs!!");
			String select_week = "";
			// "1"/"01" checks the toggle and "0"/"00" unchecks it. Any other value leaves whatever
			// state the recycled view already had.
			if (mDeviceList.get(position).getOn2().equals("1") || mDeviceList.get(position).getOn2().equals("01")) {

				viewholder.tobtn.setChecked(true);
			} else if (mDeviceList.get(position).getOn2().equals("0") || mDeviceList.get(position).getOn2().equals("00")) {

				viewholder.tobtn.setChecked(false);
			}

			// 设置插座的开关时间和重复周
			if (mDeviceList.get(position).getTm() != null) {
				// For example, "8-5-1-3-5" splits into [8,5,1,3,5]. The time becomes "08:05" and
				// days 1, 3, 5 become the Monday, Wednesday and Friday strings.
				String[] tmFields = mDeviceList.get(position).getTm().split("-");
				String time = String.format("%1$02d", Integer.valueOf(tmFields[0])) + ":" + String.format("%1$02d", Integer.valueOf(tmFields[1]));
				viewholder.timeTv.setText(time);
				Log.i("tst", "timeTv.set time: " + time );
				
				// Exactly two fields means no day list, so the row shows single time. String.split
				// drops trailing empty strings, so "8-5-" also gives two fields.
				if(2 != tmFields.length){	//当tmFields第二个元素之后没有别的元素时不依次查
					int[] weeknumber = new int[tmFields.length - 2];
					//从第三个字符开始依次截取数字
					for (int i = 0; i < weeknumber.length; i++) {
						// Any empty day field stores -1 at index 0, not at index i. For "8-5--3"
						// the array becomes [-1,3], which sorts with -1 first and shows single
						// time.
						if (!"".equals(tmFields[i + 2])) {
							weeknumber[i] = Integer.valueOf(tmFields[i + 2]);
						} else {
							weeknumber[0] = -1;
						}
					}
					//先排序
					Arrays.sort(weeknumber);
					//当字符串周数有7个时  设置周为"天天"
					//0表示从周日开始排序
					if(weeknumber.length == 7){
						select_week = mContext.getString(R.string.every_day);
					}else{
						// The branch that starts at 0 and the one that starts at 1 build the same
						// text; only the -1 branch shows something different.
						if(weeknumber[0] == 0){
							for(int i=0; i<weeknumber.length; i++){
								select_week += getweek(weeknumber[i]);
							}
						}else if(-1 == weeknumber[0]){		//当没有周数时默认为单次
							select_week = mContext.getString(R.string.single_time);
						}else{		//从1开始排序
							for (int weekday : weeknumber) {
								select_week += getweek(weekday);
								}
						}
					
						Log.i("tst", "timeTv.set week: " + select_week);
					}
				}else{
					select_week = mContext.getString(R.string.single_time);
				}
			} else {
				Log.i(Constant.TAG, "\ufffd\ufffd\u02b1mDeviceList\ufffd\ufffd\ufffd\u01ff\u0575\u0123\ufffd");
				Log.i("tst", "single_time!!");
				select_week = mContext.getString(R.string.single_time);
			}
			viewholder.weekTv.setText(select_week);
		}

		else if (mType == DeviceAdapter.PUSH_MESSAGE) {

			MessageViewHolder msgViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item, parent, false);
				msgViewHolder = new MessageViewHolder();
				msgViewHolder.imagView = (ImageView) convertView.findViewById(R.id.window_msg_img);
				msgViewHolder.textView = (TextView) convertView.findViewById(R.id.window_msg_txt);
				convertView.setTag(msgViewHolder);
			} else {
				msgViewHolder = (MessageViewHolder) convertView.getTag();
			}
			// A null or empty serial leaves the row with whatever text and image its recycled view
			// had.
			if (mDeviceList.get(position).getSerialNumber() != null && !"".equals(mDeviceList.get(position).getSerialNumber())) {
				msgViewHolder.textView.setText(mDeviceList.get(position).getSerialNumber());
				msgViewHolder.imagView.setBackgroundResource(R.drawable.msg_item_normal);
			}
		}
		return convertView;
	}

	// Picks the online or offline drawable for the adapter type. For REMOTE both states use the
	// item's own image resource.
	private void showImage(ImageView imageview, boolean bool, int position) {
		Log.i("isonline", "list 显示在线的位置是---->" + position + "online: " + bool);
		if (mType == DeviceAdapter.SOCKET_DEVICE) {
			imageview.setBackgroundResource(bool ? R.drawable.socket_image_on : R.drawable.socket_image_off);
		} else if (mType == DeviceAdapter.REMOTE_DEVICE) {
			imageview.setBackgroundResource(bool ? R.drawable.remoteonline : R.drawable.remoteoffline);
		} else if (mType == DeviceAdapter.RECT) {
			imageview.setBackgroundResource(bool ? R.drawable.socket_on : R.drawable.socket_off);
		} else if (mType == DeviceAdapter.REMOTE) {
			imageview.setBackgroundResource(bool ? mDeviceList.get(position).getImageview() : mDeviceList.get(position).getImageview());
		}  else if (mType == DeviceAdapter.AIR_CLEANER) {
			imageview.setBackgroundResource(bool ? R.drawable.aircleaner_online : R.drawable.aircleaner_offline);
		}
	}

	// 定义返回星期的方法
	public String getweek(int weekday) {
		String selectweek = null;
		switch (weekday) {
		case 0:
			selectweek = mContext.getString(R.string.sunday) + " ";
			break;
		case 1:
			selectweek = mContext.getString(R.string.monday) + " ";
			break;
		case 2:
			selectweek = mContext.getString(R.string.tuesday) + " ";
			break;
		case 3:
			selectweek = mContext.getString(R.string.wednesday) + " ";
			break;
		case 4:
			selectweek = mContext.getString(R.string.thursday) + " ";
			break;
		case 5:
			selectweek = mContext.getString(R.string.friday) + " ";
			break;
		case 6:
			selectweek = mContext.getString(R.string.saturday) + " ";
			break;
		}
		return selectweek;
	}

	// Holders keep the child views found once per inflated view and stored as its tag, so reuse
	// skips findViewById.
	private static class GridViewHolder {
		ImageView deviceIv;
		TextView deviceTv;
	}

	private static class ListViewHolder {
		TextView timeTv;
		TextView weekTv;
		ToggleButton tobtn;
	}

	private static class MessageViewHolder {
		ImageView imagView;
		TextView textView;
	}
}
