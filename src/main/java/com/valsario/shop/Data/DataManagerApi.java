package com.valsario.shop.Data;

import com.valsario.shop.plugin.Plugin;

/**
 * <B>功能描述</B>：数据管理器API定义
 */
public interface DataManagerApi extends Plugin {

}
