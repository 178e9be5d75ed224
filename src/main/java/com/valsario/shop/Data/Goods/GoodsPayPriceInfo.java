/*
 * Holds one pay-price entry, made of a type code, a sale price and predict_ybt, and writes it to a
 * Parcel as an int, a double, then a double. GoodsModelInfo reads a list of these through CREATOR,
 * so the three reads must stay in the same order as the writes.
 */
package com.valsario.shop.Data.Goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class GoodsPayPriceInfo extends BaseData implements Parcelable {

    public int type;
    public double sale_price;
    public double predict_ybt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeDouble(sale_price);
        dest.writeDouble(predict_ybt);
    }

    public static final Creator<GoodsPayPriceInfo> CREATOR = new Creator<GoodsPayPriceInfo>() {
        @Override
        public GoodsPayPriceInfo createFromParcel(Parcel source) {
            GoodsPayPriceInfo info = new GoodsPayPriceInfo();
            info.type = source.readInt();
            info.sale_price = source.readDouble();
            info.predict_ybt = source.readDouble();
            return info;
        }

        @Override
        public GoodsPayPriceInfo[] newArray(int size) {
            return new GoodsPayPriceInfo[size];
        }
    };
}
