/*
 * Nests OrderInfo2 entries through items into a tree; every field starts non-null: 0, empty
 * strings, an empty list.
 */
package com.valsario.shop.Data.order;

import com.valsario.shop.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo2 extends BaseData {
    public long id = 0;
    public String title = "";
    public String picture = "";
    public List<OrderInfo2> items = new ArrayList<OrderInfo2>();
}
