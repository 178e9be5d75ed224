package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder for one logistics record. company and number start null until set.
 */
public class OrderDetail extends BaseData{
	public long id;
	public String number;
	public String company;
}
