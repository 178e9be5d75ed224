// Stand-in server for the shop's backend (not the real server): delivery addresses, carts,
// orders (create, pay from the wallet, Alipay pay ids and state, cancel, delete, confirm receipt,
// after-sale, logistics) and the order counts.
package com.valsario.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.valsario.stubserver.Shop.Fail;
import static com.valsario.stubserver.Shop.Req;
import static com.valsario.stubserver.Shop.b;
import static com.valsario.stubserver.Shop.d;
import static com.valsario.stubserver.Shop.l;
import static com.valsario.stubserver.Shop.list;
import static com.valsario.stubserver.Shop.map;
import static com.valsario.stubserver.Shop.maps;
import static com.valsario.stubserver.Shop.now;
import static com.valsario.stubserver.Shop.obj;
import static com.valsario.stubserver.Shop.round;
import static com.valsario.stubserver.Shop.s;

class Orders {
    /** Asset record types of a goods payment and of a refund, by coin (0 YBT, 1 KT, 3 SNET). */
    private static final int[] CONSUME = {9, 3, -1, 2};
    private static final int[] REFUND = {10, 5, -1, 4};

    private final Shop shop;

    Orders(Shop shop) {
        this.shop = shop;
    }

    Object call(String method, Req r) {
        switch (method) {
            case "getAddressList": return addressList(r);
            case "addAddress": return addAddress(r);
            case "deleteAddress": return deleteAddress(r);
            case "addCardShop": return addCart(r);
            case "setCardShopCount": return setCartCount(r);
            case "delCardShop": return delCart(r);
            case "getCardShopList": return cartList(r);
            case "startUnpaidOrder": return startOrders(r);
            case "getOrderList": return orderList(r);
            case "getOrderDetails": return orderJson(order(r.user(), r.lng("orderId")), r);
            case "cancelOrder": return cancel(r);
            case "delOrders": return delete(r);
            case "finishOrder": return finish(r);
            case "applyAfterSale": return afterSale(r);
            case "payOrders": return pay(r);
            case "payAlipay": return payAlipay(r);
            case "queryPayState": return payState(r);
            case "queryLogisticsInfo": return logistics(r);
            case "queryOrderContact": return obj("contact", map(shop.catalog.visibleGoods(r.lng("goodsId")), "contact"));
            case "queryOrderCount": return counts(r.user(), false);
            case "queryRefund": return counts(r.user(), true);
            default: return null;
        }
    }

    // addresses

    private Map<String, Object> addressJson(Map<String, Object> a) {
        return obj("id", l(a, "id"), "receiver", s(a, "receiver"), "tel", s(a, "tel"), "default", b(a, "default"),
                "address", list(a, "address"));
    }

    Map<String, Object> address(Map<String, Object> u, long id) {
        for (Map<String, Object> a : maps(u, "addresses")) {
            if (l(a, "id") == id) {
                return a;
            }
        }
        throw new Fail("ERR_ADDRESS_NOT_EXIST");
    }

    private Object addressList(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : maps(r.user(), "addresses")) {
            if (b(a, "default")) {
                rows.add(0, addressJson(a));
            } else {
                rows.add(addressJson(a));
            }
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    /** Adds an address (id 0) or changes one; a default address takes the default from the others. */
    private Object addAddress(Req r) {
        Map<String, Object> u = r.user();
        List<Object> lines = r.list("address");
        if (r.str("receiver").trim().isEmpty() || !r.str("tel").matches("^[0-9+\\- ]{5,20}$") || lines.size() < 4
                || String.valueOf(lines.get(0)).trim().isEmpty() || String.valueOf(lines.get(3)).trim().isEmpty()) {
            throw new Fail("ERR_ADDRESS_INVALID");
        }
        List<Map<String, Object>> all = maps(u, "addresses");
        Map<String, Object> a;
        if (r.lng("id") != 0) {
            a = address(u, r.lng("id"));
        } else {
            a = obj("id", shop.newId());
            all.add(a);
        }
        a.put("receiver", r.str("receiver").trim());
        a.put("tel", r.str("tel"));
        a.put("address", new ArrayList<Object>(lines.subList(0, 4)));
        boolean def = r.bool("def") || all.size() == 1;
        if (def) {
            for (Map<String, Object> other : all) {
                other.put("default", false);
            }
        }
        a.put("default", def || b(a, "default"));
        return obj("id", l(a, "id"));
    }

    private Object deleteAddress(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> a = address(u, r.lng("id"));
        List<Map<String, Object>> all = maps(u, "addresses");
        all.remove(a);
        if (b(a, "default") && !all.isEmpty()) {
            all.get(0).put("default", true);
        }
        return obj();
    }

    // orders and cart entries

    Map<String, Object> order(Map<String, Object> u, long id) {
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "id") == id && l(o, "user_id") == l(u, "id") && !b(o, "deleted") && l(o, "status") > 0) {
                return o;
            }
        }
        throw new Fail("ERR_ORDER_NOT_EXIST");
    }

    private Map<String, Object> cartEntry(Map<String, Object> u, long id) {
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "id") == id && l(o, "user_id") == l(u, "id") && l(o, "status") == 0) {
                return o;
            }
        }
        throw new Fail("ERR_ORDER_NOT_EXIST");
    }

    private Map<String, Object> newEntry(Map<String, Object> u, Map<String, Object> g, Map<String, Object> m, long qty, int payType) {
        return obj("id", shop.newId(), "user_id", l(u, "id"), "goods_id", l(g, "id"), "model_id", l(m, "id"),
                "quantity", qty, "status", 0L, "sale_status", 0L, "currency_type", (long) payType,
                "publish_area", l(g, "publish_area"), "total_amount", round(Catalog.price(m, payType) * qty),
                "rebat_amount", round(d(m, "sale_price") * d(m, "rebat") * qty), "time", now(), "paid_time", 0L, "logistics_id", 0L,
                "address", null, "note", "", "deleted", false);
    }

    void loadSeedOrder(Map<String, Object> u, Map<String, Object> so) {
        Map<String, Object> g = shop.catalog.goodsById(l(so, "goods_id"));
        Map<String, Object> m = shop.catalog.model(g, l(so, "model_id"));
        Map<String, Object> o = newEntry(u, g, m, l(so, "quantity"), (int) l(so, "currency_type"));
        o.put("id", l(so, "id"));
        o.put("status", l(so, "status"));
        o.put("time", l(so, "time"));
        o.put("paid_time", l(so, "paid_time"));
        o.put("note", s(so, "note"));
        for (Map<String, Object> a : maps(u, "addresses")) {
            if (l(a, "id") == l(so, "address_id")) {
                o.put("address", addressJson(a));
            }
        }
        Map<String, Object> lg = map(so, "logistics");
        if (lg != null) {
            long id = shop.newId();
            shop.logistics.put(id, obj("id", id, "company", s(lg, "company"), "number", s(lg, "number")));
            o.put("logistics_id", id);
        }
        shop.orders.add(o);
    }

    Map<String, Object> orderJson(Map<String, Object> o, Req r) {
        Map<String, Object> g = shop.catalog.goodsById(l(o, "goods_id"));
        Map<String, Object> addr = map(o, "address");
        return obj("id", l(o, "id"), "status", l(o, "status"), "sale_status", l(o, "sale_status"),
                "quantity", l(o, "quantity"), "total_amount", d(o, "total_amount"), "rebat_amount", d(o, "rebat_amount"),
                "product_model_id", l(o, "model_id"), "create_time", l(o, "time"), "logistics_id", l(o, "logistics_id"),
                "currency_type", l(o, "currency_type"), "currency_percent", 1.0, "extinfos", obj("note", s(o, "note")),
                "product", shop.catalog.goodsJson(g, r), "address_info", addr == null ? obj() : addr,
                "publish_area", l(o, "publish_area"));
    }

    /** The checks every purchase makes: the goods is on sale, not the buyer's own, and has the stock. */
    private void checkBuy(Map<String, Object> u, Map<String, Object> g, Map<String, Object> m, long qty) {
        if (l(g, "user_id") == l(u, "id")) {
            throw new Fail("ERR_FORBIDDEN_BUY_OWNGOODS");
        }
        if (qty <= 0) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (l(m, "quantity") < qty) {
            throw new Fail("ERR_PRODUCT_NOT_MORE");
        }
    }

    private Object addCart(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> g = shop.catalog.visibleGoods(r.lng("goodsId"));
        Map<String, Object> m = shop.catalog.model(g, r.lng("modelId"));
        long qty = r.lng("quantity");
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "user_id") == l(u, "id") && l(o, "status") == 0 && l(o, "model_id") == l(m, "id")) {
                checkBuy(u, g, m, l(o, "quantity") + qty);
                setQuantity(o, m, l(o, "quantity") + qty);
                return obj("id", l(o, "id"));
            }
        }
        checkBuy(u, g, m, qty);
        Map<String, Object> o = newEntry(u, g, m, qty, Catalog.defaultPayType(g, m));
        shop.orders.add(o);
        return obj("id", l(o, "id"));
    }

    private void setQuantity(Map<String, Object> o, Map<String, Object> m, long qty) {
        o.put("quantity", qty);
        o.put("total_amount", round(Catalog.price(m, (int) l(o, "currency_type")) * qty));
        o.put("rebat_amount", round(d(m, "sale_price") * d(m, "rebat") * qty));
    }

    private Object setCartCount(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> o = cartEntry(u, r.lng("orderId"));
        Map<String, Object> g = shop.catalog.visibleGoods(l(o, "goods_id"));
        Map<String, Object> m = shop.catalog.model(g, l(o, "model_id"));
        checkBuy(u, g, m, r.num("count"));
        setQuantity(o, m, r.num("count"));
        return orderJson(o, r);
    }

    private Object delCart(Req r) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : r.list("orderIds")) {
            found.add(cartEntry(u, ((Number) id).longValue()));
        }
        if (found.isEmpty()) {
            throw new Fail("ERR_ORDER_NOT_EXIST");
        }
        shop.orders.removeAll(found);
        return obj();
    }

    /** Cart of one zone: payType is the publish area (0 exchange zone, 1 normal goods). */
    private Object cartList(Req r) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "user_id") == l(u, "id") && l(o, "status") == 0 && l(o, "publish_area") == r.num("payType")) {
                mine.add(o);
            }
        }
        Shop.newestFirst(mine);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : mine) {
            rows.add(orderJson(o, r));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private static boolean sameAmount(double expected, double given) {
        return Math.abs(expected - given) <= Math.max(0.01, Math.abs(expected) * 1e-4);
    }

    /** Turns cart entries (orderIds) or goods lines (orderGoods) into unpaid orders; the stock is held for them. */
    private Object startOrders(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> addr = addressJson(address(u, r.lng("addressId")));
        int payType = r.num("payType");
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> fromCart = new ArrayList<>();
        for (Object id : r.list("orderIds")) {
            Map<String, Object> c = cartEntry(u, ((Number) id).longValue());
            fromCart.add(c);
            lines.add(obj("goods_id", l(c, "goods_id"), "model_id", l(c, "model_id"), "quantity", l(c, "quantity")));
        }
        for (Object line : r.list("orderGoods")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> gl = (Map<String, Object>) line;
            lines.add(obj("goods_id", l(gl, "product_id"), "model_id", l(gl, "product_model_id"), "quantity", l(gl, "quantity")));
        }
        if (lines.isEmpty()) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        double total = 0;
        for (Map<String, Object> line : lines) {
            Map<String, Object> g = shop.catalog.visibleGoods(l(line, "goods_id"));
            Map<String, Object> m = shop.catalog.model(g, l(line, "model_id"));
            checkBuy(u, g, m, l(line, "quantity"));
            total += Catalog.price(m, payType) * l(line, "quantity");
        }
        if (!sameAmount(total, r.dbl("amount"))) {
            throw new Fail("ERR_ORDER_AMOUNT_INVALID");
        }
        Map<String, Object> ext = r.obj("extinfos");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> g = shop.catalog.goodsById(l(line, "goods_id"));
            Map<String, Object> m = shop.catalog.model(g, l(line, "model_id"));
            Map<String, Object> o = newEntry(u, g, m, l(line, "quantity"), payType);
            o.put("status", 1L);
            o.put("address", addr);
            o.put("note", s(ext, "note"));
            m.put("quantity", l(m, "quantity") - l(line, "quantity"));
            shop.orders.add(o);
            ids.add(l(o, "id"));
        }
        shop.orders.removeAll(fromCart);
        return obj("order_ids", ids);
    }

    /** status -1 all, 100 after-sale, else that status (1 unpaid, 2 paid, 3 shipped, 4 done). */
    private Object orderList(Req r) {
        Map<String, Object> u = r.user();
        int status = r.num("status");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "user_id") != l(u, "id") || l(o, "status") == 0 || b(o, "deleted")) {
                continue;
            }
            if (status == -1 || status == 100 && l(o, "sale_status") != 0 || status == l(o, "status")) {
                mine.add(o);
            }
        }
        Shop.newestFirst(mine);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : mine) {
            rows.add(orderJson(o, r));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private void restock(Map<String, Object> o, boolean wasSold) {
        Map<String, Object> g = shop.catalog.goodsById(l(o, "goods_id"));
        Map<String, Object> m = shop.catalog.model(g, l(o, "model_id"));
        m.put("quantity", l(m, "quantity") + l(o, "quantity"));
        if (wasSold) {
            m.put("sold_quantity", Math.max(0, l(m, "sold_quantity") - l(o, "quantity")));
        }
    }

    /** Unpaid orders close (5); paid, unshipped ones are refunded to the wallet they were paid from (6). */
    private Object cancel(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> o = order(u, r.lng("orderId"));
        if (l(o, "status") == 1) {
            o.put("status", 5L);
            restock(o, false);
        } else if (l(o, "status") == 2) {
            int coin = (int) l(o, "currency_type");
            shop.book(u, coin, REFUND[coin], d(o, "total_amount"));
            o.put("status", 6L);
            restock(o, true);
        } else {
            throw new Fail("ERR_ARGS_INVALID");
        }
        return obj();
    }

    private Object delete(Req r) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : r.list("orderIds")) {
            Map<String, Object> o = order(u, ((Number) id).longValue());
            if (l(o, "status") < 4) {
                throw new Fail("ERR_ORDER_FORBIDDEN_DEL");
            }
            found.add(o);
        }
        if (found.isEmpty()) {
            throw new Fail("ERR_ORDER_NOT_EXIST");
        }
        for (Map<String, Object> o : found) {
            o.put("deleted", true);
        }
        return obj();
    }

    /** Receipt confirmed: the buyer gets the rebate in YBT (consume award), the seller the KT paid. */
    private Object finish(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> o = order(u, r.lng("orderId"));
        if (l(o, "status") != 3) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        o.put("status", 4L);
        if (d(o, "rebat_amount") > 0) {
            shop.book(u, 0, 2, d(o, "rebat_amount"));
        }
        Map<String, Object> seller = shop.userById(l(shop.catalog.goodsById(l(o, "goods_id")), "user_id"));
        if (seller != null && l(o, "currency_type") == 1) {
            shop.book(seller, 1, 4, d(o, "total_amount"));
        }
        return obj();
    }

    /** finish false opens an after-sale on a paid order of returnable goods; finish true closes it. */
    private Object afterSale(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> o = order(u, r.lng("orderId"));
        if (r.bool("finish")) {
            if (l(o, "sale_status") != 1) {
                throw new Fail("ERR_ARGS_INVALID");
            }
            o.put("sale_status", 2L);
        } else {
            long st = l(o, "status");
            if (st < 2 || st > 4 || !b(shop.catalog.goodsById(l(o, "goods_id")), "canreturn") || l(o, "sale_status") == 2) {
                throw new Fail("ERR_ARGS_INVALID");
            }
            o.put("sale_status", 1L);
        }
        return obj();
    }

    private List<Map<String, Object>> unpaid(Map<String, Object> u, List<Object> ids) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> o = order(u, ((Number) id).longValue());
            long st = l(o, "status");
            if (st >= 2 && st <= 4) {
                throw new Fail("ERR_ORDER_HASPAYED");
            }
            if (st != 1) {
                throw new Fail("ERR_ORDER_NOT_EXIST");
            }
            found.add(o);
        }
        if (found.isEmpty()) {
            throw new Fail("ERR_ORDER_NOT_EXIST");
        }
        return found;
    }

    /** What the orders cost in payType (an order is re-priced when paid in another coin than it was made in). */
    private double cost(List<Map<String, Object>> orders, int payType) {
        double total = 0;
        for (Map<String, Object> o : orders) {
            if (l(o, "currency_type") == payType) {
                total += d(o, "total_amount");
            } else {
                Map<String, Object> m = shop.catalog.model(shop.catalog.goodsById(l(o, "goods_id")), l(o, "model_id"));
                total += Catalog.price(m, payType) * l(o, "quantity");
            }
        }
        return round(total);
    }

    private void markPaid(List<Map<String, Object>> orders, int payType) {
        for (Map<String, Object> o : orders) {
            if (l(o, "currency_type") != payType) {
                Map<String, Object> m = shop.catalog.model(shop.catalog.goodsById(l(o, "goods_id")), l(o, "model_id"));
                o.put("currency_type", (long) payType);
                o.put("total_amount", round(Catalog.price(m, payType) * l(o, "quantity")));
            }
            o.put("status", 2L);
            o.put("paid_time", now());
            Map<String, Object> m = shop.catalog.model(shop.catalog.goodsById(l(o, "goods_id")), l(o, "model_id"));
            m.put("sold_quantity", l(m, "sold_quantity") + l(o, "quantity"));
        }
    }

    /** Pays unpaid orders from the wallet (payType 0 YBT, 1 KT, 3 SNET) with the capital password. */
    private Object pay(Req r) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> orders = unpaid(u, r.list("orderIds"));
        int payType = r.num("payType");
        if (b(u, "asset_locked")) {
            throw new Fail("ERR_USERASSET_LOCK");
        }
        shop.checkCapitalPassword(u, r.str("password"));
        double total = cost(orders, payType);
        if (!sameAmount(total, r.dbl("amount"))) {
            throw new Fail("ERR_ORDER_AMOUNT_INVALID");
        }
        if (shop.balance(u, payType) < total) {
            throw new Fail("ERR_MONEY_NOT_MORE");
        }
        shop.book(u, payType, CONSUME[payType], -total);
        markPaid(orders, payType);
        return obj();
    }

    /** An Alipay pay id for unpaid orders, priced in yuan (KT); the state stays 0 until Alipay notifies. */
    private Object payAlipay(Req r) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> orders = unpaid(u, r.list("orderIds"));
        double total = cost(orders, 1);
        if (!sameAmount(total, r.dbl("amount"))) {
            throw new Fail("ERR_ORDER_AMOUNT_INVALID");
        }
        long payId = 7000000000L + shop.newId();
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            ids.add(l(o, "id"));
            o.put("pay_id", payId);
        }
        shop.pays.put(payId, obj("id", payId, "user_id", l(u, "id"), "order_ids", ids, "amount", total,
                "status", 0L, "reason", "等待支付"));
        String content = "{\"out_trade_no\":\"" + payId + "\",\"total_amount\":\"" + String.format("%.2f", total)
                + "\",\"subject\":\"" + (r.str("subject").isEmpty() ? "瓦尔萨里奥商城订单" : r.str("subject")) + "\"}";
        // The app_id here is a fixed value. With sign_type RSA2, Alipay expects an RSA signature
        // over SHA-256, but this stub appends the result of Shop.md5 as the sign instead.
        String sign = "app_id=2021000000000000&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
        return obj("pay_id", payId, "pay_sign", sign + "&sign=" + Shop.md5(sign), "channel", 1L);
    }

    private Object payState(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> p = shop.pays.get(r.lng("payId"));
        if (p == null || l(p, "user_id") != l(u, "id")) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        return obj("status", l(p, "status"), "reason", s(p, "reason"));
    }

    /** Alipay's asynchronous notice for a pay id: TRADE_SUCCESS pays its orders, TRADE_CLOSED fails it. */
    boolean alipayNotify(long payId, String tradeStatus) {
        Map<String, Object> p = shop.pays.get(payId);
        if (p == null || l(p, "status") != 0) {
            return false;
        }
        if ("TRADE_SUCCESS".equals(tradeStatus) || "TRADE_FINISHED".equals(tradeStatus)) {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : shop.orders) {
                if (list(p, "order_ids").contains(l(o, "id")) && l(o, "status") == 1) {
                    orders.add(o);
                }
            }
            markPaid(orders, 1);
            p.put("status", 1L);
            p.put("reason", "支付成功");
        } else {
            p.put("status", -1L);
            p.put("reason", "交易关闭");
        }
        return true;
    }

    /** Paid orders leave the warehouse ship_after_seconds after payment, with a waybill. */
    void autoShip() {
        List<Object> companies = list(shop.settings, "logistics_companies");
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "status") == 2 && l(o, "paid_time") + l(shop.settings, "ship_after_seconds") <= now()) {
                long id = shop.newId();
                String company = String.valueOf(companies.get((int) (id % companies.size())));
                shop.logistics.put(id, obj("id", id, "company", company, "number", "VS" + (100000000000L + id)));
                o.put("logistics_id", id);
                o.put("status", 3L);
            }
        }
    }

    private Object logistics(Req r) {
        Map<String, Object> u = r.user();
        long id = r.lng("logisticsId");
        for (Map<String, Object> o : shop.orders) {
            if (l(o, "user_id") == l(u, "id") && l(o, "logistics_id") == id && id != 0) {
                return shop.logistics.get(id);
            }
        }
        throw new Fail("ERR_ARGS_INVALID");
    }

    /** Order counts by status (1..4) and the open after-sales; seller = of the orders for the user's goods. */
    private Object counts(Map<String, Object> u, boolean seller) {
        long[] byStatus = new long[5];
        long sale = 0;
        for (Map<String, Object> o : shop.orders) {
            long owner = seller ? l(shop.catalog.goodsById(l(o, "goods_id")), "user_id") : l(o, "user_id");
            long st = l(o, "status");
            if (owner != l(u, "id") || st == 0 || b(o, "deleted") && !seller) {
                continue;
            }
            if (st >= 1 && st <= 4) {
                byStatus[(int) st]++;
            }
            if (l(o, "sale_status") == 1) {
                sale++;
            }
        }
        List<Object> rows = new ArrayList<>();
        for (int st = 1; st <= 4; st++) {
            rows.add(obj("status", (long) st, "count", byStatus[st]));
        }
        return obj("sale_count", sale, "list", rows);
    }
}
