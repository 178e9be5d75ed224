package com.valsario.shop.Data.goods;

import com.valsario.shop.Data.BaseData;

/**
 * Numeric fields default to 0 until set, and text fields default to null.
 */
public class GoodsInfo2 extends BaseData {
    public long id;
    public String name;
    public String address;
    public String phone;
    public double latitude;
    public double longitude;
}
