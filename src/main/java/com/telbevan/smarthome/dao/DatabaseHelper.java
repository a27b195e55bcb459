/*
 * SQLiteOpenHelper subclass that holds the table and column name constants used by the DAO
 * classes. The socket, remote and air_cleaner tables share one schema: serial_number as primary
 * key, plus name and code. getInstance gives out one shared helper built on the application
 * context, while the public constructor still allows separate helpers on the same file.
 */
package com.telbevan.smarthome.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "telbevan" database and creates the three device tables. Custom key tables are not
 * created here; CustomKeySqliteManager creates them on demand.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "telbevan";
	/**
	 * Raising this value runs onUpgrade on existing installs, which deletes all stored devices.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * All three device tables use the same column names, so the per-table constants hold equal
	 * strings.
	 */
	public static final String SOCKET_TABLE_NAME = "socket";
	public static final String SOCKET_DEVICE_SERIAL_NUMBER = "serial_number";
	public static final String SOCKET_DEVICE_NAME = "name";
	public static final String SOCKET_DEVICE_CODE = "code";

	public static final String REMOTE_TABLE_NAME = "remote";
	public static final String REMOTE_DEVICE_SERIAL_NUMBER = "serial_number";
	public static final String REMOTE_DEVICE_NAME = "name";
	public static final String REMOTE_DEVICE_CODE = "code";
	
	public static final String AIRCLEANER_TABLE_NAME = "air_cleaner";
	public static final String AIRCLEANER_DEVICE_SERIAL_NUMBER = "serial_number";
	public static final String AIRCLEANER_DEVICE_NAME = "name";
	public static final String AIRCLEANER_DEVICE_CODE = "code";
	
	
    /**
     * These must match the column list written in CustomKeySqliteManager.createCustomKeyTable.
     */
    public static final String CUSTOMKEY_TABLE_IMG_LEARN="img_learn";
    public static final String CUSTOMKEY_TABLE_IMG_NOLEARN="img_nolearn";
    public static final String CUSTOMKEY_TABLE_ID="id";
    public static final String CUSTOMKEY_TABLE_NAME="name";
    public static final String CUSTOMKEY_TABLE_ISLEARN="islearn";
    public static final String CUSTOMKEY_TABLE_IR_DATA="ir_data";
    public static final String CUSTOMKEY_TABLE_ISRF="is_rf";
    

	/**
	 * The serial_number primary key stops two rows from sharing a serial in this table.
	 */
	private static final String CREATE_SOCKET_TABLE = "CREATE TABLE if not exists socket"
			+ "(serial_number text,"
			+ " name text,"
			+ " code text,"
			+ " primary key(serial_number))";
	
	private static final String CREATE_REMOTE_TABLE = "CREATE TABLE if not exists remote"
			+ "(serial_number text,"
			+ " name text,"
			+ " code text,"
			+ " primary key(serial_number))";
	
	private static final String CREATE_AIRCLEANER_TABLE = "CREATE TABLE if not exists air_cleaner"
			+ "(serial_number text,"
			+ " name text,"
			+ " code text,"
			+ " primary key(serial_number))";

	/**
	 * Set lazily by getInstance and reused for the life of the process.
	 */
	static DatabaseHelper mInstance = null;

	/**
	 * Each call builds a new helper on the same "telbevan" file;
	 * AirCleanerDeviceManager.queryAllDevice opens its database this way instead of through
	 * getInstance.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SOCKET_TABLE);
		db.execSQL(CREATE_REMOTE_TABLE);
		db.execSQL(CREATE_AIRCLEANER_TABLE);
	}

	/**
	 * Runs when DATABASE_VERSION is raised above the version stored on the device: the three
	 * device tables are dropped and created again empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("drop table if exists " + SOCKET_TABLE_NAME);
		db.execSQL("drop table if exists " + REMOTE_TABLE_NAME);
		db.execSQL("drop table if exists " + AIRCLEANER_TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Removes the whole database file, including every custom key table, and returns the result
	 * from Context.deleteDatabase.
	 */
	public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

	public static DatabaseHelper getInstance(Context context) {

		// 双重检查加锁的单例，确保只存在同一个实例
		if (mInstance == null) {
			synchronized (DatabaseHelper.class) {
				if (mInstance == null) {
					// The application context is stored so that the long-lived helper keeps no
					// Activity alive.
					mInstance = new DatabaseHelper(context.getApplicationContext());
				}
			}
		}

		return mInstance;
	}
}
