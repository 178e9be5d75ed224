package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder. name starts null and both ints start at 0.
 */
public class OrderRefund extends BaseData{

	public int type;
	public int icon;
	public String name;

}
