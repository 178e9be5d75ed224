/*
 * Stores coin addresses in a local SQLite table and reads them back as CoinAddressInfo objects.
 * initPlugin must run first, since it names the plugin and gets the dao through DBUtilFactory with
 * DatabaseHelperFactory. createDao defines the table's two text columns. Only the name and link
 * are written and read, so type, id and def come back at their defaults (0, 0, false).
 */
package com.valsario.shop.Data.Asset.CoinAddress;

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
import java.util.List;

public class CoinAddressMgr extends BasePlugin implements CoinAddressPlugin, IDatabaseDao {

    /**
     * Null until initPlugin assigns it, so inserts and queries made before then throw a
     * NullPointerException.
     */
    private DBUtil dao = null;

    private final String tableName = "TABLE_ADDRESS_MGR";
    //地址名称
    private final String nameColumn = "address_name";
    //地址链接
    private final String linkColumn = "address_link";

    @Override
    public void createDao(SQLiteDatabase db) {
        ArrayList<DataColumn> ls = new ArrayList<DataColumn>();
        ls.add(new DataColumn(nameColumn, DataColumn.DataType.TEXT, null, false));
        ls.add(new DataColumn(linkColumn, DataColumn.DataType.TEXT, null, false));
        DBTableHelper.createTable(db, tableName, ls);
    }

    /**
     * Does nothing on a version change, so the existing table and its rows stay as they are.
     */
    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入新的地址记录
     */
    public boolean addNewCoinAddressInfo(CoinAddressInfo info) {
        if (info == null) {
            return false;
        }

        // Any negative result counts as a failed insert and gives false.
        long result = dao.insert(tableName, null,
                toContentValues(info));
        if (result >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 查询地址的信息
     */
    public List<CoinAddressInfo> getAddressList() {
        // Fetches every row with no selection or ordering, so list order is whatever the database
        // returns.
        Cursor cursor = dao.query(tableName, null, null, null, null, null, null, null);
        return cursorToAddressList(cursor);
    }

    /**
     * 游标转对象集合
     */
    private List<CoinAddressInfo> cursorToAddressList(Cursor cursor) {
        List<CoinAddressInfo> ls = null;
        // An empty table or a null cursor leaves ls null, so callers get null rather than an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            int addressNameIndex = cursor.getColumnIndex(nameColumn);
            int addressLinkIndex = cursor.getColumnIndex(linkColumn);

            ls = new ArrayList<>(cursor.getCount());
            do {
                CoinAddressInfo info = new CoinAddressInfo();
                info.adddressName = cursor.getString(addressNameIndex);
                info.addressLink = cursor.getString(addressLinkIndex);
                ls.add(info);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            // The cursor is closed only after every row has been copied into the list.
            cursor.close();
        }

        return ls;
    }

    /**
     * 对象转ContentValues
     */
    private ContentValues toContentValues(CoinAddressInfo coinAddressInfo) {
        ContentValues val = new ContentValues();
        val.put(nameColumn, coinAddressInfo.adddressName);
        val.put(linkColumn, coinAddressInfo.addressLink);
        return val;
    }

    @Override
    public void initPlugin(Context context, String extraInitInfo) {
        // Must equal the ADDRESS_INFO_MGR key that DataManager.queryPlugin uses to route to this
        // plugin.
        pluginInfo.setName("ADDRESS_INFO_MGR");

        dao = DBUtilFactory.getDBUtil(context, DatabaseHelperFactory.class);

    }

    @Override
    public void uninitPlugin() {
    }
}
