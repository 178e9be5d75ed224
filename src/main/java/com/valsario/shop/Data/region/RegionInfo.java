/*
 * Public-field holder pairing an image with a url; both start null.
 */
package com.valsario.shop.Data.region;

import com.valsario.shop.Data.BaseData;

public class RegionInfo extends BaseData {
   public String image;
   public String url;
}
