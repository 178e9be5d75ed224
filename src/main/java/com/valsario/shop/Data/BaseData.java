/*
 * Empty common parent shared by the data holder classes.
 */
package com.valsario.shop.Data;

/**
 * <B>功能描述</B>：数据层封装基类
 */
public class BaseData {
    static final String TAG = "BASEDATA";

    public BaseData() {
    }
}
