/*
 * Names a group of GoodsInfo2 entries; goods starts as an empty ArrayList, so adding needs no null
 * check.
 */
package com.valsario.shop.Data.goods;

import com.valsario.shop.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class GoodsList extends BaseData {
    public String image;
    public String name;
    public int type;
    public List<GoodsInfo2> goods = new ArrayList<GoodsInfo2>();
}
