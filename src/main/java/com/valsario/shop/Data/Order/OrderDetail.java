package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder. url and name start null because nothing sets them.
 */
public class OrderDetail extends BaseData{
	public long orderId;
	public String url;
	public String name;
}
