package com.valsario.shop.Data.product;

import com.valsario.shop.Data.BaseData;

/**
 * price is held as text, and stock defaults to 0 until set.
 */
public class ProductInfo extends BaseData {
    public String name;
    public String code;
    public String image;
    public String description;
    public String price;
    public int stock;
}
