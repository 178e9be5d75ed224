/*
 * Stores UserInfo profiles in the SQLite table TABLE_USER_INFO and serves the profile of the
 * logged-in user. toContentValues and parseCursor map between the object fields and the seventeen
 * column names kept in the final String fields, and createDao builds the same columns, so all
 * three must change together. getLoginUserInfo asks the LOGIN_INFO plugin for the login state and
 * user id, then looks that id up here. setUserInfo writes a full row with replace, and
 * updateLoginUserInfo also drops the cached login profile. initPlugin must run first because it
 * supplies the database handle.
 */
package com.valsario.shop.Data.UserInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.BasePlugin;
import com.valsario.shop.Data.DatabaseHelperFactory;
import com.valsario.shop.Data.Login.LoginInfo2;
import com.valsario.shop.Data.Login.LoginService;
import com.dravilix.base.utils.db.DBTableUtil;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.DataColumn;
import com.dravilix.base.utils.db.DataColumn.DataType;
import com.dravilix.base.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息管理
 */
public class UserInfoMgr extends BasePlugin implements UserInfoService, IDatabaseDao{

	private DBUtil database;
	/**
	 * getLoginUserInfo returns this as it is when it is non-null; updateLoginUserInfo sets it back
	 * to null after a successful write.
	 */
	private UserInfo loginUserInfoCache;

	private final String tableName = "TABLE_USER_INFO";
	private final String userIdColumn = "user_id";
	private final String userNameColumn = "user_name";
	private final String mottoColumn = "motto";
	private final String telAreaColumn = "tel_area";
	private final String telColumn = "tel";
	private final String avatarColumn = "avatar_url";
	private final String sexColumn = "sex";
	private final String ageColumn = "age";
	private final String birthdayColumn = "birthday";
	private final String loginRecordColumn = "login_record";

	private final String certinfosFlagColumn = "certinfos_flag";
	/**
	 * The stored column is named cerinfos_reason while the object field is reason; upgradeDao adds
	 * the column by this name for schema versions below 2.
	 */
	private final String reasonColumn = "cerinfos_reason";
	private final String cardCertinfosTimeColumn = "card_certinfos_time";
	private final String cardCountryColumn = "card_country";
	private final String cardIdColumn = "card_id";
	private final String cardNameColumn = "card_name";
	private final String userTypeColumn = "user_type";


	/**
	 * Writes all seventeen fields, so replace stores a complete row rather than a partial update.
	 */
	private ContentValues toContentValues(UserInfo userInfo) {
		ContentValues cv = new ContentValues();

		cv.put(userIdColumn, userInfo.user_id);
		cv.put(userNameColumn, userInfo.username);
		cv.put(mottoColumn, userInfo.motto);
		cv.put(telAreaColumn, userInfo.tel_area);
		cv.put(telColumn, userInfo.tel);
		cv.put(avatarColumn, userInfo.avatar);
		cv.put(sexColumn, userInfo.sex);
		cv.put(ageColumn, userInfo.age);
		cv.put(birthdayColumn, userInfo.birthday);
        cv.put(cardIdColumn, userInfo.card_id);
        cv.put(cardCertinfosTimeColumn, userInfo.card_certinfos_time);
		cv.put(loginRecordColumn, userInfo.login_record);

		cv.put(certinfosFlagColumn, userInfo.certinfos_flag);
		cv.put(reasonColumn, userInfo.reason);
		cv.put(cardCountryColumn, userInfo.card_country);
		cv.put(cardNameColumn, userInfo.card_name);
		cv.put(userTypeColumn, userInfo.user_type);

		return cv;
	}

	/**
	 * Follows the same contract as LoginMgr's parser: null for a null or empty cursor, otherwise
	 * one UserInfo per row, and the cursor is closed whenever it is non-null.
	 */
	private List<UserInfo> parseCursor(Cursor cursor) {
		List<UserInfo> infos = null;
		if (cursor != null && cursor.moveToFirst()) {
			int userIdColumnIndex = cursor.getColumnIndex(userIdColumn);
			int userNameColumnIndex = cursor.getColumnIndex(userNameColumn);
			int mottoColumnIndex = cursor.getColumnIndex(mottoColumn);
			int telAreaColumnIndex = cursor.getColumnIndex(telAreaColumn);
			int telColumnIndex = cursor.getColumnIndex(telColumn);
			int avatarColumnIndex = cursor.getColumnIndex(avatarColumn);
			int sexColumnIndex = cursor.getColumnIndex(sexColumn);
			int ageColumnIndex = cursor.getColumnIndex(ageColumn);
			int birthdayColumnIndex = cursor.getColumnIndex(birthdayColumn);
            int idCardColumnIndex = cursor.getColumnIndex(cardIdColumn);
            int idCardSuccessTimeIndex = cursor.getColumnIndex(cardCertinfosTimeColumn);
			int loginRecordColumnIndex = cursor.getColumnIndex(loginRecordColumn);

			int certinfosFlagColumnIndex = cursor.getColumnIndex(certinfosFlagColumn);
			int reasonColumnIndex = cursor.getColumnIndex(reasonColumn);
			int cardCountryColumnIndex = cursor.getColumnIndex(cardCountryColumn);
			int cardNameColumnIndex = cursor.getColumnIndex(cardNameColumn);
			int userTypeColumnIndex = cursor.getColumnIndex(userTypeColumn);


			infos = new ArrayList<UserInfo>(cursor.getCount());
			do {
				// Each row starts from the default constructor and then has every field
				// overwritten from the cursor, so a NULL text column leaves that field null, not
				// empty.
				UserInfo userInfo = new UserInfo();
				userInfo.user_id = cursor.getString(userIdColumnIndex);
				userInfo.username = cursor.getString(userNameColumnIndex);
				userInfo.motto = cursor.getString(mottoColumnIndex);
				userInfo.tel_area = cursor.getString(telAreaColumnIndex);
				userInfo.tel = cursor.getString(telColumnIndex);
				userInfo.avatar = cursor.getString(avatarColumnIndex);
				userInfo.sex = cursor.getInt(sexColumnIndex);
				userInfo.age = cursor.getInt(ageColumnIndex);
				userInfo.birthday = cursor.getString(birthdayColumnIndex);
				userInfo.login_record = cursor.getLong(loginRecordColumnIndex);
				userInfo.card_certinfos_time = cursor.getLong(idCardSuccessTimeIndex);

				userInfo.certinfos_flag = cursor.getInt(certinfosFlagColumnIndex);
				userInfo.reason = cursor.getString(reasonColumnIndex);
				userInfo.card_country = cursor.getString(cardCountryColumnIndex);
				userInfo.card_id = cursor.getString(idCardColumnIndex);
				userInfo.card_name = cursor.getString(cardNameColumnIndex);
                userInfo.user_type = cursor.getInt(userTypeColumnIndex);

				infos.add(userInfo);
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
        pluginInfo.setName("USER_INFO_MGR");
		database = DBUtilFactory.getDBUtil(app, DatabaseHelperFactory.class);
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
		// This column list must match toContentValues and parseCursor; a column missing here would
		// make getColumnIndex return -1 when reading.
		columns.add(new DataColumn(userIdColumn, DataType.INTEGER, 0, false, true));
		columns.add(new DataColumn(userNameColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(mottoColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(telAreaColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(telColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(avatarColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(sexColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(ageColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(birthdayColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(cardIdColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(cardCertinfosTimeColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(loginRecordColumn, DataType.INTEGER, 0,  false));

		columns.add(new DataColumn(certinfosFlagColumn, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(reasonColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(cardCountryColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(cardNameColumn, DataType.TEXT, null, false));
		columns.add(new DataColumn(userTypeColumn, DataType.INTEGER, 0, false));

		DBTableUtil.createTable(db, tableName, columns);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds the reason column only for databases created before version 2. For example, an
		// upgrade from 1 to 3 runs the ALTER once, and an upgrade from 2 to 3 does nothing.
		if (oldVersion < 2) {
			db.execSQL("alter table "+tableName+" add column "+reasonColumn+" text;");
		}
	}

	/**
	 * 获取当前登陆用户信息，有缓存则返回缓存，未登录返回null，否则查询数据库，数据库中没有则返回一个只有userid的对象
     * 同步接口
	 */
	@Override
	public synchronized UserInfo getLoginUserInfo() {
		if(loginUserInfoCache != null )
			return loginUserInfoCache;
		// Finds LoginMgr by the name it registers, LOGIN_INFO; the cast requires that plugin to
		// implement LoginService.
		LoginService loginService = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
		if(!loginService.isLogin())
			return null;
		LoginInfo2 loginInfo = loginService.getLoginInfo();
		if(loginInfo == null)
			return null;
		// String.valueOf turns a null userId into the text "null", so a login row without a user
		// id matches only a stored profile whose id is that literal text.
		Cursor cursor = database.query(tableName, null, userIdColumn+"=?", new String[]{String.valueOf(loginInfo.userId)}, null, null, null, null);
		List<UserInfo> userInfos =  parseCursor(cursor);
		if (userInfos != null && userInfos.size() > 0) {
			return userInfos.get(0);
		} else {
			UserInfo userInfo = new UserInfo();
			userInfo.user_id = loginInfo.userId;
			return userInfo;
		}
	}

    /**
     * Looks up any user by id. Unlike getLoginUserInfo, it returns null when no row matches and
     * uses no cache or login check.
     */
    public synchronized UserInfo getUserInfo(String userId) {
        Cursor cursor = database.query(tableName, null, userIdColumn+"=?", new String[]{String.valueOf(userId)}, null, null, null, null);
        List<UserInfo> userInfos =  parseCursor(cursor);
        UserInfo userInfo = null;
        if (null != userInfos && userInfos.size() > 0) {
            userInfo = userInfos.get(0);
        }
        return userInfo;
    }

	/**
	 * 保存用户信息到数据库
     * 同步接口
	 */
	@Override
	public boolean setUserInfo(UserInfo userInfo) {
		// A null input returns false before the database is touched.
		if (userInfo == null) {
			return false;
		}

		// A negative result from replace is reported as false, and any row id of 0 or more as
		// true.
		long result = database.replace(tableName, null, toContentValues(userInfo));
		boolean b = false;
		if(result >= 0) {
			b = true;
		}
		return b;
	}


	/**
	 * 保存用户信息，并清除当前登录用户信息缓存
     * 同步接口
	 */
	public boolean updateLoginUserInfo(UserInfo userInfo) {
		// The cache is cleared only after a successful write, so a failed save leaves the old
		// cached profile in place. After a success, the next getLoginUserInfo call rebuilds the
		// profile from the table.
		if (!setUserInfo(userInfo)) {
			return false;
		}
		loginUserInfoCache = null;
		return true;
	}



}
