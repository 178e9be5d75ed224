/*
 * Describes one product listing: its text, image lists, stock counts, model variants and contact
 * fields. It flattens the whole tree into an Android Parcel. writeToParcel writes each field in a
 * fixed sequence, and CREATOR reads them back in that same sequence, passing nested GoodsImageInfo
 * and GoodsModelInfo lists through their own CREATORs. A new field must be added at the same
 * position on both sides, or every later value is misread.
 */
package com.valsario.shop.Data.Goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfo extends BaseData implements Parcelable {

    public long id = 0;
    public String title = "";
    public String info = "";
    public List<String> images = new ArrayList<String>();
    public List<GoodsImageInfo> descimgs = new ArrayList<>();
    public int total_quantity = 0;
    public int total_sold_quantity = 0;
    public List<GoodsModelInfo> models = new ArrayList<>();
    public long defmodel = 0;
    public boolean canreturn = false;
    public boolean virtual = false;
    public String contact_name="";
    public String contact_email="";
    public String contact_phone="";
    public String contact_qq="";
    public boolean is_buy = false;
    public String no_buy_reason = "";
    /**
     * New instances default to PUBLISH_AREA_KT, which is 1. A value read from a parcel is copied
     * as it is and is not checked against the two constants.
     */
    public int publish_area=PUBLISH_AREA_KT;

    /**
     * user_id is not part of the parcel layout, so an object rebuilt by CREATOR has user_id set to
     * null.
     */
    public String user_id;

    public static final int PUBLISH_AREA_SPECIAL = 0;
    public static final int PUBLISH_AREA_KT = 1;

    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            GoodsInfo info = new GoodsInfo();
            info.id = source.readLong();
            info.title = source.readString();
            info.info = source.readString();
            // readStringList fills the list object created by the field initializer in place; it
            // does not assign a new list.
            source.readStringList(info.images);
            source.readTypedList(info.descimgs,GoodsImageInfo.CREATOR);
            info.total_quantity = source.readInt();
            info.total_sold_quantity = source.readInt();
            source.readTypedList(info.models,GoodsModelInfo.CREATOR);
            info.defmodel = source.readLong();
            // Booleans travel as the ints 1 and 0. Any value other than 1 reads back as false.
            info.canreturn = source.readInt()==1;
            info.virtual = source.readInt()==1;

            info.contact_name = source.readString();
            info.contact_email = source.readString();
            info.contact_phone = source.readString();
            info.contact_qq = source.readString();
            info.is_buy = source.readInt() == 1;
            info.no_buy_reason = source.readString();
            info.publish_area = source.readInt();
            return info;
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeStringList(images);
        dest.writeTypedList(descimgs);
        dest.writeInt(total_quantity);
        dest.writeInt(total_sold_quantity);
        dest.writeTypedList(models);
        dest.writeLong(defmodel);
        // Booleans are encoded as 1 or 0, which matches the equality-to-1 checks in
        // createFromParcel.
        dest.writeInt(canreturn?1:0);
        dest.writeInt(virtual?1:0);
        dest.writeString(contact_name);
        dest.writeString(contact_email);
        dest.writeString(contact_phone);
        dest.writeString(contact_qq);
        dest.writeInt(is_buy ? 1 : 0);
        dest.writeString(no_buy_reason);
        dest.writeInt(publish_area);
    }
}
