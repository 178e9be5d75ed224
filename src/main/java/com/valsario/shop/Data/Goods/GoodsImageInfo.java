/*
 * Holds one image's path and pixel size and copies them through an Android Parcel. The write order
 * is height, width, then path, which differs from the declaration order. createFromParcel must
 * read in exactly that order, because values are read by position.
 */
package com.valsario.shop.Data.Goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class GoodsImageInfo extends BaseData implements Parcelable {

    public String path = "";
    public int height = 0;
    public int width = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints go first; the reader in CREATOR mirrors this order.
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(path);
    }

    public static final Creator<GoodsImageInfo> CREATOR = new Creator<GoodsImageInfo>() {
        @Override
        public GoodsImageInfo createFromParcel(Parcel source) {
            // The new object starts with the field defaults, and each one is then overwritten from
            // the parcel.
            GoodsImageInfo info = new GoodsImageInfo();
            info.height = source.readInt();
            info.width = source.readInt();
            info.path = source.readString();
            return info;
        }

        @Override
        public GoodsImageInfo[] newArray(int size) {
            return new GoodsImageInfo[size];
        }
    };
}
