/*
 * Carries three contact strings and copies them through an Android Parcel. writeToParcel writes
 * name, email, then phone, and CREATOR must read them in that same order, because a Parcel stores
 * values by position and not by key. Reordering only one side would shift every string into the
 * wrong field.
 */
package com.valsario.shop.Data.Goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class GoodsContactInfo extends BaseData implements Parcelable {

    public String contact_name="";
    public String contact_email="";
    public String contact_phone="";

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contact_name);
        dest.writeString(contact_email);
        dest.writeString(contact_phone);
    }

    public static final Creator<GoodsContactInfo> CREATOR = new Creator<GoodsContactInfo>() {
        @Override
        public GoodsContactInfo createFromParcel(Parcel source) {
            GoodsContactInfo info = new GoodsContactInfo();
            info.contact_name = source.readString();
            info.contact_email = source.readString();
            info.contact_phone = source.readString();
            return info;
        }

        @Override
        public GoodsContactInfo[] newArray(int size) {
            return new GoodsContactInfo[size];
        }
    };
}
