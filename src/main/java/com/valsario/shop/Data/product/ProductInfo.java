package com.valsario.shop.Data.product;

import com.valsario.shop.Data.BaseData;

/**
 * One upgrade reply; type defaults to 0 until set.
 */
public class ProductInfo extends BaseData {
    public String url;
    public String version;
    public String md5;
    public String description;
    public String title;
    public int type;
}
