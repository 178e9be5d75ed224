package com.valsario.shop.Data.Order;

import com.valsario.shop.Data.BaseData;

/**
 * Plain holder with no constructor, so note starts null and the ints start at 0.
 */
public class OrderStatusInfo extends BaseData{
	public int status;  //状态
	public int saleStatus; //售后状态  0-在售 1-售后处理中 2-已售后
	public String note;
}
