/*
 * Bundles a bank card's owner name, bank details, icon and card type, and passes them through a
 * Parcel. The Parcel constructor and writeToParcel both use the order account_name, bank_name,
 * bank_card, bank_area, bank_branch, bank_icon, card_type. This differs from the declaration
 * order, so both sides must change together.
 */
package com.valsario.shop.Data.Asset.MeAsset;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class BankInfo extends BaseData implements Parcelable {

    public String bank_name;
    public String account_name;
    public String bank_card;
    public String bank_area;
    public String bank_branch;
    public String bank_icon;
    /**
     * Holds one of the CARD_TYPE constants; a new object leaves it at 0, the savings value.
     */
    public int card_type;

    public static final int CARD_TYPE_SAVINGS = 0;//储蓄卡类型
    public static final int CARD_TYPE_CREDIT = 1; //信用卡类型

    public BankInfo() {
        // Empty strings instead of null, so a freshly built object has no null text fields.
        account_name = "";
        bank_name  = "";
        bank_card  = "";
        bank_area = "";
        bank_branch = "";
        bank_icon = "";
    }

    protected BankInfo(Parcel in) {
        account_name = in.readString();
        bank_name = in.readString();
        bank_card = in.readString();
        bank_area = in.readString();
        bank_branch = in.readString();
        bank_icon = in.readString();
        card_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account_name);
        dest.writeString(bank_name);
        dest.writeString(bank_card);
        dest.writeString(bank_area);
        dest.writeString(bank_branch);
        dest.writeString(bank_icon);
        dest.writeInt(card_type);
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };
}
