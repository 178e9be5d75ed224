package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder with no constructor, so name starts null and the ints start at 0.
 */
public class OrderStatusInfo extends BaseData{
	public int type;
	public int icon;
	public String name;
}
