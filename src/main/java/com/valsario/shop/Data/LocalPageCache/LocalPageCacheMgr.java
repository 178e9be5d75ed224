/*
 * Stores cached page payloads in the SQLite table TABLE_LOCALPAGECACHE and serves them back by
 * page type, sub type, levelthree text and priority. getObj lazily creates one shared instance.
 * initPlugin must run before any cache call, because it sets the database field that every read
 * and write goes through. createDao and upgradeDao, the IDatabaseDao hooks, build the table or
 * migrate it. cachePageData inserts a row, first deleting matching rows when the record is flagged
 * as the current page; getPageData and getFirstPageData build a WHERE clause from the fields a
 * probe record has set, and parsePageData turns the first row found back into a PageCacheData.
 */
package com.valsario.shop.Data.LocalPageCache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsario.shop.Data.BasePlugin;
import com.valsario.shop.Data.DatabaseHelperFactory;
import com.dravilix.base.utils.db.DBTableHelper;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;

public class LocalPageCacheMgr extends BasePlugin implements PageCacheApi,IDatabaseDao {

    /**
     * Shared instance set by getObj. It is public and not final, so any code can replace it.
     */
    public static PageCacheApi instance = null;
    /**
     * Null until initPlugin runs, so a cache call made before that throws NullPointerException.
     */
    private DBUtil database = null;

    public static PageCacheApi getObj() {
        // Locking on a string literal gives every caller the same monitor, so two threads cannot
        // both create an instance. getObj does not call initPlugin on the object it returns.
        synchronized ("LocalPageCacheMgr") {
            if (null == instance) {
                instance = new LocalPageCacheMgr();
            }
        }

        return instance;
    }

    @Override
    public void initPlugin(Context context,String packageName) {
        pluginInfo.setName("LocalPageCacheMgr");

        // Every later query and update in this class goes through this wrapper.
        database = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);
    }

    @Override
    public void uninitPlugin() {
    }

    @Override
    public void createDao(SQLiteDatabase database) {
        ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
        // These columns mirror the keys written by toContentValues. A new field needs a column
        // here and an ALTER step in upgradeDao.
        columns.add(new DataColumn("pagetype", DataColumn.DataType.INTEGER, -1, false));
        columns.add(new DataColumn("timever", DataColumn.DataType.INTEGER, -1, true));
        columns.add(new DataColumn("subtype", DataColumn.DataType.INTEGER, -1, true));
        columns.add(new DataColumn("curpage", DataColumn.DataType.INTEGER, 1, true));
        columns.add(new DataColumn("levelthree", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("resid", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("resid_1", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("resid_2", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("prepriority", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("curpriority", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("nextpriority", DataColumn.DataType.TEXT, null, true));
        columns.add(new DataColumn("jsondata", DataColumn.DataType.TEXT, null, true));
        DBTableHelper.createTable(database, "TABLE_LOCALPAGECACHE", columns);
    }

    private boolean tableExists(SQLiteDatabase database, String tableName) {
        boolean bExist = false;
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table that have this exact name. The name is
            // concatenated into the SQL, and the only caller passes the fixed table name.
            String query = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
            cursor = database.rawQuery(query, null);
            // A count above zero means the table exists. An empty or null cursor leaves bExist
            // false.
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    bExist = true;
                }
            }
        } finally {
            // Closing in finally releases the cursor even when rawQuery or getInt throws.
            if (null != cursor) {
                cursor.close();
            }
        }
        return bExist;
    }

    @Override
    public void upgradeDao(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A missing table is created whole, levelthree included, so that path needs no ALTER.
        if (!tableExists(database, "TABLE_LOCALPAGECACHE")) {
            createDao(database);
        } else if (oldVersion < 21) {
            String alter = "alter table ";
            StringBuilder alterSql = new StringBuilder();
            alterSql.append(alter).append("TABLE_LOCALPAGECACHE").append(" add column ").append("levelthree").append(" text;");
            database.execSQL(alterSql.toString());
        }
    }

    /**
     * Reads only the first row, then closes the cursor, so callers must not use it afterwards.
     * Returns null when the cursor is null or empty.
     */
    private PageCacheData parsePageData(Cursor cursor) {
        PageCacheData pageCacheData = null;
        if (null != cursor && cursor.moveToFirst()) {
            int colPageType = cursor.getColumnIndex("pagetype");
            int colTimeVer = cursor.getColumnIndex("timever");
            int colSubType = cursor.getColumnIndex("subtype");
            int colLevelThree = cursor.getColumnIndex("levelthree");
            int colCurPage = cursor.getColumnIndex("curpage");
            int colResId = cursor.getColumnIndex("resid");
            int colResId_1 = cursor.getColumnIndex("resid_1");
            int colResId_2 = cursor.getColumnIndex("resid_2");
            int colCurPriority = cursor.getColumnIndex("curpriority");
            int colPrePriority = cursor.getColumnIndex("prepriority");
            int colNextPriority = cursor.getColumnIndex("nextpriority");
            int colJsonData = cursor.getColumnIndex("jsondata");
            pageCacheData = new PageCacheData();
            pageCacheData.pageType = cursor.getInt(colPageType);
            pageCacheData.timeVersion = cursor.getLong(colTimeVer);
            pageCacheData.subType = cursor.getInt(colSubType);
            pageCacheData.levelThree = cursor.getString(colLevelThree);
            // A stored 1 maps to true; any other value maps to false.
            pageCacheData.setCurPage(1 == cursor.getInt(colCurPage));
            pageCacheData.resId = cursor.getString(colResId);
            pageCacheData.resId1 = cursor.getString(colResId_1);
            pageCacheData.resId2 = cursor.getString(colResId_2);
            pageCacheData.setCurPriority(cursor.getString(colCurPriority));
            pageCacheData.prePriority = cursor.getString(colPrePriority);
            pageCacheData.nextPriority = cursor.getString(colNextPriority);
            pageCacheData.jsonData = cursor.getString(colJsonData);
        }

        if (null != cursor) {
            cursor.close();
        }

        return pageCacheData;
    }

    /**
     * Writes every column from the record. Null strings go in as SQL NULL, which is what the
     * lookups treat as unset.
     */
    private ContentValues toContentValues(PageCacheData pageCacheData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pagetype", pageCacheData.pageType);
        contentValues.put("timever", pageCacheData.timeVersion);
        contentValues.put("subtype", pageCacheData.subType);
        contentValues.put("levelthree", pageCacheData.levelThree);
        // getCurPage gives the stored int 1 or 0, not the boolean.
        contentValues.put("curpage", pageCacheData.getCurPage());
        contentValues.put("resid", pageCacheData.resId);
        contentValues.put("resid_1", pageCacheData.resId1);
        contentValues.put("resid_2", pageCacheData.resId2);
        contentValues.put("prepriority", pageCacheData.prePriority);
        contentValues.put("curpriority", pageCacheData.getCurPriority());
        contentValues.put("nextpriority", pageCacheData.nextPriority);
        contentValues.put("jsondata", pageCacheData.jsonData);
        return contentValues;
    }

    /**
     * Inserts a new row without looking for an existing one. A returned row id of 0 or more counts
     * as success; null input returns false.
     */
    private boolean savePageData(PageCacheData pageCacheData) {
        if (null == pageCacheData) {
            return false;
        }

        long affectRowID = database.insert("TABLE_LOCALPAGECACHE", null, toContentValues(pageCacheData));

        return (affectRowID >= 0);
    }

    private boolean removePageData(PageCacheData pageCacheData) {
        boolean status = false;

        // A null record or a negative pageType returns false without touching the table.
        if (null != pageCacheData && pageCacheData.pageType > -1) {
            StringBuilder query = new StringBuilder();
            query.append("pagetype=" + pageCacheData.pageType);
            // -1 is the unset default for subType, so leaving it unset matches rows of every
            // subtype.
            if (-1 != pageCacheData.subType) {
                query.append(" AND subtype=" + pageCacheData.subType);
            }
            // With levelThree null, rows with any levelthree value match. LIKE also treats % and _
            // in the value as wildcards.
            if (null != pageCacheData.levelThree) {
                // quotes are doubled so the value stays inside the SQL literal
                query.append(" AND levelthree like " + "'" + pageCacheData.levelThree.replace("'", "''") + "'");
            }
            ContentValues updateValues = new ContentValues();
            long row = database.delete("TABLE_LOCALPAGECACHE", query.toString(), (String[])null);
            // Any non-negative count, including 0 when nothing matched, counts as success.
            status = (row >= 0);
        }

        return status;
    }

    /**
     * Trims the rows of one pageType down to maxCount in two passes and returns true on every
     * path. Example: 10 rows, maxCount 4, 3 of them current pages. Pass one deletes the 7
     * non-current rows, which leaves 3, and that is within 4, so it stops. If 6 were current, 4 go
     * in pass one and 6 remain, so pass two deletes 6 − 4 = 2 more rows of any kind.
     */
    public boolean reduceWeightByType(int pageType, int maxCount, boolean bOldDelete) {
        int totalCount = countByType(pageType);
        if (totalCount <= maxCount) {
            return true;
        }

        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append("pagetype=" + pageType);
        // Pass one removes every row whose curpage is not 1, so current pages are kept whenever
        // that alone is enough.
        whereCondition.append(" AND ").append("curpage").append(" <> ").append(1);
        int weightCache = database.delete("TABLE_LOCALPAGECACHE", whereCondition.toString(), (String[])null);
        // This assumes no other writer changes the row count between countByType and this delete.
        int totalLeft = totalCount - weightCache;
        if (totalLeft <= maxCount) {
            return true;
        }

        StringBuilder whereLeftCondition = new StringBuilder();
        whereLeftCondition.append("_id in (SELECT _id FROM TABLE_LOCALPAGECACHE WHERE pagetype=" + pageType);
        // With bOldDelete, the second pass picks rows by ascending _id; otherwise the order is
        // whatever SQLite returns.
        if (bOldDelete) {
            whereLeftCondition.append(" ORDER BY _id ASC");
        }
        // The LIMIT is the exact excess. The subquery picks among all rows of the type, current
        // pages included.
        whereLeftCondition.append(" LIMIT " + (totalLeft - maxCount) + ")");
        database.delete("TABLE_LOCALPAGECACHE", whereLeftCondition.toString(), (String[])null);

        return true;
    }

    private int countByType(int pageType) {
        int totalCount = 0;
        // Returns 0 when the cursor is null or empty.
        String strSQL = "SELECT count(*) AS total FROM TABLE_LOCALPAGECACHE WHERE pagetype=" + pageType;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(strSQL, null);
            if (null != cursor && cursor.moveToFirst()) {
                totalCount = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return totalCount;
    }

    public boolean clearAllCache() {
        // Passes an empty where clause and returns true without checking how many rows were
        // deleted.
        database.delete("TABLE_LOCALPAGECACHE", "", (String[])null);
        return true;
    }

    @Override
    public boolean cachePageData(PageCacheData pageCacheData) {
        // Records with pageType below 1 are rejected, so the -1 default and type 0 are never
        // stored.
        if (pageCacheData.pageType < 1) {
            return false;
        }

        // For a current-page record, matching rows are deleted first, so the insert replaces them.
        // Non-current records are simply appended, so several rows can share the same keys.
        if (pageCacheData.isCurPage()) {
            removePageData(pageCacheData);
        }

        return savePageData(pageCacheData);
    }

    @Override
    public PageCacheData getPageData(PageCacheData loadPageCache) {
        StringBuilder queryCondition = new StringBuilder();
        queryCondition.append("pagetype=" + loadPageCache.pageType);
        if (-1 != loadPageCache.subType) {
            queryCondition.append(" AND subtype=" + loadPageCache.subType);
        }
        if (null != loadPageCache.levelThree) {
            queryCondition.append(" AND levelthree like " + "'" + loadPageCache.levelThree.replace("'", "''") + "'");
        }
        // Matches against getCurPriority, the same value toContentValues stored in curpriority.
        if (null != loadPageCache.getCurPriority()) {
            queryCondition.append(" AND curpriority like '" + loadPageCache.getCurPriority().replace("'", "''") + "'");
        }
        Cursor cursor = database.query("TABLE_LOCALPAGECACHE", null, queryCondition.toString(), null, null, null, null,
                null);
        return parsePageData(cursor);
    }

    @Override
    public PageCacheData getFirstPageData(PageCacheData loadPageCache) {
        StringBuilder queryCondition = new StringBuilder();
        queryCondition.append("pagetype=" + loadPageCache.pageType);
        if (-1 != loadPageCache.subType) {
            queryCondition.append(" AND subtype=" + loadPageCache.subType);
        }
        if (null != loadPageCache.levelThree) {
            queryCondition.append(" AND levelthree like " + "'" + loadPageCache.levelThree.replace("'", "''") + "'");
        }
        queryCondition.append(" AND curpage=" + 1);
        Cursor cursor = database.query("TABLE_LOCALPAGECACHE", null, queryCondition.toString(), null, null, null, null,
                null);
        return parsePageData(cursor);
    }
}
