/*
 * Converts server JSON for goods, orders and addresses into the app's data classes, and builds a
 * request signature. Every parser uses the opt* getters, so missing keys become 0, false, empty
 * strings or the given defaults instead of exceptions, and a null input returns a freshly
 * constructed, unfilled object rather than null. parseOrder reuses parseGoods and parseAddress for
 * its nested "product" and "address_info" objects.
 */
package com.valsario.shop.Engine.Business.Base;

import com.valsario.shop.Data.Address.AddressInfo;
import com.valsario.shop.Data.Goods.GoodsImageInfo;
import com.valsario.shop.Data.Goods.GoodsInfo;
import com.valsario.shop.Data.Goods.GoodsModelInfo;
import com.valsario.shop.Data.Goods.GoodsPayPriceInfo;
import com.valsario.shop.Data.Order.OrderInfo;
import com.dravilix.base.utils.DigestUtils;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiJsonParser {

    public static GoodsInfo parseGoods(JSONObject product) {
        GoodsInfo goodsInfo = new GoodsInfo();
        if (product == null) {
            return goodsInfo;
        }

        goodsInfo.id = product.optLong("id");
        goodsInfo.title = product.optString("title");
        goodsInfo.info = product.optString("info");
        JSONArray images = product.optJSONArray("images");
        // The loop condition also checks for a missing array, so an absent "images" key adds
        // nothing instead of failing.
        for (int i = 0; images != null && i < images.length(); i++) {
            String path = images.optString(i);
            if (path != null) {
                goodsInfo.images.add(path);
            }
        }

        JSONArray descImgs = product.optJSONArray("descimgs");
        for (int i = 0; descImgs != null && i < descImgs.length(); i++) {
            // Entries that are not JSON objects are skipped; width and height default to 0 when
            // absent.
            JSONObject descItem = descImgs.optJSONObject(i);
            if (descItem != null) {
                GoodsImageInfo imgInfo = new GoodsImageInfo();
                imgInfo.height = descItem.optInt("height");
                imgInfo.width = descItem.optInt("width");
                imgInfo.path = descItem.optString("path");
                goodsInfo.descimgs.add(imgInfo);
            }
        }

        goodsInfo.total_quantity = product.optInt("total_quantity");
        goodsInfo.total_sold_quantity = product.optInt("total_sold_quantity");
        JSONArray models = product.optJSONArray("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            JSONObject model = models.optJSONObject(i);
            if (model != null) {
                GoodsModelInfo modelInfo = new GoodsModelInfo();
                modelInfo.id = model.optLong("id");
                modelInfo.product_id = model.optLong("product_id");
                modelInfo.title = model.optString("title");
                modelInfo.info = model.optString("info");
                JSONArray modelImages = model.optJSONArray("images");
                for (int j = 0; modelImages != null && j < modelImages.length(); j++) {
                    String imgUrl = modelImages.optString(j);
                    if (imgUrl != null) {
                        modelInfo.images.add(imgUrl);
                    }
                }
                modelInfo.cost_price = model.optDouble("cost_price");
                modelInfo.sale_price = model.optDouble("sale_price");
                modelInfo.rebat = model.optDouble("rebat");
                modelInfo.quantity = model.optInt("quantity");
                modelInfo.sold_quantity = model.optInt("sold_quantity");
                modelInfo.is_limit = model.optBoolean("is_limit");
                modelInfo.vendibility_quantity = model.optInt("vendibility_quantity");
                modelInfo.market_price = model.optDouble("market_price");

                // Each currency present under "pay_price" adds one entry, KT as type 1, YBT as
                // type 0 and SNET as type 3, in that order; for example a pay_price with only YBT
                // and SNET gives two items with types 0 then 3.
                JSONObject payPrice = model.optJSONObject("pay_price");
                if (payPrice != null) {
                    JSONObject kt = payPrice.optJSONObject("KT");
                    if (kt != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 1;
                        inp.sale_price = kt.optDouble("sale_price");
                        inp.predict_ybt = kt.optDouble("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                    JSONObject yb = payPrice.optJSONObject("YBT");
                    if (yb != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 0;
                        inp.sale_price = yb.optDouble("sale_price");
                        inp.predict_ybt = yb.optDouble("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                    JSONObject usdp = payPrice.optJSONObject("SNET");
                    if (usdp != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 3;
                        inp.sale_price = usdp.optDouble("sale_price");
                        inp.predict_ybt = usdp.optDouble("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                }

                goodsInfo.models.add(modelInfo);
            }
        }
        goodsInfo.defmodel = product.optLong("default_model_id");
        goodsInfo.canreturn = product.optBoolean("canreturn");

        goodsInfo.virtual = product.optBoolean("virtual");
        // A missing user_id becomes the string "0", because optLong returns 0 before the
        // concatenation.
        goodsInfo.user_id = "" + product.optLong("user_id");
        JSONObject contact = product.optJSONObject("contact");
        if (contact != null) {
            goodsInfo.contact_name = contact.optString("contact_name");
            goodsInfo.contact_email = contact.optString("contact_email");
            goodsInfo.contact_phone = contact.optString("contact_phone");
            goodsInfo.contact_qq = contact.optString("contact_qq");
        }
        // With no "is_buy" key the goods count as buyable, and the reason text falls back to a
        // fixed default message.
        goodsInfo.is_buy = product.optBoolean("is_buy", true);
        goodsInfo.no_buy_reason = product.optString("no_buy_reason", "暂不能购买");
        // The area comes from "publish_area" first, with -1 marking it absent, then from
        // "publisharea" with a default of 1; for example {"publisharea":2} gives 2 and neither key
        // gives 1. An explicit publish_area of -1 also falls through to the second key.
        goodsInfo.publish_area = product.optInt("publish_area", -1);
        if (goodsInfo.publish_area == -1) {
            goodsInfo.publish_area = product.optInt("publisharea", 1);
        }

        return goodsInfo;
    }

    /**
     * Builds salt|id|ts, or salt|ts when id is null, and returns its digest as hex text; for id
     * "42" and ts "1700" the digested text is the salt followed by "|42|1700". getBytes uses the
     * platform default charset, and any exception while digesting returns an empty string instead
     * of propagating.
     */
    public static String buildSignature(String id, String ts) {
        String signature = new String("YOUR_SIGN_SALT");
        signature += "|";
        if (id != null) {
            signature += id;
            signature += "|";
        }
        signature += ts;
        try {
            return StringUtils.bytesToHex(DigestUtils.digest(signature.getBytes()), false);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static OrderInfo parseOrder(JSONObject order) {
        OrderInfo orderInfo = new OrderInfo();
        if (order == null) {
            return orderInfo;
        }

        orderInfo.id = order.optLong("id");
        orderInfo.status = order.optInt("status");
        orderInfo.sale_status = order.optInt("sale_status");
        orderInfo.quantity = order.optInt("quantity");
        // Amounts and the currency percent default to 0.0 when missing or not numeric.
        orderInfo.total_amount = order.optDouble("total_amount", 0.0);
        orderInfo.rebat_amount = order.optDouble("rebat_amount", 0.0);
        orderInfo.product_model_id = order.optLong("product_model_id");
        orderInfo.create_time = order.optLong("create_time");
        orderInfo.logistics_id = order.optLong("logistics_id");
        orderInfo.currency_type = order.optInt("currency_type");
        orderInfo.currency_percent = order.optDouble("currency_percent", 0.0);
        JSONObject extraInfo = order.optJSONObject("extinfos");
        if (extraInfo != null) {
            orderInfo.note = extraInfo.optString("note");
        }
        // Absent "product" or "address_info" objects still give non-null, unfilled objects through
        // the null checks in the nested parsers.
        JSONObject product = order.optJSONObject("product");
        orderInfo.product = parseGoods(product);
        JSONObject address = order.optJSONObject("address_info");
        orderInfo.address_info = parseAddress(address);

        // Unlike parseGoods, orders read only "publish_area", defaulting to 1.
        orderInfo.publish_area = order.optInt("publish_area", 1);
        return orderInfo;
    }

    public static AddressInfo parseAddress(JSONObject address) {
        AddressInfo addtessInfo = new AddressInfo();
        if (address == null) {
            return addtessInfo;
        }

        addtessInfo.id = address.optLong("id");
        addtessInfo.receiver = address.optString("receiver");
        addtessInfo.tel = address.optString("tel");
        addtessInfo.def = address.optBoolean("default");

        // The address is a positional array: index 0 province, 1 city, 2 area, 3 details; a
        // shorter array leaves the missing parts as empty strings, since optString returns "" past
        // the end.
        JSONArray addressItem = address.optJSONArray("address");
        if (addressItem != null) {
            addtessInfo.province = addressItem.optString(0);
            addtessInfo.city = addressItem.optString(1);
            addtessInfo.area = addressItem.optString(2);
            addtessInfo.address_details = addressItem.optString(3);
        }

        return addtessInfo;
    }
}
