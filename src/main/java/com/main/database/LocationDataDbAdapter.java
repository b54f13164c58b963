/*
 * Stores location records as rows of one SQLite table in location_data.db and reads them back one
 * at a time by position. A caller constructs the adapter and calls open() to create or open the
 * writable database. It then inserts rows as ContentValues keyed by the KEY_ constants, walks them
 * with getEntryCount() and fetchItem(), and calls close() at the end. Every method but the
 * constructor needs open() to have run first, since mDb and mDbHelper are null until then.
 */
package com.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Locations taken while offline, kept in insertion order until UpdateLocation sends them.
 */
public class LocationDataDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_REF_NO = "ref_no";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	public static final String KEY_DATE_TIME = "date_time";

	private static final String DATABASE_NAME = "location_data.db";
	private static final String DATABASE_TABLE = "location_data";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column other than the id is TEXT, so latitude and longitude are kept as the strings
	 * the caller puts in; AUTOINCREMENT keeps ids rising in insertion order, which fetchItem's
	 * ORDER BY follows.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_IMEI + " TEXT, " + KEY_PHONE + " TEXT, " + KEY_REF_NO
			+ " TEXT, " + KEY_LAT + " TEXT, " + KEY_LON + " TEXT, " + KEY_DATE_TIME + " TEXT)";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Does nothing, so raising DATABASE_VERSION leaves an existing table exactly as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public LocationDataDbAdapter(Context ctx) {
		mCtx = ctx;
	}

	public LocationDataDbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * With fetchItem, a caller can walk positions 0 to count - 1.
	 */
	public int getEntryCount() {
		return (int) DatabaseUtils.queryNumEntries(mDb, DATABASE_TABLE);
	}

	public long insertLocation(ContentValues initialValues) {
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * The row at the given 0-based position in insertion order: imei, phone, ref_no, lat, lon,
	 * date_time.
	 */
	public Cursor fetchItem(String index) {
		// Sorting by _id and skipping index rows gives the row at that position: with ids 4, 7 and
		// 9 stored, index "1" returns the id-7 row; an index at or past the count gives an empty
		// cursor.
		return mDb.rawQuery("SELECT " + KEY_IMEI + ", " + KEY_PHONE + ", " + KEY_REF_NO + ", " + KEY_LAT + ", "
				+ KEY_LON + ", " + KEY_DATE_TIME + " FROM " + DATABASE_TABLE + " ORDER BY " + KEY_ROWID
				+ " LIMIT 1 OFFSET ?", new String[] { index });
	}
}
