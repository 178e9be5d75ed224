/*
 * SQLiteOpenHelper that keeps a set of DAO classes and, when Android creates or upgrades the
 * database, instantiates each one reflectively so it can create or upgrade its own tables. Classes
 * must be registered with registerDao before the first database open triggers onCreate or
 * onUpgrade, because only the set's contents at that moment are visited. Creation failures
 * propagate, while upgrade failures are only logged.
 */
package com.dravilix.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilix.base.utils.Log;

import java.util.HashSet;

public class BasicSQLiteHelper extends SQLiteOpenHelper {
	/**
	 * A HashSet, so registering a class twice has no effect and DAOs are visited in no fixed
	 * order.
	 */
	private HashSet<Class<? extends IDatabaseDao>> daoClasses = new HashSet<Class<? extends IDatabaseDao>>();

	public BasicSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Each DAO class needs a public no-arg constructor; a failure is logged and rethrown, so database
	 * creation is rolled back and tried again on the next open.
	 */
	private void createDaoTable(Class<? extends IDatabaseDao> cls, SQLiteDatabase db) {
		try {
			cls.newInstance().createDao(db);
			Log.d("BasicSQLiteHelper","createDao: "+cls);
		} catch (Exception  e) {
			Log.e("BasicSQLiteHelper", "createDao: "+e.toString());
			throw new RuntimeException(e);
		}
	}
	
	private void upgradeDaoTable(Class<? extends IDatabaseDao> cls, SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			cls.newInstance().upgradeDao(db, oldVersion, newVersion);
			Log.d("BasicSQLiteHelper","upgradeDao: "+cls);
		} catch (Exception e) {
			// The exception is swallowed, so onUpgrade returns normally and the new version is
			// still recorded even though this DAO's tables were not upgraded.
			Log.e("BasicSQLiteHelper", "createDao: "+e.toString());
		}
	}
	
	protected void createAllDaos(SQLiteDatabase db) {
		for (Class<? extends IDatabaseDao> cls : daoClasses) {
			createDaoTable(cls, db);
		}
	}

	protected void upgradeAllDaos(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<? extends IDatabaseDao> cls : daoClasses) {
			upgradeDaoTable(cls, db, oldVersion, newVersion);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllDaos(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeAllDaos(db, oldVersion, newVersion);
	}

	public void registerDao(Class<? extends IDatabaseDao> cls) {
		daoClasses.add(cls);
		Log.d("BasicSQLiteHelper", "registerDao cls: "+cls);
	}
}
