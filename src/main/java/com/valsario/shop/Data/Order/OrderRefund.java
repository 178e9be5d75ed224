package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder. reason starts null and both counts start at 0.
 */
public class OrderRefund extends BaseData{

	public int status;
	public int quantity;
	public String reason;

}
