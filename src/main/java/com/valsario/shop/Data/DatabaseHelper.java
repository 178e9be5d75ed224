/*
 * Opens the app database file valsario_talent.db at schema version 2, and on upgrade defers
 * entirely to the base helper.
 */
package com.valsario.shop.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravilix.base.utils.db.BasicSQLiteHelper;

public class DatabaseHelper extends BasicSQLiteHelper {

    public DatabaseHelper(Context context) {
        super(context, "valsario_talent.db", null, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }


}
