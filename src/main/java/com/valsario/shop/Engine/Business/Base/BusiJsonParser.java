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

/**
 * Static helpers that turn server JSON into data objects. Each parser returns an empty object,
 * never null, when its input is null.
 */
public class BusiJsonParser {

    public static GoodsInfo parseGoods(JSONObject product) {
        GoodsInfo goodsInfo = new GoodsInfo();
        if (product == null) {
            return goodsInfo;
        }

        goodsInfo.id = product.p("id");
        goodsInfo.title = product.q("title");
        goodsInfo.info = product.q("info");
        JSONArray images = product.n("images");
        // Null entries are skipped in images, descimgs and models, so list positions can differ
        // from array indexes.
        for (int i = 0; images != null && i < images.length(); i++) {
            String path = images.i(i);
            if (path != null) {
                goodsInfo.images.add(path);
            }
        }

        JSONArray descImgs = product.n("descimgs");
        for (int i = 0; descImgs != null && i < descImgs.length(); i++) {
            JSONObject descItem = descImgs.g(i);
            if (descItem != null) {
                GoodsImageInfo imgInfo = new GoodsImageInfo();
                imgInfo.height = descItem.m("height");
                imgInfo.width = descItem.m("width");
                imgInfo.path = descItem.q("path");
                goodsInfo.descimgs.add(imgInfo);
            }
        }

        goodsInfo.total_quantity = product.m("total_quantity");
        goodsInfo.total_sold_quantity = product.m("total_sold_quantity");
        JSONArray models = product.n("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            JSONObject model = models.g(i);
            if (model != null) {
                GoodsModelInfo modelInfo = new GoodsModelInfo();
                modelInfo.id = model.p("id");
                modelInfo.product_id = model.p("product_id");
                modelInfo.title = model.q("title");
                modelInfo.info = model.q("info");
                JSONArray modelImages = model.n("images");
                for (int j = 0; modelImages != null && j < modelImages.length(); j++) {
                    String imgUrl = modelImages.i(j);
                    if (imgUrl != null) {
                        modelInfo.images.add(imgUrl);
                    }
                }
                modelInfo.cost_price = model.l("cost_price");
                modelInfo.sale_price = model.l("sale_price");
                modelInfo.rebat = model.l("rebat");
                modelInfo.quantity = model.m("quantity");
                modelInfo.sold_quantity = model.m("sold_quantity");
                modelInfo.is_limit = model.k("is_limit");
                modelInfo.vendibility_quantity = model.m("vendibility_quantity");
                modelInfo.market_price = model.l("market_price");

                // Pay prices are added in a fixed order: KT as type 1, YBT as type 0, SNET as type
                // 3. An absent currency adds nothing, so a list index does not identify the type.
                JSONObject payPrice = model.o("pay_price");
                if (payPrice != null) {
                    JSONObject kt = payPrice.o("KT");
                    if (kt != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 1;
                        inp.sale_price = kt.l("sale_price");
                        inp.predict_ybt = kt.l("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                    JSONObject yb = payPrice.o("YBT");
                    if (yb != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 0;
                        inp.sale_price = yb.l("sale_price");
                        inp.predict_ybt = yb.l("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                    JSONObject usdp = payPrice.o("SNET");
                    if (usdp != null) {
                        GoodsPayPriceInfo inp = new GoodsPayPriceInfo();
                        inp.type = 3;
                        inp.sale_price = usdp.l("sale_price");
                        inp.predict_ybt = usdp.l("predict_ybt");
                        modelInfo.pay_price.add(inp);
                    }
                }

                goodsInfo.models.add(modelInfo);
            }
        }
        goodsInfo.defmodel = product.p("default_model_id");
        goodsInfo.canreturn = product.k("canreturn");

        goodsInfo.virtual = product.k("virtual");
        // The concatenation always produces text. For example, 42 becomes "42".
        goodsInfo.user_id = "" + product.p("user_id");
        JSONObject contact = product.o("contact");
        if (contact != null) {
            goodsInfo.contact_name = contact.q("contact_name");
            goodsInfo.contact_email = contact.q("contact_email");
            goodsInfo.contact_phone = contact.q("contact_phone");
            goodsInfo.contact_qq = contact.q("contact_qq");
        }
        // A missing is_buy counts as buyable, and a default reason text covers an omitted
        // no_buy_reason.
        goodsInfo.is_buy = product.optBoolean("is_buy", true);
        goodsInfo.no_buy_reason = product.optString("no_buy_reason", "暂不能购买");
        // Falls back from publish_area to publisharea and then to 1. An explicit -1 under
        // publish_area is treated as missing too.
        goodsInfo.publish_area = product.optInt("publish_area", -1);
        if (goodsInfo.publish_area == -1) {
            goodsInfo.publish_area = product.optInt("publisharea", 1);
        }

        return goodsInfo;
    }

    /**
     * The hashed text is salt|id|ts, or salt|ts when id is null. For example, id "9" and ts "100"
     * give "<salt>|9|100". The digest bytes are turned into hex, and any failure returns an empty
     * string.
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
            // getBytes uses the platform default charset, so non-ASCII input may hash differently
            // on different devices.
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

        orderInfo.id = order.p("id");
        orderInfo.status = order.m("status");
        orderInfo.sale_status = order.m("sale_status");
        orderInfo.quantity = order.m("quantity");
        // Amounts and percent default to 0.0 when absent.
        orderInfo.total_amount = order.optDouble("total_amount", 0.0);
        orderInfo.rebat_amount = order.optDouble("rebat_amount", 0.0);
        orderInfo.product_model_id = order.p("product_model_id");
        orderInfo.create_time = order.p("create_time");
        orderInfo.logistics_id = order.p("logistics_id");
        orderInfo.currency_type = order.m("currency_type");
        orderInfo.currency_percent = order.optDouble("currency_percent", 0.0);
        JSONObject extraInfo = order.o("extinfos");
        if (extraInfo != null) {
            orderInfo.note = extraInfo.q("note");
        }
        JSONObject product = order.o("product");
        // product and address_info are never null, because their parsers return empty objects for
        // null input.
        orderInfo.product = parseGoods(product);
        JSONObject address = order.o("address_info");
        orderInfo.address_info = parseAddress(address);

        // Unlike parseGoods, orders only read publish_area, with 1 as the default.
        orderInfo.publish_area = order.optInt("publish_area", 1);
        return orderInfo;
    }

    public static AddressInfo parseAddress(JSONObject address) {
        AddressInfo addtessInfo = new AddressInfo();
        if (address == null) {
            return addtessInfo;
        }

        addtessInfo.id = address.p("id");
        addtessInfo.receiver = address.q("receiver");
        addtessInfo.tel = address.q("tel");
        addtessInfo.def = address.k("default");

        JSONArray addressItem = address.n("address");
        // Fields are positional: province, city, area, then details.
        if (addressItem != null) {
            addtessInfo.province = addressItem.i(0);
            addtessInfo.city = addressItem.i(1);
            addtessInfo.area = addressItem.i(2);
            addtessInfo.address_details = addressItem.i(3);
        }

        return addtessInfo;
    }
}
