package com.dravilix.base.utils.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBTableUtil {

	/**
	 * Creates the table if it does not exist. Every table gets an implicit
	 * "_id INTEGER PRIMARY KEY AUTOINCREMENT" column first; a column marked primaryKey (or unique)
	 * is declared UNIQUE, so replace() overwrites the row with the same key.
	 */
	public static void createTable(SQLiteDatabase db, String tableName, List<DataColumn> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (DataColumn column : columns) {
			sql.append(", ").append(column.columnName);
			Object dflt = column.defaultValue;
			if (column.dataType == DataColumn.DataType.CURRENT_TIMESTAMP) {
				sql.append(" TIMESTAMP");
				if (dflt == null) {
					dflt = DataColumn.DataType.CURRENT_TIMESTAMP;
				}
			} else if (column.dataType != null) {
				sql.append(' ').append(column.dataType.name());
			}
			if (column.primaryKey || column.unique) {
				sql.append(" UNIQUE");
			}
			if (!column.nullable) {
				sql.append(" NOT NULL");
			}
			if (dflt instanceof DataColumn.DataType) {
				sql.append(" DEFAULT ").append(((DataColumn.DataType) dflt).name());
			} else if (dflt instanceof Number || dflt instanceof Boolean) {
				sql.append(" DEFAULT ").append(dflt instanceof Boolean ? ((Boolean) dflt ? 1 : 0) : dflt);
			} else if (dflt != null) {
				sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(dflt.toString()));
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}
}
