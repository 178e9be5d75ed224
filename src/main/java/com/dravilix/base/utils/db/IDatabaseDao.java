package com.dravilix.base.utils.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A class that owns tables. BasicSQLiteHelper creates it with its public no-arg constructor when
 * the database is created or upgraded.
 */
public interface IDatabaseDao {
	void createDao(SQLiteDatabase db);

	void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion);
}
