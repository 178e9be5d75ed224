/*
 * Plain public-field record for one goods entry, held in a GoodsList's goods list.
 */
package com.valsario.shop.Data.goods;

import com.valsario.shop.Data.BaseData;

public class GoodsInfo2 extends BaseData {
    public long id;
    public String title;
    public String image;
    public String info;
    public double sale_price;
    public double rebat;
}
