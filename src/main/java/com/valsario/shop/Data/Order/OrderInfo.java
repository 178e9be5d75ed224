/*
 * Carries one order: its state and after-sale codes, quantity and amounts, related ids, a note,
 * the delivery address and the product. It can be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same fifteen fields in the
 * same order, so a field added to one must be added to the other at the same position. The
 * no-argument constructor gives every field a starting value, which createFromParcel then
 * overwrites.
 */
package com.valsario.shop.Data.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Data.BaseData;
import com.valsario.shop.Data.Goods.GoodsInfo;

public class OrderInfo extends BaseData implements Parcelable {

	public static final int ORDER_STATE_NON_PAY = 1;
	public static final int ORDER_STATE_HAS_PAY = 2;
	public static final int ORDER_STATE_SHIPPED = 3;
	public static final int ORDER_STATE_FINISH = 4;
	public static final int ORDER_STATE_CANCLE_PAY = 5;
	public static final int ORDER_STATE_REFUND = 6;
	/**
	 * This value, the cart value 0 and the after-sale value 100 all lie outside the 1 to 6 range
	 * of the order states above, so none of them collides with a real state.
	 */
	public static final int ORDER_STATE_ALL_ORDER = -1;	//全部订单

	public static final int ORDER_STATE_SHOP_CARD     = 0;  //购物车状态
	public static final int ORDER_STATE_AFTER_SALE    = 100; //售后状态

	public static final int ORDER_AFTER_SALE_NO       = 0;  //无售后
	public static final int ORDER_AFTER_SALE_DOING    = 1;  //售后处理中
	public static final int ORDER_AFTER_SALE_DONE     = 2;  //售后处理完成

	public long id;
	public int  status;//ORDER_STATE_XXXX 订单状态
	public int  sale_status;//ORDER_AFTER_SALE_XXXX 售后状态
	public int  quantity; //购买数量
	public double total_amount;
	public double rebat_amount;
	public long product_model_id;
	public long create_time;
	public long logistics_id;
	public int  currency_type;
	public double currency_percent;
	public String note;
	public AddressInfo address_info;
	public GoodsInfo   product;
	public int         publish_area;

	public OrderInfo() {
		super();

		id = 0;
		status = 0;
		sale_status = 0;
		quantity = 0;
		total_amount = 0;
		rebat_amount = 0;
		product_model_id = 0;
		create_time = 0;
		logistics_id = 0;
		// currency_type and publish_area default to 1, while every other number starts at 0.
		currency_type = 1;
		currency_percent = 0;
		note = "";
		// The nested objects start as fresh instances, so code reading address_info or product on
		// a new order does not meet null.
		address_info = new AddressInfo();
		product = new GoodsInfo();
		publish_area = 1;
	}

	/**
	 * 打包/解包Order
	 */
	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeLong(id);
		parcel.writeInt(status);
		parcel.writeInt(sale_status);
		parcel.writeInt(quantity);
		parcel.writeDouble(total_amount);
		parcel.writeDouble(rebat_amount);
		parcel.writeLong(product_model_id);
		parcel.writeLong(create_time);
		parcel.writeLong(logistics_id);
		parcel.writeInt(currency_type);
		parcel.writeDouble(currency_percent);
		parcel.writeString(note);
		// Both nested objects are written as parcelables, so AddressInfo and GoodsInfo must
		// implement Parcelable. On reading, each is restored with its own class loader.
		parcel.writeParcelable(address_info, flag);
		parcel.writeParcelable(product, flag);
		parcel.writeInt(publish_area);
	}

	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {

		@Override
		public OrderInfo createFromParcel(Parcel parcel) {
			OrderInfo order = new OrderInfo();
			order.id = parcel.readLong();
			order.status = parcel.readInt();
			order.sale_status = parcel.readInt();
			order.quantity = parcel.readInt();
			order.total_amount = parcel.readDouble();
			order.rebat_amount = parcel.readDouble();
			order.product_model_id = parcel.readLong();
			order.create_time = parcel.readLong();
			order.logistics_id = parcel.readLong();
			order.currency_type = parcel.readInt();
			order.currency_percent = parcel.readDouble();
			order.note = parcel.readString();
			order.address_info = parcel.readParcelable(AddressInfo.class.getClassLoader());
			order.product = parcel.readParcelable(GoodsInfo.class.getClassLoader());
			order.publish_area = parcel.readInt();
			return order;
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
