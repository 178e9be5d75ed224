/*
 * Describes one purchasable variant of a product: prices, stock counts, images and a list of
 * GoodsPayPriceInfo entries, all copied through an Android Parcel. GoodsInfo nests a list of these
 * through CREATOR. If the write and read order here drift apart, every later field of the
 * enclosing GoodsInfo parcel is misread as well.
 */
package com.valsario.shop.Data.Goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class GoodsModelInfo extends BaseData implements Parcelable {

    public long id=0;
    public long product_id = 0;
    public String title = "";
    public String info = "";
    public List<String> images = new ArrayList<>();
    public double cost_price = 0;
    public double sale_price = 0;
    public double rebat = 0;
    public int quantity = 0;
    public int sold_quantity = 0;
    public boolean is_limit = false;
    public int vendibility_quantity = 0;
    public double market_price=0;
    /**
     * Parceled last, one entry at a time, through GoodsPayPriceInfo.CREATOR.
     */
    public List<GoodsPayPriceInfo> pay_price = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(product_id);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeStringList(images);
        dest.writeDouble(cost_price);
        dest.writeDouble(sale_price);
        dest.writeDouble(rebat);
        dest.writeInt(quantity);
        dest.writeInt(sold_quantity);
        // is_limit is stored as 1 or 0, and only 1 reads back as true.
        dest.writeInt(is_limit?1:0);
        dest.writeInt(vendibility_quantity);
        dest.writeDouble(market_price);
        dest.writeTypedList(pay_price);
    }

    public static final Creator<GoodsModelInfo> CREATOR = new Creator<GoodsModelInfo>() {
        @Override
        public GoodsModelInfo createFromParcel(Parcel source) {
            GoodsModelInfo info = new GoodsModelInfo();
            info.id = source.readLong();
            info.product_id = source.readLong();
            info.title = source.readString();
            info.info = source.readString();
            // Fills the list created by the field initializer instead of replacing it.
            source.readStringList(info.images);
            info.cost_price = source.readDouble();
            info.sale_price = source.readDouble();
            info.rebat = source.readDouble();
            info.quantity = source.readInt();
            info.sold_quantity = source.readInt();
            info.is_limit = source.readInt()==1;
            info.vendibility_quantity = source.readInt();
            info.market_price = source.readDouble();
            // Read last, which mirrors writeTypedList(pay_price) as the final write.
            source.readTypedList(info.pay_price,GoodsPayPriceInfo.CREATOR);
            return info;
        }

        @Override
        public GoodsModelInfo[] newArray(int size) {
            return new GoodsModelInfo[size];
        }
    };
}
