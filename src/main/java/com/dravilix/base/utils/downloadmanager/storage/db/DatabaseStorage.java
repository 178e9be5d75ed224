/*
 * Stores each DownloadRecord as one row keyed by its download_id; toValues maps fields to columns
 * for writes, and getAllTasks maps them back for reads. init must run before any other method,
 * because only init sets the helper and the table name. init also creates the table itself through
 * DBTableUtil instead of in the helper's onCreate. Instances given different table names share the
 * one database file.
 */
package com.dravilix.base.utils.downloadmanager.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.downloadmanager.storage.DownloadRecord;
import com.dravilix.base.utils.downloadmanager.storage.TaskStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps download records in a table (named by init) of the database "download_tasks.db".
 */
public class DatabaseStorage implements TaskStorage {
    private SQLiteOpenHelper helper;
    private String tableName;

    @Override
    public void init(Context context, String tableName) {
        this.tableName = tableName;
        // Version 1 with an empty onCreate and onUpgrade: the helper only opens the file, and the
        // schema comes from the column list below.
        this.helper = new SQLiteOpenHelper(context, "download_tasks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // These column names must match the keys used in toValues and getAllTasks. A mismatch
        // shows up as a failed insert or as a -1 column index when reading.
        List<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn("download_id", DataColumn.DataType.TEXT, null, false, true));
        columns.add(new DataColumn("uri", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("file_name", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("folder", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("file_type", DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn("priority", DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn("retry_count", DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn("total_bytes", DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn("downloaded_bytes", DataColumn.DataType.INTEGER, 0, true));
        columns.add(new DataColumn("status", DataColumn.DataType.INTEGER, 0, true));
        DBTableUtil.createTable(helper.getWritableDatabase(), tableName, columns);
    }

    /**
     * Every field is written, so an update replaces the whole row and not just the fields that
     * changed.
     */
    private ContentValues toValues(DownloadRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("download_id", r.downloadId);
        cv.put("uri", r.uri);
        cv.put("file_name", r.fileName);
        cv.put("folder", r.folder);
        cv.put("file_type", r.fileType);
        cv.put("priority", r.priority);
        cv.put("retry_count", r.retryCount);
        cv.put("total_bytes", r.totalBytes);
        cv.put("downloaded_bytes", r.downloadedBytes);
        cv.put("status", r.status);
        return cv;
    }

    @Override
    public boolean saveTask(DownloadRecord record) {
        // SQLiteDatabase.insert returns -1 on error, so false means nothing was stored.
        return helper.getWritableDatabase().insert(tableName, null, toValues(record)) != -1;
    }

    @Override
    public boolean deleteTask(String downloadId) {
        // True only when at least one row had this id; an unknown id returns false.
        return helper.getWritableDatabase().delete(tableName, "download_id=?", new String[]{downloadId}) > 0;
    }

    @Override
    public boolean updateTask(DownloadRecord record) {
        // Rows are matched on downloadId, so a record that was never saved updates nothing and
        // returns false.
        return helper.getWritableDatabase().update(tableName, toValues(record), "download_id=?",
                new String[]{record.downloadId}) > 0;
    }

    @Override
    public List<DownloadRecord> getAllTasks() {
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        // Rows come back ordered by the _id column, not by priority.
        Cursor c = helper.getReadableDatabase().query(tableName, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadRecord r = new DownloadRecord();
                r.downloadId = c.getString(c.getColumnIndex("download_id"));
                r.uri = c.getString(c.getColumnIndex("uri"));
                r.fileName = c.getString(c.getColumnIndex("file_name"));
                r.folder = c.getString(c.getColumnIndex("folder"));
                r.fileType = c.getInt(c.getColumnIndex("file_type"));
                r.priority = c.getInt(c.getColumnIndex("priority"));
                r.retryCount = c.getInt(c.getColumnIndex("retry_count"));
                r.totalBytes = c.getInt(c.getColumnIndex("total_bytes"));
                r.downloadedBytes = c.getInt(c.getColumnIndex("downloaded_bytes"));
                r.status = c.getInt(c.getColumnIndex("status"));
                list.add(r);
            }
        } finally {
            // Closed in finally so that a failure while reading a row does not leave the cursor
            // open.
            c.close();
        }
        return list;
    }
}
