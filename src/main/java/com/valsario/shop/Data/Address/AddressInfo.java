/*
 * Carries one address (receiver, phone, province, city, area, street detail and a default flag)
 * and lets Android pass it between components through a Parcel. A Parcel has no field names, so
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.valsario.shop.Data.Address;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class AddressInfo extends BaseData implements Parcelable {

    public long id = 0L;
    public String receiver = "";
    public String tel = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String address_details = "";
    /**
     * True marks the default address; it travels through the Parcel as the int 1 or 0, not as a
     * boolean.
     */
    public boolean def = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(receiver);
        dest.writeString(tel);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address_details);
        // Written last, so createFromParcel reads it last; any value other than 1 reads back as
        // false.
        dest.writeInt(def?1:0);
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            // Starts from the no-argument defaults, then overwrites every field in the order
            // writeToParcel wrote them.
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.id = source.readLong();
            addressInfo.receiver = source.readString();
            addressInfo.tel = source.readString();
            addressInfo.province = source.readString();
            addressInfo.city = source.readString();
            addressInfo.area = source.readString();
            addressInfo.address_details = source.readString();
            addressInfo.def = source.readInt() == 1;
            return addressInfo;
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
