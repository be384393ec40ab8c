/*
 * Wraps an SQLite database with a groups table and a lights table and offers the few queries the
 * group screens need. init returns one shared instance built on the application context. open must
 * run before any query, since every method uses db.
 */
package com.qh.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the groups (_id, groupName) and the group of each light (mac, groupId). A light with no
 * row belongs to My device, group 0.
 */
public class DBAdapter {
	private static DBAdapter mDBAdapter;
	private Context mContext;
	private SQLiteOpenHelper mHelper;
	private SQLiteDatabase db;

	private DBAdapter(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, "blelight.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupName TEXT)");
				db.execSQL("CREATE TABLE lights (mac TEXT PRIMARY KEY, groupId INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static DBAdapter init(Context context) {
		// Creates a new instance only when none exists or the application context differs.
		if (mDBAdapter == null || mDBAdapter.mContext != context.getApplicationContext()) {
			mDBAdapter = new DBAdapter(context.getApplicationContext());
		}
		return mDBAdapter;
	}

	public void open() {
		db = mHelper.getWritableDatabase();
	}

	public Cursor queryAllData() {
		return db.query("groups", null, null, null, null, null, "_id");
	}

	public int getGroupId(String mac) {
		Cursor c = db.query("lights", new String[] { "groupId" }, "mac=?", new String[] { mac }, null, null, null);
		// Returns 0 when the MAC has no row, which means My device.
		int id = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return id;
	}

	public void addGroup(String groupName) {
		ContentValues values = new ContentValues();
		values.put("groupName", groupName);
		db.insert("groups", null, values);
	}

	/** Deletes a group; its lights go back to My device. */
	public void deleteGroup(int id) {
		String[] args = new String[] { "" + id };
		// The group's lights are freed first, by the same id. With their rows gone, getGroupId
		// returns 0 for them.
		db.delete("lights", "groupId=?", args);
		db.delete("groups", "_id=?", args);
	}

	public void setGroup(String mac, int groupId) {
		ContentValues values = new ContentValues();
		values.put("mac", mac);
		values.put("groupId", groupId);
		// mac is the primary key, so replace overwrites a light's previous group instead of adding
		// a second row.
		db.replace("lights", null, values);
	}
}
