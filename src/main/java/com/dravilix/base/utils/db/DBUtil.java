package com.dravilix.base.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;

/**
 * Synchronous access to one database through its helper. The database is opened on first use.
 */
public class DBUtil {
	private static HandlerThread dbThread;

	private final BasicSQLiteHelper helper;
	private final Context context;

	public DBUtil(BasicSQLiteHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	/**
	 * The thread the app reserves for database work.
	 */
	public static void setDbThread(HandlerThread thread) {
		dbThread = thread;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
						String groupBy, String having, String orderBy, String limit) {
		return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db().rawQuery(sql, selectionArgs);
	}

	/**
	 * Row id of the new row, or -1 on failure.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db().insert(table, nullColumnHack, values);
	}

	/**
	 * Inserts the row, replacing a row with the same unique key. Row id, or -1 on failure.
	 */
	public long replace(String table, String nullColumnHack, ContentValues values) {
		return db().replace(table, nullColumnHack, values);
	}

	/**
	 * Number of rows deleted.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}
}
