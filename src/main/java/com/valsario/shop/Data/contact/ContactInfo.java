package com.valsario.shop.Data.contact;

/**
 * One country entry; the fields are public Strings and stay null until assigned.
 */
public class ContactInfo {
    public String country;
    public String countryEn;
    public String areaCode;
    public String searchText;
}
