/*
 * Takes a MainDataBean and writes it through the device managers: first the top-level device
 * record, then a sub-device table named from the udid with hyphens removed, and for remote
 * sub-devices a key table of IR codes. getIrData flattens the list of code maps into one
 * position-to-code map. Each per-kind helper then matches a position to a view id from the static
 * maps, to an extra "more", "window" or "number" key, or to a custom key. The static block fills
 * the maps and label list once, and the other methods only read them.
 */
package com.telbevan.smarthome.data_interaction.parsecontent;

import android.content.Context;
import android.text.TextUtils;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.CustomKeySqliteManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.data_interaction.bean.CustomBean;
import com.telbevan.smarthome.data_interaction.bean.MainDataBean;
import com.telbevan.smarthome.data_interaction.bean.SubDataBean;
import com.telbevan.smarthome.device_remote.CustomKeyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputContentParseHelper {
	private static final String TAG = InputContentParseHelper.class
			.getSimpleName();
	/**
	 * The four sign prefixes have an index appended to form a key name, so the third extra TV key
	 * is stored as "more2".
	 */
	private static final String Aircondition_MORE_SIGN = "More";
	private static final String Audio_SIGN_WINDOW = "window";
	private static final String TV_MORE_SIGN = "more";
	private static final String TV_NUM_SIGN = "number";
	/**
	 * Each map turns an IR position string into a layout view id for one remote layout; inputKey
	 * and the per-kind helpers look positions up here.
	 */
	private static HashMap<String, Integer> mi_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> apple_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> tv_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> air_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> audio_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> rf1_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> rf2_map = new HashMap<String, Integer>();
	private static HashMap<String, Integer> rf3_map = new HashMap<String, Integer>();
	/**
	 * Keypad labels read by tvInputKey for "11x" positions: index 0..8 is "1".."9", 9 is "*", 10
	 * is "0" and 11 is "#".
	 */
	private static ArrayList<String> list_num = new ArrayList<String>();

	/**
	 * Indexed by a custom key's index in customInputKey; holds 25 entries in the grouped order
	 * shown, and index 18 onward is the last group.
	 */
	private static final int[] drawables = {
			// 空调
			R.drawable.cooling3, R.drawable.heating3,
			R.drawable.dehumidification3, R.drawable.ventilation3,
			// 音箱
			R.drawable.go_back3, R.drawable.next3, R.drawable.audio_more3,
			R.drawable.stop3, R.drawable.previous3, R.drawable.loop3,
			R.drawable.set3, R.drawable.mute3,
			// 通用mi盒和苹果BOX
			R.drawable.button_add3, R.drawable.button_down3,
			R.drawable.num_key3, R.drawable.button_sub3, R.drawable.button_up3,
			R.drawable.button3,
			// RF三个默认加载图片
			R.drawable.rf_on2, R.drawable.rf_off2, R.drawable.rf_a2,
			R.drawable.rf_b2, R.drawable.rf_c2, R.drawable.rf_d2,
			R.drawable.rf_e2 };

	/**
	 * Parallel to drawables for keys that have a code. Both arrays must keep the same length and
	 * order, because one index picks from both.
	 */
	private static final int[] drawables_learned = {
			// 空调
			R.drawable.cooling1, R.drawable.heating1,
			R.drawable.dehumidification1, R.drawable.ventilation1,
			// 音箱
			R.drawable.go_back1, R.drawable.next1, R.drawable.audio_more1,
			R.drawable.stop1, R.drawable.previous1, R.drawable.loop1,
			R.drawable.set1, R.drawable.mute1,
			// 通用mi盒和苹果BOX
			R.drawable.button_add1, R.drawable.button_down1,
			R.drawable.num_key1, R.drawable.button_sub1, R.drawable.button_up1,
			R.drawable.button1,
			// RF三个默认加载图片
			R.drawable.rf_on1, R.drawable.rf_off1, R.drawable.rf_a1,
			R.drawable.rf_b1, R.drawable.rf_c1, R.drawable.rf_d1,
			R.drawable.rf_e1 };

	static {
		// ------------------安卓盒子----------start--------
		int[] ids_mi = { R.id.center_key, R.id.left_mibox, R.id.up_mibox,
				R.id.right_mibox, R.id.down_mibox, R.id.mibox_switch,
				R.id.mibox_goback, R.id.mibox_homepage, R.id.mibox_menu };
		// Pairs by position: the IR code string positions_mi[j] maps to view ids_mi[j], so "4"
		// maps to center_key. Both arrays must keep the same length.
		int[] positions_mi = new int[] { 4, 3, 0, 1, 2, 5, 6, 7, 8 };
		for (int j = 0; j < positions_mi.length; j++) {
			String position = String.valueOf(positions_mi[j]);

			mi_map.put(position, ids_mi[j]);
		}
		// ------------------安卓盒子----------end--------

		// ------------------苹果盒子----------start--------
		int[] ids_apple = { R.id.left_apple, R.id.up_apple, R.id.right_apple,
				R.id.down_apple, R.id.suspend_apple, R.id.apple_menu };
		// Pairs by position as above: "4" maps to apple_menu and "5" to suspend_apple, so the
		// position order differs from the id order.
		int[] positions_apple = new int[] { 3, 0, 1, 2, 5, 4 };
		for (int j = 0; j < positions_apple.length; j++) {
			String position = String.valueOf(positions_apple[j]);
			apple_map.put(position, ids_apple[j]);
		}
		// ------------------苹果盒子----------end--------

		// ------------------电视----------start--------
		int[] ids_tv = { R.id.tv_switch, R.id.mute, R.id.button_add,
				R.id.button_up, R.id.quit, R.id.menu, R.id.button_sub,
				R.id.button_down, R.id.go_back, R.id.change, R.id.more,
				R.id.ok_key, R.id.left_key, R.id.up_key, R.id.right_key,
				R.id.down_key };
		// Positions "12" to "16" are not in id order: "16" is ok_key and "12" is up_key.
		int[] positions_tv = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 16,
				15, 12, 13, 14 };
		for (int j = 0; j < positions_tv.length; j++) {
			String position = String.valueOf(positions_tv[j]);
			tv_map.put(position, ids_tv[j]);
		}
		// ------------------电视----------end--------

		// ------------------空调----------start--------
		int[] ids_air = { R.id.button_on, R.id.button_off, R.id.cooling,
				R.id.heating, R.id.Dehumidification, R.id.Ventilation };
		int[] positions_air = new int[] { 0, 1, 2, 3, 4, 5 };
		for (int j = 0; j < positions_air.length; j++) {
			String position = String.valueOf(positions_air[j]);
			air_map.put(position, ids_air[j]);
		}
		// ------------------空调----------end--------

		// ------------------音响----------start--------
		int[] ids_audio = { R.id.audio_switch, R.id.mute, R.id.menu,
				R.id.sound_channel, R.id.go_back, R.id.stop, R.id.previous,
				R.id.next, R.id.loop, R.id.set, R.id.suspend, R.id.rewind,
				R.id.void_add, R.id.fast_forward, R.id.void_sub };
		// The tail of this list is reordered: "15" is suspend, "14" rewind, "11" void_add.
		int[] positions_audio = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 15,
				14, 11, 12, 13 };
		for (int j = 0; j < positions_audio.length; j++) {
			String position = String.valueOf(positions_audio[j]);
			audio_map.put(position, ids_audio[j]);
		}
		// ------------------音响----------end--------
		for (int i = 0; i < 12; i++) {
			// Positions 9 to 11 hold the symbol row and zero, so the list reads like a phone
			// keypad.
			if (i == 9) {

				list_num.add("*");

			} else if (i == 10) {
				list_num.add("0");

			} else if (i == 11) {
				list_num.add("#");
			} else {
				list_num.add(String.valueOf(i + 1));
			}
		}
		// ------------------rf1--------start--------
		int[] ids_rf1 = { R.id.iBtn_rf_one };
		int[] positions_rf1 = new int[] { 0 };
		for (int j = 0; j < positions_rf1.length; j++) {
			String position = String.valueOf(positions_rf1[j]);
			rf1_map.put(position, ids_rf1[j]);
		}
		// ------------------rf1--------end--------

		// ------------------rf2--------start--------
		int[] ids_rf2 = { R.id.iBtn_rf_one, R.id.iBtn_rf_two };
		int[] positions_rf2 = new int[] { 0, 1 };
		for (int j = 0; j < positions_rf2.length; j++) {
			String position = String.valueOf(positions_rf2[j]);
			rf2_map.put(position, ids_rf2[j]);
		}
		// ------------------rf2--------end--------

		// ------------------rf3--------start--------
		int[] ids_rf3 = { R.id.iBtn_rf_one, R.id.iBtn_rf_two,
				R.id.iBtn_rf_three };
		int[] positions_rf3 = new int[] { 0, 1, 2 };
		for (int j = 0; j < positions_rf3.length; j++) {
			String position = String.valueOf(positions_rf3[j]);
			rf3_map.put(position, ids_rf3[j]);
		}
		// ------------------rf3--------end--------
	}

	public static void inputSocketDevice(MainDataBean mMainDataBean,
			Context mContext) {
		// The query result is not kept; the call runs before addDevice registers the device under
		// its udid, name and key.
		SocketDeviceManager.queryAllDevice(mContext, false);
		SocketDeviceManager.addDevice(mContext, mMainDataBean.getUdid(),
				mMainDataBean.getName(), mMainDataBean.getKey());
		int size = mMainDataBean.getDev().size();
		// Hyphens are removed to form the table name, so udid "ab-12-cd" gives table "ab12cd".
		String tableName = mMainDataBean.getUdid().replace("-", "");
		for (int i = 0; i < size; i++) {
			SubDataBean sbean = mMainDataBean.getDev().get(i);
			// createTable and querySocketDevice run on every pass for the same table, before each
			// sub-device row is added with an empty third field.
			SocketDeviceManager.createTable(mContext, tableName);
			SocketDeviceManager.querySocketDevice(mContext, tableName);
			SocketDeviceManager.addSocketDevice(mContext, sbean.getDevId(),
					sbean.getName(), "", sbean.getIndex(), tableName);
		}
	}

	public static void inputRemoteDevice(MainDataBean mMainDataBean,
			Context mContext) {
		RemoteDeviceManager.queryAllDevice(mContext, false);
		RemoteDeviceManager.addDevice(mContext, mMainDataBean.getUdid(),
				mMainDataBean.getName(), mMainDataBean.getKey());
		String tableName = mMainDataBean.getUdid().replace("-", "");
		int size = mMainDataBean.getDev().size();
		// The loop starts at 1, so dev entry 0 is never stored.
		for (int i = 1; i < size; i++) {
			SubDataBean sbean = mMainDataBean.getDev().get(i);
			// A missing or non-numeric index parses to 0, which matches no case in the switch
			// below.
			int index = stringToInt(sbean.getIndex());
			Lg.e(TAG, "----index---" + index);
			RemoteDeviceManager.createTable(mContext, tableName);
			RemoteDeviceManager.queryAllRemoteDevice(mContext, tableName, false);
			RemoteDeviceManager.addRemoteDevice(mContext, sbean.getName(),
					getRemoteDeviceImage(sbean.getIndex()), sbean.getDevId(),
					sbean.getSubDevType(), index, tableName);
			// The table is re-read after the insert so that the new row's id can form the
			// key-table name.
			List<DeviceItem> mDeviceItems = RemoteDeviceManager
					.queryAllRemoteDevice(mContext, tableName, false);
			Lg.d(TAG, tableName + "---tableName--size----" + mDeviceItems.size());
			String tableName_key = null;
			// This only finds a match when j reaches i. The result is tableName plus the id of the
			// row at list position i; if the list has i or fewer rows, it stays null.
			for (int j = 1; j < mDeviceItems.size(); j++) {
				if (i == j) {
					tableName_key = tableName + mDeviceItems.get(j).getId();
					break;
				}
			}
			Lg.e(TAG, "tablekey-------" + tableName_key);
			// Index 7 stores its keys in a custom-key table; every other index gets a plain key
			// table, even indices the switch below does not handle.
			if (index != 7) {
				RemoteDeviceManager.createKeyTable(mContext, tableName_key);
			} else {
				CustomKeySqliteManager
						.createCustomKeyTable(mContext, tableName_key);
				CustomKeySqliteManager.queryAllCustomKey(mContext,
						tableName_key);
			}

			// Indices 4 and 8 to 12 have no case, so only their sub-device row and empty key table
			// are created.
			switch (index) {
			case 1:
				Lg.e(TAG, "--sbean.getIrcodes()-------"
						+ sbean.getIrcodes().toString());
				Lg.e(TAG, "--sbean.getCustom()-------"
						+ sbean.getCustom().toString());
				airInputKey(mContext, sbean.getIrcodes(), sbean.getCustom(),
						tableName_key);
				break;
			case 2:
				tvInputKey(mContext, sbean.getIrcodes(), sbean.getMore(),
						tableName_key);
				break;
			case 3:
				audioInputKey(mContext, sbean.getIrcodes(), sbean.getMore(),
						tableName_key);
				break;
			case 5:
				inputKey(mContext, sbean.getIrcodes(), tableName_key, mi_map);
				break;
			case 6:
				inputKey(mContext, sbean.getIrcodes(), tableName_key, apple_map);
				break;
			case 7:
				customInputKey(mContext, sbean.getIrcodes(), sbean.getCustom(),
						tableName_key);
				break;
			case 13:
				inputKey(mContext, sbean.getIrcodes(), tableName_key, rf1_map);
				break;
			case 14:
				inputKey(mContext, sbean.getIrcodes(), tableName_key, rf2_map);
				break;
			case 15:
				inputKey(mContext, sbean.getIrcodes(), tableName_key, rf3_map);
				break;

			}

		}

	}

	public static void inputCleanerDevice(MainDataBean mMainDataBean,
			Context mContext) {
		// Only the top-level record is stored; the bean's dev list is not read here.
		AirCleanerDeviceManager.queryAllDevice(mContext, false);
		AirCleanerDeviceManager.addDevice(mContext, mMainDataBean.getUdid(),
				mMainDataBean.getName(), mMainDataBean.getKey());

	}

	// -------------通用解析-------------------
	private static void inputKey(Context mContext,
			List<LinkedHashMap<String, String>> ircodes, String tableName,
			HashMap<String, Integer> maps) {
		// Each position is looked up in the given map. A position missing from that map passes a
		// null view id to addRemoteKey.
		if (ircodes != null) {
			LinkedHashMap<String, String> map = getIrData(ircodes);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String pos = entry.getKey();
				String ir_data = entry.getValue();
				RemoteDeviceManager.addRemoteKey(mContext, maps.get(pos),
						ir_data, true, pos, tableName);
			}
		}
	}

	// -------------通用解析-------------------

	// -------------空调解析-------------------
	private static void airInputKey(Context mContext,
			List<LinkedHashMap<String, String>> ircodes,
			List<CustomBean> custom, String tableName) {
		// Unlike the other helpers, this one has no null check on custom, and its size is read
		// right away.
		LinkedHashMap<String, String> map = getIrData(ircodes);
		Lg.i(TAG, "----airInputKey---custom.size()---------" + custom.size());
		for (int i = 0; i < custom.size(); i++) {
			Lg.i(TAG, "----airInputKey---custom.size()------" + i
					+ "----------" + String.valueOf(custom.get(i)));
			String name = setAirCustomName(custom.get(i));
			// First, one row is added per custom entry with no code and learned set to false. Its
			// position is "6" plus a two-digit index: entry 3 gives "603", entry 12 gives "612".
			RemoteDeviceManager.addRemoteKey(mContext, Aircondition_MORE_SIGN
					+ i, name, "", false, "6" + (i < 10 ? "0" + i : i),
					tableName);
		}
		Lg.i(TAG, "----airInputKey---map.size()---------" + map.size());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String pos = entry.getKey();
			String ir_data = entry.getValue();
			Lg.d(TAG, "=======pos-" + pos);
			// A position starting with "6" fills in the matching custom row: "603" parses to 3 and
			// updates "More3". A bare "6" parses to 0 through stringToInt.
			if ("6".equals(pos.substring(0, 1))) {
				int index = stringToInt(pos.substring(1));
				// Codes for custom rows that do not exist are dropped.
				if (index >= 0 && index < custom.size()) {
					String name = setAirCustomName(custom.get(index));
					Lg.v(TAG, "name" + name);
					RemoteDeviceManager.updateRemoteKey(mContext,
							Aircondition_MORE_SIGN + index, name, ir_data,
							true, tableName);
				}
			} else {
				RemoteDeviceManager.addRemoteKey(mContext, air_map.get(pos),
						ir_data, true, pos, tableName);
			}
		}

	}

	private static String setAirCustomName(CustomBean bean) {
		String name = null;
		// Index "0" to "3" adds a mode prefix in front of the name. Any other index returns null,
		// and that null is stored as the key name.
		if ("0".equals(bean.getIndex())) {
			name = "制冷" + bean.getName();
		} else if ("1".equals(bean.getIndex())) {
			name = "制热" + bean.getName();
		} else if ("2".equals(bean.getIndex())) {
			name = "除湿" + bean.getName();
		} else if ("3".equals(bean.getIndex())) {
			name = "通风" + bean.getName();
		}
		return name;
	}

	// -------------空调解析-------------------

	// -------------音响解析-------------------
	private static void audioInputKey(Context mContext,
			List<LinkedHashMap<String, String>> ircodes, List<String> more,
			String tableName) {
		if (ircodes != null) {
			LinkedHashMap<String, String> map = getIrData(ircodes);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String pos = entry.getKey();
				String ir_data = entry.getValue();
				// Positions of length 2 or less, such as "10" itself, go straight to audio_map.
				// Only longer ones can be extra keys.
				if (pos.length() > 2) {
					if ("10".equals(pos.substring(0, 2))) {
						// "102" gives index 2, stored as "window2" and named more.get(2).
						int index = stringToInt(pos.substring(2));
						// A code for an extra key with no name in the more list is skipped.
						if (more == null || index < 0 || index >= more.size()) {
							continue;
						}
						RemoteDeviceManager.addRemoteKey(mContext,
								Audio_SIGN_WINDOW + index, more.get(index),
								ir_data, true, pos, tableName);
					} else {
						RemoteDeviceManager.addRemoteKey(mContext,
								audio_map.get(pos), ir_data, true, pos,
								tableName);
					}
				} else {
					RemoteDeviceManager.addRemoteKey(mContext,
							audio_map.get(pos), ir_data, true, pos, tableName);
				}
			}
		}

	}

	// -------------音响解析-------------------

	// -------------电视解析-------------------
	private static void tvInputKey(Context mContext,
			List<LinkedHashMap<String, String>> ircodes, List<String> more,
			String tableName) {
		if (ircodes != null) {
			LinkedHashMap<String, String> map = getIrData(ircodes);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String pos = entry.getKey();
				String ir_data = entry.getValue();
				// Two-character positions such as "10" or "16" take the plain tv_map path, because
				// only strings longer than two characters are checked for a prefix.
				if (pos.length() > 2) {
					if ("10".equals(pos.substring(0, 2))) {
						// "10" plus n is the n-th extra key: "103" is stored as "more3" and named
						// more.get(3).
						int index = stringToInt(pos.substring(2));
						if (more == null || index < 0 || index >= more.size()) {
							continue;
						}
						Lg.d(TAG, "tv----more=" + more.get(index));
						Lg.d(TAG, "tv----pos=" + pos.substring(2));
						RemoteDeviceManager.addRemoteKey(mContext,
								TV_MORE_SIGN + index, more.get(index), ir_data,
								true, pos, tableName);
					} else if ("11".equals(pos.substring(0, 2))) {
						// "11" plus n is a keypad key: "115" gives index 5, labelled "6"; "119"
						// gives "*".
						int index = stringToInt(pos.substring(2));
						if (index < 0 || index >= list_num.size()) {
							continue;
						}
						RemoteDeviceManager.addRemoteKey(mContext, TV_NUM_SIGN
								+ index, list_num.get(index), ir_data, true,
								pos, tableName);
					}

					else {
						RemoteDeviceManager.addRemoteKey(mContext,
								tv_map.get(pos), ir_data, true, pos, tableName);
					}
				} else {
					RemoteDeviceManager.addRemoteKey(mContext, tv_map.get(pos),
							ir_data, true, pos, tableName);
				}
			}
		}
	}

	// -------------电视解析-------------------

	// -------------自定义解析-------------------
	private static void customInputKey(Context mContext,
			List<LinkedHashMap<String, String>> ircodes,
			List<CustomBean> custom, String tableName) {
		Lg.d(TAG, "-------customInputKey---------");
		LinkedHashMap<String, String> map = getIrData(ircodes);
		for (int i = 0; i < custom.size(); i++) {
			// A non-numeric index parses to 0, so it picks the first drawable pair instead of
			// being skipped.
			int pos = stringToInt(custom.get(i).getIndex());
			if (pos < 0 || pos >= drawables.length
					|| pos >= drawables_learned.length) {
				continue;
			}
			// The flag is true for indices 18 and up, the last group in the drawable arrays.
			CustomKeySqliteManager.addCustomKey(mContext, pos > 17,
					drawables_learned[pos], drawables[pos], custom.get(i)
							.getName(), tableName);
		}
		// The rows just added are read back, and codes are attached by each row's position in this
		// list.
		List<CustomKeyBean> mCustomKeyBeans = CustomKeySqliteManager
				.queryAllCustomKey(mContext, tableName);

		for (int i = 0; i < mCustomKeyBeans.size(); i++) {
			CustomKeyBean bean = mCustomKeyBeans.get(i);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String pos = entry.getKey();
				// The row at list position i takes the code whose position key equals i - 1: row 2
				// takes key "1", and row 0 looks for "-1".
				if (pos.equals(String.valueOf(i - 1))) {

					String ir_data = entry.getValue();
					bean.setIr_data(ir_data);
					// An empty code marks the key as not learned, while a non-empty one marks it
					// learned.
					bean.setLearn(TextUtils.isEmpty(ir_data) ? false : true);
					CustomKeySqliteManager.updateCustomKey(mContext, bean,
							tableName);
					break;
				}
			}

		}
	}

	// -------------自定义解析-------------------

	private static int stringToInt(String str) {
		// Any parse failure, null included, returns 0 instead of throwing. Callers then treat bad
		// input as index 0.
		int pos = 0;
		try {
			pos = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return pos;
	}

	public static int getRemoteDeviceImage(String index) {
		int pos = stringToInt(index);
		// Indices with no case, such as 0 or 12, return -1 instead of a drawable id.
		int image = -1;
		switch (pos) {
		// 空调
		case 1:
			image = R.drawable.air_conditioner_on;
			break;
		// 电视
		case 2:
			image = R.drawable.television_on;
			break;
		// 音响
		case 3:
			image = R.drawable.audio_on;
			break;
		// 通用红外
		case 4:
			image = R.drawable.slave_unit_on;
			break;
		// 小米盒子
		case 5:
			image = R.drawable.mi_box_on;
			break;
		// apptv
		case 6:
			image = R.drawable.apple_tv_on;
			break;
		// 自定义
		case 7:
			image = R.drawable.custom_on;
			break;
		case 8:
			// 插座
			image = R.drawable.socket_on;
			break;
		case 9:
			// 门磁
			image = R.drawable.door_on;
			break;
		case 10:
			// 人体感应
			image = R.drawable.pir_on;
			break;

		case 11:
			// 窗帘
			image = R.drawable.curtain;
			break;
		// rf的
		case 13:
			image = R.drawable.icon_rf_one;
			break;
		case 14:
			image = R.drawable.icon_rf_two;
			break;
		case 15:
			image = R.drawable.icon_rf_three;

			break;

		default:
			break;
		}
		return image;
	}

	/**
	 * 将key和key_id存入hashmap
	 * 
	 * @param irdata
	 * @return
	 */
	private static LinkedHashMap<String, String> getIrData(
			List<LinkedHashMap<String, String>> irdata) {
		// An empty map is returned for a null or empty list, so callers can always iterate the
		// result.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (irdata != null && irdata.size() > 0) {
			int size = irdata.size();
			Lg.i(TAG, "----getIrData---irdata.size()---------" + size);

			for (int i = 0; i < size; i++) {
				try {
					// Each list element is a map whose keys are merged into one result. A key seen
					// again takes the later value but keeps its first place in the order.
					JSONObject json = new JSONObject(irdata.get(i));
					for (Iterator iterator = json.keys(); iterator.hasNext();) {
						String key = (String) iterator.next();
						String value = json.getString(key);
						map.put(key, value);

					}
				} catch (JSONException e) {

					// A failing element is logged and skipped. Keys already copied from it stay in
					// the map, and the remaining elements are still read.
					e.printStackTrace();
				}
			}
			return map;

		}
		return map;
	}
}
