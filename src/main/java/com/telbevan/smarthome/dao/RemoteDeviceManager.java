/*
 * Stores remote-control devices, their sub-devices and their learned keys in SQLite through the
 * DatabaseHelper singleton. Each method gets a database from the helper, runs one statement or
 * query and closes it before returning. The fixed "remote" table holds top-level devices keyed by
 * serial_number. Per-device tables are named by the caller, made with createTable (sub-devices) or
 * createKeyTable (keys), and removed with clearKeyTable, dropTable or dropRemoteKeyTable. The list
 * queries rewrite stored names between English and Chinese for the requested language, and two of
 * them insert a default row when their table is empty.
 */
package com.telbevan.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.smarthome.Utils.AppUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.communication.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class RemoteDeviceManager {

	/**
	 * Nothing here checks whether serial_number already exists, so every call issues a fresh
	 * insert into "remote".
	 */
	public static void addDevice(Context mContext, String serial_number,
			String name, String code) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", serial_number);
		values.put("name", name);
		values.put("code", code);
		db.insert("remote", null, values);
		db.close();
	}

	/**
	 * Returns the code stored for the given serial_number, or null when no row matches.
	 */
	public static String queryDeviceCode(Context mContext, String did) {
		Cursor cursor = null;
		SQLiteDatabase database = null;
		String code = null;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		database = dbHelper.getReadableDatabase();
		cursor = database.query("remote", new String[] { "code" },
				"serial_number = ?", new String[] { did }, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				// Each matching row overwrites code, so when several rows share a serial_number
				// the last one visited wins.
				while (cursor.moveToNext()) {
					int codeIndex = cursor.getColumnIndex("code");
					code = cursor.getString(codeIndex);
				}
			}
			cursor.close();
			database.close();
		}else {
			database.close();
			return null;
		}
		return code;
	}

	/**
	 * Writes to a caller-named table, which must already have the columns made by createTable; the
	 * index goes into the "indexs" column.
	 */
	public static void addRemoteDevice(Context mContext, String dev_name,
			int imageview, String sub_dev, String sub_type, int index, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", dev_name);
		values.put("imageview", imageview);
		values.put("sub_Dev", sub_dev);
		values.put("sub_type", sub_type);
		values.put("indexs", index);
		db.insert(table, null, values);
		db.close();
	}

	public static void addRemoteKey(Context mContext, int button_id,
			String ir_data, boolean islearn, String key_position, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("buttonId", button_id);
		values.put("ir_data", ir_data);
		// islearn is stored as the text "1" or "0"; queryAllRemoteKey turns it back into a boolean
		// by comparing against "1".
		values.put("islearn", islearn ? "1" : "0");
		values.put("position", key_position);
		db.insert(table, null, values);
		db.close();
	}
	
	/**
	 * Variant that identifies a key by sign instead of buttonId, so updateRemoteKey and
	 * deleteRemoteKey can later match it by sign. The buttonId column is left empty for these
	 * rows.
	 */
	public static void addRemoteKey(Context mContext, String sign,
			String name, String ir_data, boolean islearn, String key_position, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sign", sign);
		values.put("name", name);
		values.put("ir_data", ir_data);
		values.put("position", key_position);
		values.put("islearn", islearn ? "1" : "0");
		db.insert(table, null, values);
		db.close();
	}

	public static void deleteDevice(Context mContext, String did) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("remote", "serial_number = ?", new String[] { did });
		db.close();
	}
	/**
	 * Matches on the autoincrement id column that createTable and createKeyTable define.
	 */
	public static void deleteRemoteDevice(Context mContext,int id,String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "id = ?",new String[]{String.valueOf(id)});
		db.close();
	}

	public static void deleteRemoteKey(Context mContext, int buttonId, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Unlike the other deletes, this one matches buttonId, not the row id.
		db.delete(table, "buttonId = ?",new String[]{String.valueOf(buttonId)});
		db.close();
	}
	
	/**
	 * Removes every row in the table whose sign equals the argument, not just the first.
	 */
	public static void deleteRemoteKey(Context mContext, String sign, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "sign = ?",new String[]{sign});
		db.close();
	}
	/**
	 * Only name, ir_data and islearn change. position and buttonId keep their stored values.
	 */
	public static void updateRemoteKey(Context mContext, String sign,String name,
			String ir_data, boolean islearn, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("ir_data", ir_data);
		values.put("islearn", islearn ? "1" : "0");
		db.update(table, values, "sign = ?", new String[] {sign});
		db.close();
	
	}

	/**
	 * Same fields as the sign-based update, but the row is chosen by the bean's id, converted to a
	 * string for the selection argument.
	 */
	public static void updateRemoteKey(Context mContext, DeviceItem bean,
			String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("ir_data", bean.getIr_data());
		values.put("islearn", bean.isLearn() ? "1" : "0");
		db.update(table, values, "id = ?", new String[] { bean.getId() + "" });
		db.close();
	}

	public static void deleteRemoteKey(Context mContext, DeviceItem bean,
			String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "id = ?", new String[] { bean.getId() + "" });
		db.close();
	}

	/**
	 * Changes both name and code of every "remote" row with this serial_number; the two-argument
	 * overload below changes only the name.
	 */
	public static void updateDevice(Context mContext, String did, String name,
			String code) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("code", code);
		db.update("remote", values, "serial_number = ?", new String[] { did });
		db.close();
	}

	public static void updateDevice(Context mContext, String did, String name) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		db.update("remote", values, "serial_number = ?", new String[] { did });
		db.close();
	}

	/**
	 * Only name and imageview are rewritten; sub_Dev, sub_type and indexs stay as stored.
	 */
	public static void updateRemoteDevice(Context mContext, int id,
			String name, int imageview, String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("imageview", imageview);
		db.update(table, values, "id = ?", new String[] {String.valueOf(id)});
		db.close();
	}

	/**
	 * Rewrites the sub-device fields as well as name and imageview, but indexs is left unchanged.
	 */
	public static void updateRemoteDevice(Context mContext, DeviceItem bean,
			String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("imageview", bean.getImageview());
		values.put("sub_Dev", bean.getSubDev());
		values.put("sub_type", bean.getSubType());
		db.update(table, values, "id = ?", new String[] {bean.getId()+""});
		db.close();
	}

	/**
	 * A null serial returns null before any database is opened.
	 */
	public static String queryDeviceName(Context mContext, String did) {
		if (did == null) {
			return null;
		}

		Cursor cursor = null;
		SQLiteDatabase database = null;
		String name = null;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		database = dbHelper.getReadableDatabase();
		cursor = database.query("remote", new String[] { "name" },
				"serial_number = ?", new String[] { did }, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int nameIndex = cursor.getColumnIndex("name");
					Lg.d("Sqlite", "---------name----1-->" + name);
					name = cursor.getString(nameIndex);
					
				//////解决切换语言，数据库数据也不会切换的问题	
						if(AppUtils.isZh(mContext)){
							if(TextUtils.equals(name, "WiFi Smart Remoter")){
								name = "WiFi智能红外遥控器";
							}
						}else{
							if(TextUtils.equals(name, "WiFi智能红外遥控器")){
								name = "WiFi Smart Remoter";
							}
						}
					
				}
			}
			Lg.d("Sqlite", "---------name---2--->" + name);
			cursor.close();
			database.close();
		} else {
			database.close();
			Lg.d("Sqlite", "---------name---3--->" + (name == null ? "null"
					: name));
			return null;
		}

		return name;
	}

	/**
	 * Returns null only when the cursor is null or already closed; otherwise it returns a list,
	 * possibly containing just the default row.
	 */
	public static List<DeviceItem> queryAllDevice(Context mContext,
			boolean is_language_zh) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("remote", null, null, null, null, null, null);
		List<DeviceItem> devList = new ArrayList<DeviceItem>();
		if (cursor == null || cursor.isClosed()) {
			db.close();
			return null;
		} else {
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {

					int serialNumberIndex = cursor
							.getColumnIndex("serial_number");
					String serialNumber = cursor
							.getString(serialNumberIndex);

					int codeIndex = cursor.getColumnIndex("code");
					String code = cursor.getString(codeIndex);

					int nameIndex = cursor.getColumnIndex("name");
					String name = cursor.getString(nameIndex);
					
					
				// Name rewriting affects only the returned items, not the stored rows. For
				// example, a row stored as "add device" comes back with its Chinese name when
				// is_language_zh is true, while the row itself still reads "add device".
				if(is_language_zh){
					if ("add device".equals(name)) {
						name = "添加设备";
					} else if ("WiFi Smart Remoter".equals(name)) {
						name = "WiFi智能红外遥控器";
					}
					DeviceItem device = new DeviceItem(
							serialNumber, name, code);
					devList.add(device);
				}else {
					if("添加设备".equals(name)){
						name = "add device";
					}else if ("WiFi智能红外遥控器".equals(name)) {
						name = "WiFi Smart Remoter";
					}
					DeviceItem device = new DeviceItem(
							serialNumber, name, code);
					devList.add(device);
				}
				}
			} else {
				// On an empty "remote" table, a default device with serial "000000" and code
				// "123456" is both returned and inserted under the name for the current language.
				// The next call therefore finds one row and takes the normal path.
				ContentValues add_device = new ContentValues();
				add_device.put("serial_number", "000000");
				
				if (is_language_zh) {
					DeviceItem bean = new DeviceItem(
							"000000", "添加设备",
							"123456");
					devList.add(bean);
					add_device.put("name", "添加设备");
				} else {
					DeviceItem bean = new DeviceItem(
							"000000", "add device",
							"123456");
					devList.add(bean);
					add_device.put("name", "add device");
				}
				add_device.put("code", "123456");
				db.insert("remote", null, add_device);
			}
			cursor.close();
			db.close();
		}
		return devList;
	}

	/**
	 * Reads every sub-device row of the given table and rewrites known names into the requested
	 * language, in both directions. A name missing from the mapping is returned unchanged.
	 */
	public static List<DeviceItem> queryAllRemoteDevice(Context mContext,
			String table, boolean is_language_zh) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		List<DeviceItem> devList = new ArrayList<DeviceItem>();
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int id_index = cursor.getColumnIndex("id");
					int name_index = cursor.getColumnIndex("name");
					int imageview_index = cursor.getColumnIndex("imageview");
					String name = cursor.getString(name_index);
					// imageview is a text column in createTable, and getInt converts its stored
					// text to a number.
					int imageview = cursor.getInt(imageview_index);
					int id = cursor.getInt(id_index);
					if (is_language_zh) {
						if ("Air Conditioning".equals(name)) {
							name = "空调";
						} else if ("TV".equals(name)) {
							name = "电视";
						} else if ("Audio equipment".equals(name)) {
							name = "音响设备";
						} else if ("MilletBox".equals(name)) {
							name = "小米盒子";
						} else if ("Apple TV".equals(name)) {
							name = "苹果TV";
						} else if ("Custom".equals(name)) {
							name = "自定义";
						}else if ("Curtarin".equals(name)) {
							name = "窗禁";
						}else if ("Magnetometer".equals(name)) {
							name = "门磁";
						}else if ("Slave Socket".equals(name)) {
							name = "从插座";
						}else if ("PIR".equals(name)) {
							name = "PIR";
						}else if ("RF One".equals(name)) {
							name = "触摸开关1";
						}else if ("RF Two".equals(name)) {
							name = "触摸开关2";
						}else if ("RF Three".equals(name)) {
							name = "触摸开关3";
						}
						DeviceItem bean = new DeviceItem(name, imageview, id);
						// sub_Dev, sub_type and indexs are not constructor arguments, so they are
						// copied onto the bean afterwards.
						bean.setSubDev(cursor.getString(cursor
								.getColumnIndex("sub_Dev")));
						bean.setSubType(cursor.getString(cursor
								.getColumnIndex("sub_type")));
						bean.setIndex(cursor.getInt(cursor
								.getColumnIndex("indexs")));
						devList.add(bean);
					} else {
						if ("空调".equals(name)) {
							name = "Air Conditioning";
						} else if ("电视".equals(name)) {
							name = "TV";
						} else if ("音响设备".equals(name)) {
							name = "Audio equipment";
						} else if ("小米盒子".equals(name)) {
							name = "MilletBox";
						} else if ("苹果TV".equals(name)) {
							name = "Apple TV";
						} else if ("自定义".equals(name)) {
							name = "Custom";
						}else if ("窗禁".equals(name)) {
							name = "Curtarin";
						}else if ("门磁".equals(name)) {
							name = "Magnetometer";
						}else if ("从插座".equals(name)) {
							name = "Slave Socket";
						}else if ("PIR".equals(name)) {
							name = "PIR";
						}else if ("触摸开关1".equals(name)) {
							name = "RF One";
						}else if ("触摸开关2".equals(name)) {
							name = "RF Two";
						}else if ("触摸开关3".equals(name)) {
							name = "RF Three";
						}
						DeviceItem bean = new DeviceItem(name, imageview, id);
						bean.setSubDev(cursor.getString(cursor
								.getColumnIndex("sub_Dev")));
						bean.setSubType(cursor.getString(cursor
								.getColumnIndex("sub_type")));
						bean.setIndex(cursor.getInt(cursor
								.getColumnIndex("indexs")));
						devList.add(bean);
					}
				}
			} else {
				// On an empty table, a bean with an empty name and imageview -1 is returned. A
				// matching row is also inserted with indexs 12, so later calls read that row from
				// the table.
				DeviceItem bean = new DeviceItem();
				bean.setName("");
				bean.setImageview(-1);
				devList.add(bean);
				ContentValues add_device = new ContentValues();
				add_device.put("name", "");
				add_device.put("imageview", "-1");
				add_device.put("indexs", 12);
				db.insert(table, null, add_device);
			}
			cursor.close();
			db.close();
		} else {
			db.close();
			return null;
		}
		return devList;
	}

	/**
	 * Unlike the device queries, an empty table yields an empty list and nothing is inserted.
	 */
	public static List<DeviceItem> queryAllRemoteKey(Context mContext,
			String table) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		List<DeviceItem> keyList = new ArrayList<DeviceItem>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int button_id_index = cursor.getColumnIndex("buttonId");
				int ir_data_index = cursor.getColumnIndex("ir_data");
				int sign_index = cursor.getColumnIndex("sign");
				int name_index = cursor.getColumnIndex("name");
				int islearn_index = cursor.getColumnIndex("islearn");
				int id_index = cursor.getColumnIndex("id");
				// buttonId is a text column read as an int. Rows added through the sign-based
				// addRemoteKey have no buttonId, so it reads back as 0.
				int button_id = cursor.getInt(button_id_index);
				String ir_data = cursor.getString(ir_data_index);
				String sign = cursor.getString(sign_index);
				String name = cursor.getString(name_index);
				DeviceItem bean = new DeviceItem(button_id, ir_data, sign, name);
				bean.setLearn(cursor.getString(islearn_index).equals("1"));
				bean.setId(cursor.getInt(id_index));
				bean.setKey_position(cursor.getString(cursor
						.getColumnIndex("position")));
				keyList.add(bean);
			}
			cursor.close();
			db.close();
		} else {
			db.close();
			return null;
		}
		return keyList;
	}

	public static void createTable(Context mContext, String table) {
		// The table name is concatenated into the SQL, so it must be a valid SQLite identifier.
		// "if not exists" makes repeat calls leave an existing table and its rows as they are.
		final String CREATE_REMOTE_TABLE = "CREATE TABLE if not exists "
				+ table
				+ " (indexs text, name text, imageview text,"
				+ "sub_Dev text,sub_type text, id integer primary key autoincrement)";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(CREATE_REMOTE_TABLE);
		db.close();
	}

	/**
	 * Key tables carry both buttonId and sign, so either addRemoteKey overload can write to them.
	 */
	public static void createKeyTable(Context mContext, String table) {
		final String CREATE_KEY_TABLE = "CREATE TABLE if not exists "
				+ table
				+ " (position text,islearn text,sign text,name text,buttonId text, ir_data text, id integer primary key autoincrement)";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(CREATE_KEY_TABLE);
		db.close();
	}

	public static void clearKeyTable(Context mContext, String table) {
		// Removes all rows but keeps the table. With AUTOINCREMENT, SQLite does not reuse old ids
		// after this.
		String CLEAR_KEY_TABLE = "delete from " + table;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(CLEAR_KEY_TABLE);
		db.close();
	}


	public static void dropTable(Context mContext, String table) {
		String DROP_KEY_TABLE = "drop table if exists " + table;

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(DROP_KEY_TABLE);
		db.close();
	}
	/**删除指定设备DID相关的表
	 * @param context
	 * @param did
	 */
	public static void dropRemoteKeyTable(Context context, String did) {
		// A null or empty did does nothing. Otherwise the hyphens are stripped from did and every
		// table whose name contains the result is dropped. For example, "ab-12" drops any table
		// with "ab12" anywhere in its name.
		if (!TextUtils.isEmpty(did)) {
			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// sqlite_master lists every table in the database file, so the substring test is the
			// only filter on what gets dropped.
			Cursor c = db.rawQuery(
					"select name from sqlite_master where type='table' order by name",
					null);
			while (c.moveToNext()) {
				String name = c.getString(0);
				if (name.contains(did.replace("-", ""))) {
					Log.i("TAG", "-----delete---------"+name+"------------");
					String DROP_KEY_TABLE = "drop table if exists " + name;
					db.execSQL(DROP_KEY_TABLE);
				}
			}
			c.close();
			db.close();
		}
	}
}
