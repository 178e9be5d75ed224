package com.valsario.shop.Data.contact;

/**
 * Contact fields are public Strings and stay null until assigned.
 */
public class ContactInfo {
    public String receiver;
    public String tel;
    public String province;
    public String address;
}
