/*
 * Builds the DatabaseHelper and registers the login, user info, coin address and local page cache
 * DAO classes on it; the extra types argument is ignored. CoinAddressMgr gets its dao through this
 * factory, and a DAO class left out of this list is not registered on the helper.
 */
package com.valsario.shop.Data;

import android.content.Context;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressMgr;
import com.valsario.shop.Data.LocalPageCache.LocalPageCacheMgr;
import com.valsario.shop.Data.Login.LoginMgr;
import com.valsario.shop.Data.UserInfo.UserInfoMgr;
import com.dravilix.base.utils.db.BasicSQLiteHelper;
import com.dravilix.base.utils.db.ISQLiteHelperFactory;

/**
 * <B>功能描述</B>：DatabaseHelper Factory,用于创建数据库
 */
public class DatabaseHelperFactory implements ISQLiteHelperFactory {

    /**
     * 创建数据库
     */
    @Override
    public BasicSQLiteHelper createSQLiteHelper(Context context, Object... types) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // 加入用户登录表
        databaseHelper.registerDao(LoginMgr.class);
        //加入用户信息表
        databaseHelper.registerDao(UserInfoMgr.class);
        //加入账户地址表
        databaseHelper.registerDao(CoinAddressMgr.class);
        //加入本地分页缓存表
        databaseHelper.registerDao(LocalPageCacheMgr.class);
        return databaseHelper;
    }

}
