package com.valsario.shop.Data.Asset.CoinAddress;

import com.valsario.shop.plugin.Plugin;

/**
 * <B>功能描述</B>：账户地址管理插件定义
 */
public interface CoinAddressPlugin extends Plugin {



}
