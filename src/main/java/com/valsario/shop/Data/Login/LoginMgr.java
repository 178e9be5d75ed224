/*
 * Keeps the current login (user id, token, area, phone) in the SQLite table TABLE_LOGIN_INFO,
 * through the DBUtil handle that initPlugin obtains, so initPlugin must run before any other
 * method. saveToken writes a row with replace, getLoginInfo and getToken read the first row a
 * plain query returns, and delToken removes every row. The in-memory token field lets isLogin
 * answer without a query once a non-empty token has been read. delToken resets it to empty so the
 * next isLogin reads the table again. getUserID combines isLogin and getLoginInfo and returns "0"
 * when no login is available.
 */
package com.valsario.shop.Data.Login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsario.shop.Data.BasePlugin;
import com.valsario.shop.Data.DatabaseHelperFactory;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关信息管理
 */
public class LoginMgr extends BasePlugin implements LoginService, IDatabaseDao{

    /**
     * Used both as the log tag and as the plugin name; UserInfoMgr looks this service up by the
     * same string.
     */
    private final static String TAG = "LOGIN_INFO";
    private DBUtil database;
    /**
     * An empty string means not yet known: isLogin refills it from the table and delToken clears
     * it.
     */
    private String token;	//token缓存

    private ContentValues toContentValues(LoginInfo2 loginInfo) {
        ContentValues cv = new ContentValues();

        cv.put("user_id", loginInfo.userId);
        cv.put("token", loginInfo.token);
        cv.put("area", loginInfo.area);
        cv.put("phone", loginInfo.phone);

        return cv;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, so callers test for
     * null before size; the cursor is closed on both paths once read.
     */
    private List<LoginInfo2> parseCursor(Cursor cursor) {
        List<LoginInfo2> infos = null;
        if (cursor != null && cursor.moveToFirst()) {
            int userIdColumn = cursor.getColumnIndex("user_id");
            int tokenColumn = cursor.getColumnIndex("token");
            int areaColumn = cursor.getColumnIndex("area");
            int phoneColumn = cursor.getColumnIndex("phone");

            infos = new ArrayList<LoginInfo2>(cursor.getCount());
            do {
                LoginInfo2 loginInfo = new LoginInfo2();
                loginInfo.userId = cursor.getString(userIdColumn);
                loginInfo.token = cursor.getString(tokenColumn);
                loginInfo.area = cursor.getString(areaColumn);
                loginInfo.phone = cursor.getString(phoneColumn);

                Log.d(TAG, "Get login info userid=" + loginInfo.userId);

                infos.add(loginInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return infos;
    }

    /**
     * 同步方法
     */
    @Override
    public void initPlugin(Context app, String cachePath) {
        // This name is what ValsarioApplication.findPlugin matches against.
        pluginInfo.setName(TAG);
        database = DBUtilFactory.getDBUtil(app, DatabaseHelperFactory.class);
        // Starting empty makes the first isLogin call read the stored token from the table instead
        // of trusting memory.
        token = "";
    }

    /**
     * 同步方法
     */
    @Override
    public void uninitPlugin() {
    }

    @Override
    public void createDao(SQLiteDatabase db) {
        List<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn("user_id", DataColumn.DataType.INTEGER, 0, false, true));
        columns.add(new DataColumn("token", DataColumn.DataType.TEXT, null, false, false));
        columns.add(new DataColumn("area", DataColumn.DataType.TEXT, null, false, false));
        columns.add(new DataColumn("phone", DataColumn.DataType.TEXT, null, false, false));

        DBTableUtil.createTable(db, "TABLE_LOGIN_INFO", columns);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Matches the argument against the user_id column and returns 1 when at least one row matches,
     * otherwise 0; the cursor is closed on both return paths.
     */
    public int checkLogin(String token) {
        Cursor cursor = database.query("TABLE_LOGIN_INFO", null, "user_id=?", new String[]{String.valueOf(token)}, null, null, null, null);
        if(null != cursor && !cursor.isClosed() && cursor.moveToFirst()){
            if (cursor.getCount() > 0) {
                cursor.close();
                return 1;
            }
        }
        if(null != cursor){
            cursor.close();
        }
        return 0;
    }

    @Override
    public synchronized LoginInfo2 getLoginInfo() {
        // The query has no selection and no ordering, so the result is simply whichever row the
        // query yields first.
        Cursor cursor = database.query("TABLE_LOGIN_INFO", null, null, null, null, null, null, null);
        List<LoginInfo2> infoList =  parseCursor(cursor);
        LoginInfo2 loginInfo = null;
        if (null != infoList && infoList.size() > 0) {
            loginInfo = infoList.get(0);
        }
        return loginInfo;
    }

    /**
     * 同步方法
     */
    @Override
    public boolean delToken() {
        boolean bRet = false;
        // A null where clause deletes every row. Any non-negative count, including 0 when the
        // table was already empty, counts as success and clears the cached token.
        long result = database.delete("TABLE_LOGIN_INFO", (String)null, (String[])null);
        if(result >= 0){
            bRet = true;
            token = "";
        }
        return bRet;
    }

    @Override
    public String getUserID() {
        // Falls back to "0" both when no token is stored and when the table yields no row.
        if (isLogin()) {
            LoginInfo2 login = getLoginInfo();
            if(login == null)
                return "0";

            return login.userId;
        }

        return "0";
    }

    /**
     * 同步方法
     */
    @Override
    public boolean isLogin() {
        // Once a non-empty token is cached, this returns true without touching the database, so it
        // reflects the table only as of the last read or delToken call.
        if (token.isEmpty()) {
            token = getToken();
            if(token.isEmpty())
                return false;
        }

        return true;
    }

    /**
     * 同步方法
     */
    @Override
    public synchronized String getToken() {
        Cursor cursor = database.query("TABLE_LOGIN_INFO", null, null, null, null, null, null, null);
        List<LoginInfo2> infoList =  parseCursor(cursor);
        // Takes the token of the first row, or an empty string when the table is empty.
        if (null != infoList && infoList.size() > 0) {
            return infoList.get(0).token;
        }
        return "";
    }

    @Override
    public boolean saveToken(String token, String userId, String area, String phone) {
        // A null token is rejected before any write; a null userId, area or phone is passed
        // through into the row.
        if(token == null) {
            return false;
        }
        LoginInfo2 info = new LoginInfo2();
        info.userId = userId;
        info.token = token;
        info.area = area;
        info.phone = phone;

        // A negative result from replace is treated as failure. The cached token field is left as
        // it is, so an empty cache picks up the new value on the next isLogin.
        long result = database.replace("TABLE_LOGIN_INFO", null, toContentValues(info));
	    if(result >= 0) {
		    return true;
	    }

        return false;
    }
}
