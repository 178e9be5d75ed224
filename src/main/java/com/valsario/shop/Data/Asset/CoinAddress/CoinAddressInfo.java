/*
 * Holds one saved coin address with its coin type, id, display name, link and default flag. It
 * writes them to a Parcel in a fixed order that CREATOR reads back in the same order.
 */
package com.valsario.shop.Data.Asset.CoinAddress;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

/**
 * <B>功能描述</B>：账户地址信息封装类
 */
public class CoinAddressInfo extends BaseData implements Parcelable {

    public int type = 0;//币类型
    public long id = 0;
    public String adddressName;
    public String addressLink;
    /**
     * Defaults to false and crosses the Parcel as 1 or 0.
     */
    public boolean def;

    public CoinAddressInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(adddressName);
        dest.writeString(addressLink);
        dest.writeInt(def ? 1 : 0);
    }

    public static final Creator<CoinAddressInfo> CREATOR = new Creator<CoinAddressInfo>() {
        @Override
        public CoinAddressInfo createFromParcel(Parcel source) {
            CoinAddressInfo info = new CoinAddressInfo();
            info.type = source.readInt();
            info.id = source.readLong();
            info.adddressName = source.readString();
            info.addressLink = source.readString();
            // Only 1 restores true, matching the 1/0 encoding in writeToParcel.
            info.def = source.readInt() == 1 ? true : false;
            return info;
        }

        @Override
        public CoinAddressInfo[] newArray(int size) {
            return new CoinAddressInfo[size];
        }
    };

}
