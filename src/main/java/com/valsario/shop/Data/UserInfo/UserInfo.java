/*
 * Holds one user's profile, including the real-name verification state and the user type, and can
 * be sent between Android components as a Parcelable. The protected Parcel constructor, used by
 * CREATOR, reads the seventeen fields in exactly the order writeToParcel writes them, so both
 * lists must change together. The public constructor sets every String to empty and every number
 * to 0, except certinfos_flag, which it sets to CERTINFOS_STATE_NONE. A fresh object therefore
 * starts as a buyer who has not submitted verification.
 */
package com.valsario.shop.Data.UserInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsario.shop.Data.BaseData;

public class UserInfo extends BaseData implements Parcelable {

    /**
     * These are the values for certinfos_flag. Note that 0 means verification is in progress, so a
     * zeroed flag is not the same as not submitted.
     */
    public static final int CERTINFOS_STATE_NONE    = -1; //未提交认证
    public static final int CERTINFOS_STATE_DOING   = 0;  //正在认证中
    public static final int CERTINFOS_STATE_SUCCESS = 1;  //认证成功
    public static final int CERTINFOS_STATE_FAILT   = 2;  //认证失败

    /**
     * 用户类型枚举
     */
    public static final int USER_TYPE_BUYER    = 0; //普通消费者（买家)
    public static final int USER_TYPE_SELLER   = 1; //卖家

    /**
     * Unlike the public constructor, this sets no defaults first, so a String written as null
     * comes back as null rather than empty.
     */
    protected UserInfo(Parcel in) {
        user_id = in.readString();
        username = in.readString();
        motto = in.readString();
        tel_area = in.readString();
        tel = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        age = in.readInt();
        birthday = in.readString();
        login_record = in.readLong();
        certinfos_flag = in.readInt();
        reason = in.readString();
        card_certinfos_time = in.readLong();
        card_country = in.readString();
        card_id = in.readString();
        card_name = in.readString();
        user_type = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(username);
        dest.writeString(motto);
        dest.writeString(tel_area);
        dest.writeString(tel);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(birthday);
        dest.writeLong(login_record);
        dest.writeInt(certinfos_flag);
        dest.writeString(reason);
        dest.writeLong(card_certinfos_time);
        dest.writeString(card_country);
        dest.writeString(card_id);
        dest.writeString(card_name);
        dest.writeInt(user_type);
    }

    public String user_id;
    public String username;
    public String motto;
    public String tel_area;
    public String tel;
    public String avatar;
    public int sex;
    public int age;
    public String birthday;

    public long login_record;

    /**
     * 实名认证状态
     * -1-未提交认证
     * 0-正在认证
     * 1-实名认证成功
     * 2-认证失败
     */
    public int certinfos_flag;
    /**
     * 身份认证失败原因
     */
    public String reason;
    /**
     * 认证时间
     */
    public long card_certinfos_time;
    /**
     * 证件所在国家
     */
    public String card_country;
    /**
     * 证件id
     */
    public String card_id;
    /**
     * 证件名称
     */
    public String card_name;
    /**
     * 用户类型
     */
    public int user_type;

    public UserInfo() {
        super();

        //Object 缺省值设置
        user_id = "";
        username = "";
        motto = "";
        tel_area = "";
        tel = "";
        avatar = "";
        sex = 0;
        age = 0;
        birthday = "";
        login_record = 0;

        certinfos_flag = -1;
        reason = "";
        card_certinfos_time = 0;
        card_country = "";
        card_id = "";
        card_name = "";
        user_type = 0;
    }
}
