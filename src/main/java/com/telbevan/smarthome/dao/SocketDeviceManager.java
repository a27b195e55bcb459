/*
 * Static helpers that keep device rows in SQLite: a shared "socket" table and per-name tables that
 * createTable builds with columns indexs, serial_number, name and code, keyed by serial_number.
 * Each method gets a database from DatabaseHelper, runs one insert, query, update, delete or DDL
 * statement, and closes it again, so no handle is shared between calls. The two query methods that
 * read the "socket" table map a few stored names between English and Chinese before returning
 * them. queryAllDevice and querySocketDevice seed a first row when their table is empty. A
 * per-name table must be created with createTable before the add, update or query methods touch
 * it, and dropTable removes it.
 */
package com.telbevan.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.AppUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class SocketDeviceManager {
	/**
	 * 添加一台设备到socket表
	 * @param context
	 * @param newDid    新设备的did
	 * @param newSelectedDeviceName   新设备的name
	 * @param newDeviceCode  新设备的code
	 */
	public static void addDevice(Context context,String newDid, String newSelectedDeviceName,String newDeviceCode) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", newDid);
		values.put("name", newSelectedDeviceName);
		values.put("code", newDeviceCode);
		// insert reports failure only through its return value, which is not checked, so a
		// rejected row leaves the table unchanged without notice.
		db.insert("socket", null, values);
		db.close();
	}

	/**
	 * 查询一台设备的code
	 * @param context
	 * @param did    设备的did
	 * @return   返回设备的code
	 */
	public static String queryDeviceCode(Context context,String did) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("socket", new String[]{"code"}, "serial_number = ?", new String[]{did }, null, null, null);
		String code = null;
		if(cursor != null){
			// If several rows share the did, the loop keeps the code of the last one read; with no
			// match the method returns null.
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int code_Index = cursor.getColumnIndex("code");
					code = cursor.getString(code_Index);
				}
			} 
			cursor.close();
			db.close();
		}else{
			db.close();
			code = null;
		}
		return code;
	}

	/**
	 * 查询一台设备的name
	 * @param context
	 * @param did    设备的did
	 * @return  返回设备的name
	 */
	public static String queryDeviceName(Context context,String did) {
		// Returns early because a null selection argument cannot be bound into the "serial_number
		// = ?" query.
		if(did == null){
			return null;
		}

		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("socket", new String[]{"name"}, "serial_number = ?", new String[]{did }, null, null, null);
		String deviceName = null;
		if(cursor != null){
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int name_Index = cursor.getColumnIndex("name");
					deviceName = cursor.getString(name_Index);
					Lg.d("Sqlite", "---------name---1--->" + deviceName);
					// Only the returned text is localised and the stored row is unchanged; for
					// example, a stored "WiFi Smart Socket" read on a Chinese locale comes back as
					// "WiFi智能插座", and any other name passes through as stored.
					if (AppUtils.isZh(context)) {
						if (TextUtils.equals(deviceName, "WiFi Smart Socket")) {
							deviceName = "WiFi智能插座";
						}
					} else {
						if (TextUtils.equals(deviceName, "WiFi智能插座")) {
							deviceName = "WiFi Smart Socket";
						}
					}
				}
			} else {
				deviceName = null;
			}
			Lg.d("Sqlite","---------name---2--->"+deviceName);
			cursor.close();
			db.close();
		}else{
			db.close();
			deviceName = null;
			Lg.d("Sqlite", "---------name----3-->" + deviceName == null ? "null" : deviceName);
		}

		return deviceName;
	}

	/**
	 * 添加一台智能插座到对应智能插座表
	 * @param context
	 * @param newDid    新智能插座的did
	 * @param newSelectedDeviceName	  新智能插座的name
	 * @param newDeviceCode   新智能插座的code
	 * @param index   新智能插座的通道
	 * @param socketTableName	智能插座表名
	 */
	public static void addSocketDevice(Context context,String newDid, String newSelectedDeviceName,String newDeviceCode,String index ,String socketTableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		// The ""+ concatenation turns a null did into the text "null" rather than a SQL NULL.
		values.put("serial_number", ""+newDid);
		values.put("name", newSelectedDeviceName);
		values.put("code", newDeviceCode);
		// indexs is declared as text by createTable; querySocketDevice reads it back with getInt.
		values.put("indexs", index);
		// The table must already exist; because serial_number is its primary key, a second insert
		// for the same did is rejected.
		db.insert(socketTableName, null, values);
		db.close();
	}



	/**
	 * 删除socket的一台设备
	 * @param context
	 * @param did
	 */
	public static void deleteDevice(Context context,String did) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

		// Deletes every row whose serial_number equals did; a did with no rows deletes nothing.
		db.delete("socket", "serial_number = ?", new String[] { did });
		db.close();
	}

	/**
	 * 删除具体插座表的一台设备
	 * @param context
	 * @param did
	 * @param socketTableName
	 */
	public static void deleteSocketDevice(Context context,String did,String socketTableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		db.delete(socketTableName, "serial_number = ?", new String[] { ""+did});
		db.close();
	}



	/**
	 * 修改一台设备
	 * @param context
	 * @param did
	 * @param newDeviceName
	 * @param newCode
	 */
	public static void updateDevice(Context context,String did, String newDeviceName,String newCode) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		// serial_number is rewritten with the same value, so the key is unchanged; if no row
		// matches, update changes nothing and inserts nothing.
		values.put("serial_number", did);
		values.put("name", newDeviceName);
		values.put("code", newCode);
		db.update("socket", values, "serial_number = ?", new String[] { did });
		db.close();
	}

	/**
	 * socket
	 * @param context
	 * @param did
	 * @param newDeviceName
	 * 修改设备名称
	 */
	public static void updateDevice(Context context,String did, String newDeviceName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", did);
		// Only name is changed here; the code column keeps its stored value because it is not in
		// the values.
		values.put("name", newDeviceName);
		db.update("socket", values, "serial_number = ?", new String[] { did });
		db.close();
	}

	/**
	 * socket对应插座表
	 * @param context
	 * @param did
	 * @param newDeviceName
	 * @param newCode
	 * @param socketTableName
	 */
	public static void updateSocketDevice(Context context,String did, String newDeviceName,String newCode,String socketTableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", ""+did);
		values.put("name", newDeviceName);
		values.put("code", newCode);
		// Uses the same ""+did text for the written value and the match, so a null did updates the
		// row stored as "null".
		db.update(socketTableName, values, "serial_number = ?", new String[]{""+did});
		db.close();
	}

	/**
	 * socket对应插座表
	 * 根据did修改设备名称
	 * @param context
	 * @param did
	 * @param newDeviceName
	 * @param socketTableName
	 */
	public static void updateSocketDevice(Context context,String did, String newDeviceName,String socketTableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", ""+did);
		values.put("name", newDeviceName);
		// Changes only the name in the given table; code and indexs keep their stored values.
		db.update(socketTableName, values, "serial_number = ?", new String[]{""+did});
		db.close();
	}

	/**查询表socket,获取所有设备
	 * @param context
	 * @param isChinese
	 * @return
	 */
	public static List<DeviceItem> queryAllDevice(Context context,boolean isChinese) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.query("socket", null, null, null, null, null, null);
		String did = null;
		String deviceName = null;
		String code = null;
		List<DeviceItem> deviceList = new ArrayList<DeviceItem>();	
		if(cursor != null){
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					int did_Index = cursor.getColumnIndex("serial_number");
					did = cursor.getString(did_Index);	
					int name_Index = cursor.getColumnIndex("name");
					deviceName = cursor.getString(name_Index);
					int code_Index = cursor.getColumnIndex("code");
					code = cursor.getString(code_Index);			

					// Names are mapped toward the requested language both ways; for example, a
					// stored "add device" is returned as "添加设备" when isChinese is true, and "添加设备"
					// is returned as "add device" when it is false.
					if(isChinese){
						if("add device".equals(deviceName)){
							deviceName = "添加设备";
						}else if("WiFi Smart Socket".equals(deviceName)){
							deviceName = "WiFi智能插座";
						}
						DeviceItem item = new DeviceItem(did, deviceName, code);
						deviceList.add(item);
					}else{
						if("添加设备".equals(deviceName)){
							deviceName = "add device";
						}else if("WiFi智能插座".equals(deviceName)){
							deviceName = "WiFi Smart Socket";
						}
						DeviceItem item = new DeviceItem(did, deviceName, code);
						deviceList.add(item);
					}
				}							
			} else {
				// On an empty table, a row with serial "000000" and code "123456" is both returned
				// and inserted, named in the requested language, so later calls find it stored.
				ContentValues values = new ContentValues();
				values.put("serial_number", "000000");
				if(isChinese){
					deviceName = "添加设备";
					code = "123456";
					DeviceItem item = new DeviceItem("000000", deviceName, code);
					deviceList.add(item);
					values.put("name", deviceName);
				}else{
					deviceName = "add device";
					code = "123456";
					DeviceItem item = new DeviceItem("000000", deviceName, code);
					deviceList.add(item);
					values.put("name", deviceName);
				}
				values.put("code", code);
				db.insert("socket", null, values);												
			}		
			cursor.close();
			db.close();		
			Log.i("in", ""+deviceList);
		}else {
			db.close();
			// A null list is returned only when the cursor itself is null; an empty table still
			// yields a one-item list.
			deviceList = null;
		}
		return deviceList;
	}

	/**查询表socket的code，获取所有设备
	 * @param context
	 * @param socketTableName
	 * @return
	 */
	public static List<DeviceItem> querySocketDevice(Context context,String socketTableName) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// The table name goes straight into the query, so the table must already exist via
		// createTable.
		Cursor cursor = db.query(socketTableName, null, null, null, null, null, null);
		String did = null;
		String deviceName = null;
		String code = null;
		int indexs = 0;
		List<DeviceItem> deviceList = new ArrayList<DeviceItem>();	
		if(cursor != null){
			if (cursor.getCount() != 0) {
				Log.i(Constant.TAG, "cursor.getCount()\ufffd\ufffd-------"+cursor.getCount());
				while (cursor.moveToNext()) {
					int did_Index = cursor.getColumnIndex("serial_number");
					int name_Index = cursor.getColumnIndex("name");
					int code_Index = cursor.getColumnIndex("code");
					int indexs_Index = cursor.getColumnIndex("indexs");
					did = cursor.getString(did_Index);	
					deviceName = cursor.getString(name_Index);
					code = cursor.getString(code_Index);
					DeviceItem item = new DeviceItem(did, deviceName, code);
					// The index is parsed from the indexs text column; a stored "2" becomes 2 on
					// the item.
					indexs = cursor.getInt(indexs_Index);
					item.setIndex(indexs);
					deviceList.add(item); 
				}							
			} else {
				Log.i(Constant.TAG, "cursor.getCount()\ufffd\ufffd-------"+cursor.getCount());
				// The seeded name comes from the current locale's string resource, and the seed
				// row is inserted with no indexs value.
				deviceName = context.getString(R.string.add_device);
				code = "123456";
				DeviceItem item = new DeviceItem("000000", deviceName, code);
				deviceList.add(item);

				ContentValues values = new ContentValues();
				values.put("serial_number", "000000");
				values.put("name", deviceName);
				values.put("code", code);
				db.insert(socketTableName, null, values);												
			}		
			db.close();
			cursor.close();
		}else {
			db.close();
			deviceList = null;
		}
		return deviceList;
	}

	/**
	 * 根据name创建智能插座表
	 * @param context
	 * @param socketTableName
	 */
	public static void  createTable(Context context,String socketTableName){
		// The name is concatenated into the SQL, so it must be a valid SQLite identifier; "if not
		// exists" makes repeat calls harmless.
		String CREATE_SOCKET_DEVICE_TABLE = "CREATE TABLE if not exists "
				+ socketTableName +"(indexs text,serial_number text, name text, code text, primary key(serial_number))";
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		db.execSQL(CREATE_SOCKET_DEVICE_TABLE);
		db.close();
	}

	/**
	 * 根据name删除智能插座表
	 * @param context
	 * @param socketTableName
	 */
	public static void  dropTable(Context context,String socketTableName){
		// "if exists" makes dropping an absent table a no-op.
		String SQL_TABLE = "drop table if exists "+socketTableName;
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		db.execSQL(SQL_TABLE);
		db.close();
	}


}
