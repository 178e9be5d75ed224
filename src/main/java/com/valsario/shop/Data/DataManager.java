/*
 * Acts as the root plugin. getInstance hands out one lazily created DataManager, and initPlugin
 * builds and initialises the login, user info, coin address, page cache and asset plugins in that
 * order. queryPlugin then routes a name to the matching child. Calling getInstance alone is not
 * enough: before initPlugin, every child query returns null.
 */
package com.valsario.shop.Data;

import android.content.Context;

import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressMgr;
import com.valsario.shop.Data.Asset.CoinAddress.CoinAddressPlugin;
import com.valsario.shop.Data.Asset.MeAsset.AssetCalculator;
import com.valsario.shop.Data.Asset.MeAsset.MeAssetPlugin;
import com.valsario.shop.Data.LocalPageCache.LocalPageCacheMgr;
import com.valsario.shop.Data.LocalPageCache.PageCacheApi;
import com.valsario.shop.Data.Login.LoginMgr;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.UserInfo.UserInfoMgr;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

/**
 * <B>功能描述</B>：数据管理器插件
 */
public class DataManager implements DataManagerApi {

    /**
     * Shared by every getInstance call; it is created on the first call and never cleared here.
     */
    private static Plugin instance = null;
    private LoginService loginPlugin;
    private UserInfoService userInfoPlugin;
    private CoinAddressPlugin coinAddressPlugin;
    private PageCacheApi localPageCachePlugin;
    private AssetCalculator meAssetPlugin;
    private PluginInfo pluginInfo = new PluginInfo();

    public DataManager() {

    }

    public static Plugin getInstance() {
        // A string literal is interned, so each call locks the same object and only one
        // DataManager is built.
        synchronized ("DATA_MGR") {
            if (null == instance) {
                instance = new DataManager();
            }
        }
        return instance;
    }

    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void initPlugin(Context context, String extraInitInfo) {
        // Needed so that queryPlugin can answer for DATA_MGR itself.
        pluginInfo.setName("DATA_MGR");

        // login
        loginPlugin = new LoginMgr();
        loginPlugin.initPlugin(context, extraInitInfo);

        // user info
        userInfoPlugin = new UserInfoMgr();
        userInfoPlugin.initPlugin(context, extraInitInfo);

        //coin address
        coinAddressPlugin = new CoinAddressMgr();
        coinAddressPlugin.initPlugin(context,extraInitInfo);

        //local page cache
        localPageCachePlugin = new LocalPageCacheMgr();
        localPageCachePlugin.initPlugin(context,extraInitInfo);

        // my asset
        meAssetPlugin = new MeAssetPlugin();
        meAssetPlugin.initPlugin(context, extraInitInfo);
    }

    @Override
    public void uninitPlugin() {

    }

    @Override
    public Plugin queryPlugin(String pluginName) {
        // A null pluginName throws here, and names are compared exactly, case included.
        if (pluginName.equals(pluginInfo.getName())) {
            return this;
        }
        if (pluginName.equals("LOGIN_INFO")) {
            return loginPlugin;
        }
        if (pluginName.equals("USER_INFO_MGR")) {
            return userInfoPlugin;
        }
        // Each key must equal the name the child sets on its own PluginInfo, as CoinAddressMgr and
        // MeAssetPlugin do with ADDRESS_INFO_MGR and ASSET_INFO.
        if (pluginName.equals("ADDRESS_INFO_MGR")) {
            return coinAddressPlugin;
        }
        if (pluginName.equals("LocalPageCacheMgr")) {
            return localPageCachePlugin;
        }
        if (pluginName.equals("ASSET_INFO")) {
            return meAssetPlugin;
        }
        return null;
    }
}
