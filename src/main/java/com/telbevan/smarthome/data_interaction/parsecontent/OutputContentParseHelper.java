/*
 * Builds lists of MainDataBean from the socket, remote and air-cleaner device tables, each main
 * bean carrying SubDataBean entries read from per-device tables. The socket and remote methods
 * share one pattern: query the main device list, skip its first row, look for a table named after
 * the serial number without hyphens, and fill sub-beans from it when it exists. Before filling,
 * setMainBeanEmpty and setSubDataBeanEmpty give each field an empty string or a new empty list, so
 * a missing table leaves placeholder values. For remote devices, a further table per sub-device
 * supplies custom keys, extra key names and IR codes.
 */
package com.telbevan.smarthome.data_interaction.parsecontent;

import android.content.Context;
import android.text.TextUtils;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.common.CommonUtils;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.CustomKeySqliteManager;
import com.telbevan.smarthome.dao.DatabaseHelper;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.data_interaction.bean.CustomBean;
import com.telbevan.smarthome.data_interaction.bean.MainDataBean;
import com.telbevan.smarthome.data_interaction.bean.SubDataBean;
import com.telbevan.smarthome.device_remote.CustomKeyBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OutputContentParseHelper {
	private static final String Aircondition_MORE_SIGN = "More";
	private static final String Audio_SIGN_WINDOW = "window";
	private static final String TV_MORE_SIGN = "more";
	private static final String TAG = OutputContentParseHelper.class
			.getSimpleName();
	// The index of a custom key's icon is its position in this array
	private static final int[] drawables = { R.drawable.cooling3,
			R.drawable.heating3, R.drawable.dehumidification3,
			R.drawable.ventilation3, R.drawable.go_back3, R.drawable.next3,
			R.drawable.audio_more3, R.drawable.stop3, R.drawable.previous3,
			R.drawable.loop3, R.drawable.set3, R.drawable.mute3,
			R.drawable.button_add3, R.drawable.button_down3, R.drawable.num_key3,
			R.drawable.button_sub3, R.drawable.button_up3, R.drawable.button3,
			R.drawable.rf_on2, R.drawable.rf_off2, R.drawable.rf_a2,
			R.drawable.rf_b2, R.drawable.rf_c2, R.drawable.rf_d2,
			R.drawable.rf_e2 };

	/**
	 * Each device's sub-devices come from a table named after its serial number with hyphens
	 * removed. If that table is absent, dev keeps the one placeholder from setMainBeanEmpty.
	 */
	public static List<MainDataBean> outputSocketDevice(Context context) {
		List<MainDataBean> mList = new ArrayList<MainDataBean>();
		List<DeviceItem> alist = SocketDeviceManager.queryAllDevice(context,
				false);
		Lg.i(TAG, "-SocketDevice-alist--" + alist.size());
		// The loop starts at 1, so the first row from queryAllDevice never becomes a MainDataBean,
		// and a result of zero or one row returns an empty list.
		for (int i = 1; i < alist.size(); i++) {
			MainDataBean mBean = new MainDataBean();
			setMainBeanEmpty(mBean);
			// A serial such as A-B-C gives the table name ABC.
			String tableName = alist.get(i).getSerialNumber()
					.replace("-", "");
			if (CommonUtils.tabIsExist(tableName, DatabaseHelper
					.getInstance(context).getReadableDatabase())) {
				List<DeviceItem> blist = SocketDeviceManager
						.querySocketDevice(context, tableName);
				Lg.i(TAG, "-SocketDevice-blist--" + blist.size());
				List<SubDataBean> nList = new ArrayList<SubDataBean>();
				for (int j = 1; j < blist.size(); j++) {
					SubDataBean sbean = new SubDataBean();
					setSubDataBeanEmpty(sbean);
					sbean.setDevId(blist.get(j).getSerialNumber());
					sbean.setSubDevType(blist.get(j).getSubType());
					sbean.setName(blist.get(j).getName());
					sbean.setIndex(blist.get(j).getIndex() + "");
					nList.add(sbean);
				}
				// This replaces the one-entry placeholder list, so a table with a single row
				// leaves dev empty.
				mBean.setDev(nList);
			}
			// These are set after setMainBeanEmpty, so they overwrite its empty strings.
			mBean.setUdid(alist.get(i).getSerialNumber());
			mBean.setName(alist.get(i).getName());
			mBean.setKey(alist.get(i).getCode());
			mList.add(mBean);
		}
		return mList;
	}

	public static List<MainDataBean> outputRemoteDevice(Context context) {
		List<MainDataBean> mList = new ArrayList<MainDataBean>();
		List<DeviceItem> alist = RemoteDeviceManager.queryAllDevice(context,
				false);
		Lg.i(TAG, "alist--" + alist.size());
		for (int i = 1; i < alist.size(); i++) {
			MainDataBean mBean = new MainDataBean();
			setMainBeanEmpty(mBean);
			String tableName = alist.get(i).getSerialNumber()
					.replace("-", "");
			if (CommonUtils.tabIsExist(tableName, DatabaseHelper
					.getInstance(context).getReadableDatabase())) {
				List<DeviceItem> blist = RemoteDeviceManager
						.queryAllRemoteDevice(context, tableName, false);
				Lg.i(TAG, "blist--" + blist.size());
				List<SubDataBean> nList = new ArrayList<SubDataBean>();
				for (int j = 1; j < blist.size(); j++) {
					SubDataBean sbean = new SubDataBean();
					setSubDataBeanEmpty(sbean);
					// index chooses the branch below: 7 reads keys through CustomKeySqliteManager,
					// and any other value reads remote keys; it also decides which lists get
					// attached.
					int index = blist.get(j).getIndex();
					Lg.d(TAG, "--------index-------" + index);
					sbean.setDevId(blist.get(j).getSerialNumber());
					sbean.setName(blist.get(j).getName());
					sbean.setIndex(blist.get(j).getIndex() + "");
					sbean.setSubDevType(blist.get(j).getSubType());
					// This overwrites the devId set from getSerialNumber above, so the sub-bean
					// ends up with getSubDev's value.
					sbean.setDevId(blist.get(j).getSubDev());
					// The key table name is the device table name followed by the sub-device id,
					// so ABC with id 4 gives ABC4. When that table is missing, the sub-bean keeps
					// its empty lists.
					String table_key = tableName + blist.get(j).getId();
					if (CommonUtils.tabIsExist(table_key, DatabaseHelper
							.getInstance(context).getReadableDatabase())) {
						Lg.i(TAG, "-----table_key-----" + table_key);
						ArrayList<CustomBean> custom = new ArrayList<CustomBean>();
						ArrayList<String> more = new ArrayList<String>();
						ArrayList<LinkedHashMap<String, String>> ircodes = new ArrayList<LinkedHashMap<String, String>>();

						if (index != 7) {
							List<DeviceItem> clist = RemoteDeviceManager.queryAllRemoteKey(
									context, table_key);
							// Twelve placeholder slots, positions 0 to 11, which window and more
							// signs overwrite by number.
							for (int m = 0; m < 12; m++) {
								more.add("自定义");
							}
							for (int k = 0; k < clist.size(); k++) {
								String sign = clist.get(k).getSign();
								if (!TextUtils.isEmpty(sign)) {
									// window is tested before more. Both tests use contains and
									// then parse the text after the prefix length, so the sign
									// more5 gives 5 and slot 5 gets the key's name. A suffix that
									// does not parse gives 0 from stringToInt, so slot 0 is
									// written.
									if (sign.contains(Audio_SIGN_WINDOW)) {
										int pos = stringToInt(sign
												.substring(Audio_SIGN_WINDOW
														.length()));
										more.set(pos, clist.get(k).getName());
									} else if (sign.contains(TV_MORE_SIGN)) {
										int pos = stringToInt(sign
												.substring(TV_MORE_SIGN
														.length()));
										more.set(pos, clist.get(k).getName());
									} else if (sign
											.contains(Aircondition_MORE_SIGN)) {
										// This branch is reached only for signs containing More
										// but neither window nor lowercase more. The bean name
										// drops the first two characters of the key name, so a
										// four-character name keeps its last two.
										CustomBean cbean = new CustomBean();
										cbean.setName(
												clist.get(k).getName()
														.substring(2))
												;
										// cindex follows the first character that matches, in the
										// order shown, and stays empty if none matches. The values
										// 0 to 3 are the drawables positions of cooling3,
										// heating3, dehumidification3 and ventilation3.
										String cindex = "";
										if (clist.get(k).getName()
												.contains("冷")) {
											cindex = "0";
										} else if (clist.get(k).getName()
												.contains("热")) {
											cindex = "1";
										} else if (clist.get(k).getName()
												.contains("湿")) {
											cindex = "2";
										} else if (clist.get(k).getName()
												.contains("风")) {
											cindex = "3";
										}
										cbean.setIndex(cindex);
										custom.add(cbean);
									}
								}
								// This runs for every key, whether or not it has a sign. Each
								// qualifying key becomes its own one-entry map of key_position to
								// ir_data, so ircodes keeps query order.
								if (clist.get(k).getKey_position() != null
										&& !TextUtils.isEmpty(clist.get(k)
												.getIr_data())) {
									LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
									map.put(clist.get(k).getKey_position(),
											clist.get(k).getIr_data());
									ircodes.add(map);
								}
							}
							sbean.setIrcodes(ircodes);
							// custom is only attached for index 1 and more only for 2 or 3. Other
							// indexes keep the empty lists from setSubDataBeanEmpty.
							if (1 == index) {
								sbean.setCustom(custom);
							}
							if (2 == index || 3 == index) {
								sbean.setMore(more);
							}
						} else {
							List<CustomKeyBean> clist = CustomKeySqliteManager.queryAllCustomKey(
									context, table_key);
							// The loop starts at 1, skipping the first custom key row. The icon
							// index is the first drawables position equal to img_nolearn, and it
							// is not set when nothing matches.
							for (int k = 1; k < clist.size(); k++) {
								CustomBean bean = new CustomBean();
								for (int l = 0; l < drawables.length; l++) {
									if (clist.get(k).getImg_nolearn() == drawables[l]) {
										bean.setIndex(l + "");
										break;
									}
								}
								bean.setName(clist.get(k).getName());
								custom.add(bean);
								if (!TextUtils.isEmpty(clist.get(k)
										.getIr_data())) {
									LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
									// Map keys are k - 1, so the first row kept gives 0. Rows
									// without IR data leave gaps: if rows 1 and 3 have data, they
									// give the keys 0 and 2.
									map.put((k - 1) + "", clist.get(k)
											.getIr_data());
									ircodes.add(map);
								}
							}
							sbean.setCustom(custom);
							sbean.setIrcodes(ircodes);
						}
					} 
					nList.add(sbean);
				}
				// A placeholder sub-bean with index 12 goes to position 0 of dev, ahead of the
				// real sub-devices, but only when the device table exists.
				SubDataBean fbean = new SubDataBean();
				setSubDataBeanEmpty(fbean);
				fbean.setIndex("12");
				nList.add(0, fbean);
				mBean.setDev(nList);
			}
			mBean.setUdid(alist.get(i).getSerialNumber());
			mBean.setName(alist.get(i).getName());
			mBean.setKey(alist.get(i).getCode());
			mList.add(mBean);
		}
		return mList;
	}
	
	
	/**
	 * No sub-device lookup, and setMainBeanEmpty is not applied, so fields other than udid, name
	 * and key are left as the bean had them.
	 */
	public static List<MainDataBean> outputCleanerDevice(Context context) {
		List<MainDataBean> mList = new ArrayList<MainDataBean>();
		List<DeviceItem> alist = AirCleanerDeviceManager.queryAllDevice(context, false);
		Lg.i(TAG, "-SocketDevice-alist--" + alist.size());
		// The first row is skipped here as in the other output methods.
		for (int i = 1; i < alist.size(); i++) {
			MainDataBean mBean = new MainDataBean();
			mBean.setUdid(alist.get(i).getSerialNumber());
			mBean.setName(alist.get(i).getName());
			mBean.setKey(alist.get(i).getCode());
			mList.add(mBean);
		}
		return mList;
	}

	/**
	 * Returns 0 for null or non-numeric text as well as for "0", so callers cannot tell a failed
	 * parse from slot 0.
	 */
	private static int stringToInt(String str) {
		int pos = 0;
		try {
			pos = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return pos;
	}

	/**
	 * Gives dev a single placeholder sub-bean and empty strings for every other field; callers
	 * then overwrite udid, name and key.
	 */
	private static void setMainBeanEmpty(MainDataBean bean) {
		ArrayList<SubDataBean> beans = new ArrayList<SubDataBean>();
		SubDataBean sbean = new SubDataBean();
		setSubDataBeanEmpty(sbean);
		beans.add(sbean);
		bean.setDev(beans);
		bean.setImage("");
		bean.setIp("");
		bean.setKey("");
		bean.setMask("");
		bean.setName("");
		bean.setUdid("");
		bean.setOnline("");
	}

	/**
	 * devId defaults to 00. Each bean gets new empty lists, so adding to one bean's list does not
	 * affect another's.
	 */
	private static void setSubDataBeanEmpty(SubDataBean bean) {
		bean.setCustom(new ArrayList<CustomBean>());
		bean.setDevId("00");
		bean.setImage("");
		bean.setIndex("");
		bean.setIrcodes(new ArrayList<LinkedHashMap<String, String>>());
		bean.setMore(new ArrayList<String>());
		bean.setName("");
		bean.setSubDevType("");
		bean.setVersion("");
	}
}
