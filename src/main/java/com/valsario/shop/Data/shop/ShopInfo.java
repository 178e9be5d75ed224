/*
 * Holds invite text and invite image strings; both start null until assigned.
 */
package com.valsario.shop.Data.shop;

import com.valsario.shop.Data.BaseData;

public class ShopInfo extends BaseData {
    public String inviteText;
    public String inviteImage;
}
