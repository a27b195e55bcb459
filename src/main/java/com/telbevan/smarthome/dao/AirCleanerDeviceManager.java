/*
 * Keeps air cleaner devices in the air_cleaner table, one row per serial number with a name and a
 * code. Each static method gets a database from DatabaseHelper, runs one statement and closes it.
 * Reads adjust the stored labels to the current language: the air cleaner label, and in
 * queryAllDevice also the "add device" label, switch between their Chinese and English forms. When
 * the table is empty, queryAllDevice inserts an "add device" row and returns it, so the first
 * listing creates that entry.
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

public class AirCleanerDeviceManager {

	/**
	 * serial_number is the primary key, so inserting a serial that already exists fails inside
	 * insert(), which returns -1 rather than throwing; the existing row stays unchanged.
	 */
	public static void addDevice(Context context, String did, String name, String pwd) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		// 实例化常量值
		ContentValues cValue = new ContentValues();
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER, did);
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_NAME, name);
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_CODE, pwd);
		db.insert(DatabaseHelper.AIRCLEANER_TABLE_NAME, null, cValue);
		db.close();
	}

	/**
	 * Returns the code of the row whose serial matches did, or null when no row matches. The
	 * primary key allows at most one row, so the loop reads at most one value.
	 */
	public static String queryDeviceCode(Context context, String did) {
		String pwd = null;
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(DatabaseHelper.AIRCLEANER_TABLE_NAME,
				new String[] { DatabaseHelper.AIRCLEANER_DEVICE_CODE }, DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER + " = ?",
				new String[] { did }, null, null, null);
		// The database is closed on both paths, so every call leaves it closed.
		if(cursor != null){
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int pwd_index = cursor
							.getColumnIndex(DatabaseHelper.AIRCLEANER_DEVICE_CODE);
					pwd = cursor.getString(pwd_index);
				}
			}
			cursor.close();
			db.close();
		}else{
			db.close();
		}
		return pwd;
		
	}

	/**
	 * A null did returns null before any database work. A found name goes through language
	 * matching: under a Chinese locale the stored "WiFi Smart Air Cleaner" is returned in Chinese,
	 * and otherwise the reverse. Any other name is returned unchanged.
	 */
	public static String queryDeviceName(Context context, String did) {
		String name = null;
		if(did == null){
			return null;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(DatabaseHelper.AIRCLEANER_TABLE_NAME,
				new String[] { DatabaseHelper.AIRCLEANER_DEVICE_NAME }, DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER + " = ?",
				new String[] { did }, null, null, null);
		if(cursor != null){
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int name_index = cursor.getColumnIndex(DatabaseHelper.AIRCLEANER_DEVICE_NAME);
					name = cursor.getString(name_index);
					Lg.d("Sqlite", "---------name---1--->" + name);
					if (AppUtils.isZh(context)) {
						if (TextUtils.equals(name, "WiFi Smart Air Cleaner"))
							name = "WiFi智能空气净化器";
					} else {
						if (TextUtils.equals(name, "WiFi智能空气净化器"))
							name = "WiFi Smart Air Cleaner";
					}
				}
			}
			Lg.d("Sqlite", "---------name---2--->" + name);
			cursor.close();
			db.close();
		}else{
			db.close();
			Lg.d("Sqlite", "---------name----3-->" + (name==null?"null":name));
		}
		return name;
	}
	
	/**
	 * Deletes by serial number; an unknown serial deletes nothing.
	 */
	public static void deleteDevice(Context context, String did) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		db.delete(DatabaseHelper.AIRCLEANER_TABLE_NAME, DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER + " = ?", new String[] { did });
		db.close();
	}
	
	/**
	 * Rewrites the name and code of the row matching did. The serial column is set to the value it
	 * already has. A serial with no row inserts nothing, so addDevice must come first.
	 */
	public static void updateDevice(Context context, String did, String name, String pwd) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		
		ContentValues cValue = new ContentValues();
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER, did);
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_NAME, name);
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_CODE, pwd);
		db.update(DatabaseHelper.AIRCLEANER_TABLE_NAME, cValue, DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER + " = ?", new String[] { did });
		
		db.close();
	}
	
	/**
	 * Only name and serial are in the values, so the stored code is kept.
	 */
	public static void updateDevice(Context context, String did, String name) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		
		ContentValues cValue = new ContentValues();
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER, did);
		cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_NAME, name);
		db.update(DatabaseHelper.AIRCLEANER_TABLE_NAME, cValue, DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER + " = ?", new String[] { did });
		
		db.close();
	}
	
	/**
	 * The language comes from the caller's isChinese flag rather than the context. The result is
	 * null only when the cursor is null; an empty table yields a one-item list.
	 */
	public static List<DeviceItem> queryAllDevice(Context context, boolean isChinese) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.query(DatabaseHelper.AIRCLEANER_TABLE_NAME, null, null, null, null, null, null);
		List<DeviceItem> deviceItemList = new ArrayList<DeviceItem>();
		if(cursor != null){
			
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int did_index = cursor.getColumnIndex(DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER);
					String did = cursor.getString(did_index);
					int name_index = cursor.getColumnIndex(DatabaseHelper.AIRCLEANER_DEVICE_NAME);
					String name = cursor.getString(name_index);
					int pwd_index = cursor.getColumnIndex(DatabaseHelper.AIRCLEANER_DEVICE_CODE);
					String pwd = cursor.getString(pwd_index);
					// Each row's "add device" and air cleaner labels are converted to the
					// requested language before the DeviceItem is built; other names pass through.
					if(isChinese){
						if("add device".equals(name)){
							name = "添加设备";
						}else if("WiFi Smart Air Cleaner".equals(name)){
							name = "WiFi智能空气净化器";
						}
						DeviceItem deviceItem = new DeviceItem(did, name, pwd);
						deviceItemList.add(deviceItem);
					}else{
						if("添加设备".equals(name)){
							name = "add device";
						}else if("WiFi智能空气净化器".equals(name)){
							name = "WiFi Smart Air Cleaner";
						}
						DeviceItem deviceItem = new DeviceItem(did, name, pwd);
						deviceItemList.add(deviceItem);
					}
				}
			} else {
				// Empty table: the same "add device" entry, with serial 000000 and code 123456, is
				// both returned and inserted, so later calls read it from the table.
				ContentValues cValue = new ContentValues();
				cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_SERIAL_NUMBER, "000000");
				if(isChinese){
					DeviceItem deviceItem = new DeviceItem("000000", "添加设备", "123456");
					deviceItemList.add(deviceItem);
					cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_NAME, "添加设备");
				}else{
					DeviceItem deviceItem = new DeviceItem("000000", "add device", "123456");
					deviceItemList.add(deviceItem);
					cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_NAME, "add device");
				}
				cValue.put(DatabaseHelper.AIRCLEANER_DEVICE_CODE, "123456");
				db.insert(DatabaseHelper.AIRCLEANER_TABLE_NAME, null, cValue);
			}
			
			cursor.close();
			db.close();
			Log.i("in", ""+deviceItemList);
		}else{
			db.close();
			// A null return tells callers the query failed, as distinct from an empty list.
			deviceItemList = null;
		}
		
		return deviceItemList;
	}
	
	/**
	 * The table name is put straight into the SQL, and "if exists" makes a missing table a no-op.
	 * DatabaseHelper creates the device tables only in onCreate and onUpgrade, so a device table
	 * dropped here stays missing until one of those runs.
	 */
	public static void dropTable(Context context, String tableName) {
		String sql = "drop table if exists " + tableName;
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
}
