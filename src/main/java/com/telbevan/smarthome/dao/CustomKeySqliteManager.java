/*
 * Manages custom key tables whose names the caller supplies. createCustomKeyTable must run for a
 * table before any other method here uses it, because nothing else creates these tables. Each row
 * holds two image resource ids (learned and not learned), a name, a learned flag, IR data, an RF
 * flag and an autoincrement id. Keys are added unlearned, changed or removed by id, and reset
 * together. queryAllCustomKey turns the rows into CustomKeyBean objects and fills an empty table
 * with one blank key.
 */
package com.telbevan.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbevan.smarthome.device_remote.CustomKeyBean;

import java.util.ArrayList;
import java.util.List;

public class CustomKeySqliteManager {

	/**
	 * The column names must match the CUSTOMKEY_* constants that every other method uses. "if not
	 * exists" makes repeat calls harmless, but it never changes the columns of an existing table.
	 */
	public static void createCustomKeyTable(Context context, String tableName) {
		String CREATE_KEY_TABLE = "CREATE TABLE if not exists " + tableName
				+ "(img_nolearn integer," + "img_learn integer,"
				+ "name text,"+ "islearn integer," + " ir_data text,"  +"is_rf integer,"
				+ " id integer primary key autoincrement)";
		SQLiteDatabase db = DatabaseHelper.getInstance(context)
				.getWritableDatabase();// 执行创建表
		db.execSQL(CREATE_KEY_TABLE);
		db.close();
	}

	/**
	 * A new key starts with empty ir_data and islearn 0. RF is stored as 1 or 0. The generated id
	 * is not returned, so callers learn it through queryAllCustomKey.
	 */
	public static void addCustomKey(Context context, boolean isRf, final int img_learn,
			final int img_nolearn, final String name, String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_NOLEARN, img_nolearn);
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_LEARN, img_learn);
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_NAME, name);
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IR_DATA, "");
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_ISLEARN, 0);
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_ISRF, isRf?1:0);
		db.insert(tableName, null, cValue);
		db.close();
	}

	/**
	 * Writes every editable column from the bean and stores the booleans as 1 or 0. The row is
	 * matched by bean.getId(); an id with no row changes nothing.
	 */
	public static void updateCustomKey(Context context, CustomKeyBean bean,
			String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_NAME, bean.getName());
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IR_DATA, bean.getIr_data());
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_NOLEARN, bean.getImg_nolearn());
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_LEARN, bean.getImg_learn());
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_ISLEARN, bean.isLearn()?1:0);
		cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_ISRF, bean.isRF()?1:0);
		db.update(tableName, cValue, DatabaseHelper.CUSTOMKEY_TABLE_ID + "=?", new String[] {bean.getId() + ""});
		db.close();
	}

	/**
	 * Only the bean's id is used to choose the row.
	 */
	public static void deleteCustomKey(Context context, CustomKeyBean bean,
			String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context)
				.getWritableDatabase();
		db.delete(tableName, DatabaseHelper.CUSTOMKEY_TABLE_ID + "=?", new String[]{bean.getId() + ""});
		db.close();
	}

	/**
	 * Empties the table but keeps it. With AUTOINCREMENT, SQLite does not hand out the old ids
	 * again.
	 */
	public static void deleteAllCustomKey(Context context,
			String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context)
				.getWritableDatabase();
		String sql = "delete from " + tableName;
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Clears the IR data and the learned flag on every row while keeping names, images and the RF
	 * flag. '0' goes into an integer column, so it reads back as 0 and queryAllCustomKey sees it
	 * as not learned.
	 */
	public static void resetAllCustomKey(Context context, String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context)
				.getWritableDatabase();
		String sql = "update " + tableName + " set "
				+ DatabaseHelper.CUSTOMKEY_TABLE_IR_DATA + "='' , "
				+ DatabaseHelper.CUSTOMKEY_TABLE_ISLEARN + "='0' ";
		db.execSQL(sql);
		db.close();
	}

	public static List<CustomKeyBean> queryAllCustomKey(Context context,
			String tableName) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(tableName, null, null, null, null,
				null, null);
		List<CustomKeyBean> customKeyBeans = new ArrayList<CustomKeyBean>();
		if(cursor != null){
			
			CustomKeyBean bean;
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int img_nolearn_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_IMG_NOLEARN);
					int img_learn_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_IMG_LEARN);
					int ir_data_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_IR_DATA);
					int islearn_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_ISLEARN);
					int id_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_ID);
					int name_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_NAME);
					int isRf_Index = cursor
							.getColumnIndex(DatabaseHelper.CUSTOMKEY_TABLE_ISRF);

					bean = new CustomKeyBean();
					bean.setId(cursor.getInt(id_Index));
					bean.setImg_learn(cursor.getInt(img_learn_Index));
					bean.setImg_nolearn(cursor.getInt(img_nolearn_Index));
					bean.setIr_data(cursor.getString(ir_data_Index));
					// Only a stored 1 counts as true; 0, NULL or any other value reads as false.
					bean.setLearn(cursor.getInt(islearn_Index) == 1);
					bean.setRF(cursor.getInt(isRf_Index) == 1);
					bean.setName(cursor.getString(name_Index));
					customKeyBeans.add(bean);
				}
			} else {
				// 查询的表数据为空，则插入一行数据
				bean = new CustomKeyBean();
				// Empty table: one blank key with -1 images and an empty name is returned and
				// inserted. Its id is the rowid from insert(), which is -1 if the insert fails.
				// ir_data and is_rf are left NULL in that row.
				bean.setImg_learn(-1);
				bean.setImg_nolearn(-1);
				bean.setName("");
				bean.setLearn(false);
				customKeyBeans.add(bean);
				ContentValues cValue = new ContentValues();
				cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_NOLEARN, -1);
				cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_IMG_LEARN, -1);
				cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_NAME, "");
				cValue.put(DatabaseHelper.CUSTOMKEY_TABLE_ISLEARN, 0);
				bean.setId((int) db.insert(tableName, null, cValue));
			}
			
			cursor.close();
			db.close();
		}else{
			db.close();
			// Null means the query failed, unlike the one-item list returned for an empty table.
			customKeyBeans = null;
		}
		
		return customKeyBeans;
	}

}
