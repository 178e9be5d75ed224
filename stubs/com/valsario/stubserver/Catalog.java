// Stand-in server for the shop's backend (not the real server): the catalogue - banners, notices,
// home goods and groups, goods details, categories, category goods and search with sorting.
package com.valsario.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import static com.valsario.stubserver.Shop.obj;
import static com.valsario.stubserver.Shop.s;

class Catalog {
    private final Shop shop;

    Catalog(Shop shop) {
        this.shop = shop;
    }

    Object call(String method, Req r) {
        switch (method) {
            case "requestBanner": return banners(r);
            case "getNotices": return notices(r);
            case "getNews": return news(r);
            case "getHomeGoodsList": return homeGoods(r);
            case "getHomeModelList": return homeGroups(r);
            case "getHomeModelMoreList": return homeGroup(r);
            case "getGoodsDetails": return goodsJson(visibleGoods(r.lng("goodsId")), r);
            case "getGoodsCategory": return obj("rowset", categories(r));
            case "getCategoryGoodsList": return categoryGoods(r);
            case "searchGoodsList": return search(r);
            default: return null;
        }
    }

    Map<String, Object> goodsById(long id) {
        for (Map<String, Object> g : shop.goods) {
            if (l(g, "id") == id) {
                return g;
            }
        }
        return null;
    }

    /** The goods, or ERR_PRODUCT_IS_HID when it is missing or taken off the shelf. */
    Map<String, Object> visibleGoods(long id) {
        Map<String, Object> g = goodsById(id);
        if (g == null || b(g, "hidden")) {
            throw new Fail("ERR_PRODUCT_IS_HID");
        }
        return g;
    }

    /** The goods' model with that id (0 = the default model), or ERR_ARGS_INVALID. */
    Map<String, Object> model(Map<String, Object> g, long modelId) {
        if (modelId == 0) {
            modelId = l(g, "default_model_id");
        }
        for (Map<String, Object> m : maps(g, "models")) {
            if (l(m, "id") == modelId) {
                return m;
            }
        }
        throw new Fail("ERR_ARGS_INVALID");
    }

    static final String[] PRICE_KEYS = {"YBT", "KT", null, "SNET"};

    /** Unit price of a model in a pay type (0 YBT, 1 KT, 3 SNET); ERR_TYPE_NOT_SUPPORT when it is not sold in it. */
    static double price(Map<String, Object> m, int payType) {
        String key = payType >= 0 && payType < PRICE_KEYS.length ? PRICE_KEYS[payType] : null;
        Map<String, Object> p = key == null ? null : map(map(m, "pay_price"), key);
        if (p != null) {
            return d(p, "sale_price");
        }
        if (payType == 1) {
            return d(m, "sale_price");
        }
        throw new Fail("ERR_TYPE_NOT_SUPPORT");
    }

    /** The currency a zone's goods are priced in: zone 0 in YBT (or SNET when that is all it takes), others in KT. */
    static int defaultPayType(Map<String, Object> g, Map<String, Object> m) {
        if (l(g, "publish_area") != 0) {
            return 1;
        }
        Map<String, Object> pp = map(m, "pay_price");
        return map(pp, "YBT") != null ? 0 : map(pp, "SNET") != null ? 3 : 1;
    }

    private List<Object> urls(Req r, List<Object> paths) {
        List<Object> l = new ArrayList<>();
        for (Object p : paths) {
            l.add(r.url(String.valueOf(p)));
        }
        return l;
    }

    Map<String, Object> goodsJson(Map<String, Object> g, Req r) {
        Map<String, Object> out = obj("id", l(g, "id"), "title", s(g, "title"), "info", s(g, "info"),
                "images", urls(r, list(g, "images")));
        List<Object> desc = new ArrayList<>();
        for (Map<String, Object> di : maps(g, "descimgs")) {
            desc.add(obj("path", r.url(s(di, "path")), "width", l(di, "width"), "height", l(di, "height")));
        }
        out.put("descimgs", desc);
        long total = 0;
        long sold = 0;
        List<Object> models = new ArrayList<>();
        for (Map<String, Object> m : maps(g, "models")) {
            total += l(m, "quantity");
            sold += l(m, "sold_quantity");
            models.add(obj("id", l(m, "id"), "product_id", l(g, "id"), "title", s(m, "title"), "info", s(m, "info"),
                    "images", urls(r, list(m, "images")), "cost_price", d(m, "cost_price"),
                    "sale_price", d(m, "sale_price"), "rebat", d(m, "rebat"), "quantity", l(m, "quantity"),
                    "sold_quantity", l(m, "sold_quantity"), "is_limit", b(m, "is_limit"),
                    "vendibility_quantity", l(m, "quantity"), "market_price", d(m, "market_price"),
                    "pay_price", map(m, "pay_price") == null ? obj() : map(m, "pay_price")));
        }
        out.put("total_quantity", total);
        out.put("total_sold_quantity", sold);
        out.put("models", models);
        out.put("default_model_id", l(g, "default_model_id"));
        out.put("canreturn", b(g, "canreturn"));
        out.put("virtual", b(g, "virtual"));
        out.put("user_id", l(g, "user_id"));
        out.put("contact", map(g, "contact"));
        Map<String, Object> u = r.optUser();
        boolean own = u != null && l(u, "id") == l(g, "user_id");
        out.put("is_buy", !own && total > 0);
        out.put("no_buy_reason", own ? "不能购买自己的商品" : total > 0 ? "" : "商品已售罄");
        out.put("publish_area", l(g, "publish_area"));
        return out;
    }

    /** A goods row of the lists: the default model's price and rebate, the first image. */
    Map<String, Object> brief(Map<String, Object> g, Req r) {
        Map<String, Object> m = model(g, 0);
        List<Object> images = list(g, "images");
        return obj("id", l(g, "id"), "title", s(g, "title"), "image", images.isEmpty() ? "" : r.url(String.valueOf(images.get(0))),
                "info", s(g, "info"), "sale_price", price(m, defaultPayType(g, m)), "rebat", d(m, "rebat"));
    }

    private List<Object> briefs(List<Map<String, Object>> goods, Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            l.add(brief(g, r));
        }
        return l;
    }

    private List<Map<String, Object>> goodsOfIds(List<Object> ids) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> g = goodsById(((Number) id).longValue());
            if (g != null && !b(g, "hidden")) {
                l.add(g);
            }
        }
        return l;
    }

    private Object banners(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> bn : maps(shop.seed, "banners")) {
            rows.add(obj("image", r.url(s(bn, "image")), "url", s(bn, "url")));
        }
        return obj("rowset", rows);
    }

    private Object notices(Req r) {
        List<Map<String, Object>> all = new ArrayList<>(maps(shop.seed, "notices"));
        Shop.newestFirst(all);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : all) {
            rows.add(obj("id", l(n, "id"), "create_time", l(n, "time"), "title", s(n, "title"),
                    "context", s(n, "context"), "linkurl", s(n, "linkurl")));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private Object news(Req r) {
        List<Map<String, Object>> all = new ArrayList<>(maps(shop.seed, "news"));
        Shop.newestFirst(all);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : all) {
            rows.add(obj("id", l(n, "id"), "create_time", l(n, "time"), "title", s(n, "title")));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private Object homeGoods(Req r) {
        return Shop.page(briefs(goodsOfIds(list(shop.seed, "home_goods")), r), r.page(), r.pageSize(), "rowset");
    }

    private Object homeGroups(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> grp : maps(shop.seed, "home_groups")) {
            rows.add(obj("type", l(grp, "type"), "name", s(grp, "name"), "img", r.url(s(grp, "img")),
                    "rowset", briefs(goodsOfIds(list(grp, "goods")), r)));
        }
        return obj("rowset", rows);
    }

    private Object homeGroup(Req r) {
        for (Map<String, Object> grp : maps(shop.seed, "home_groups")) {
            if (l(grp, "type") == r.num("pageType")) {
                Map<String, Object> out = Shop.page(briefs(goodsOfIds(list(grp, "goods")), r), r.page(), r.pageSize(), "rowset");
                out.put("descimg", r.url(s(grp, "descimg")));
                out.put("name", s(grp, "name"));
                return out;
            }
        }
        throw new Fail("ERR_ARGS_INVALID");
    }

    private List<Object> categories(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : maps(shop.seed, "categories")) {
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> ch : maps(c, "children")) {
                children.add(obj("id", l(ch, "id"), "title", s(ch, "title"), "picture", r.url(s(ch, "picture"))));
            }
            rows.add(obj("id", l(c, "id"), "title", s(c, "title"), "picture", r.url(s(c, "picture")), "children", children));
        }
        return rows;
    }

    /** Sorts by weight, rebat, total_sold_quantity or sale_price, "asc" or "desc" (default: weight, desc). */
    private void sort(List<Map<String, Object>> goods, final String field, String sequence) {
        final boolean asc = "asc".equalsIgnoreCase(sequence);
        Collections.sort(goods, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Double.compare(key(a), key(b));
                return asc ? c : -c;
            }

            private double key(Map<String, Object> g) {
                Map<String, Object> m = model(g, 0);
                switch (field) {
                    case "rebat": return d(m, "rebat");
                    case "total_sold_quantity": {
                        long sold = 0;
                        for (Map<String, Object> x : maps(g, "models")) {
                            sold += l(x, "sold_quantity");
                        }
                        return sold;
                    }
                    case "sale_price": return price(m, defaultPayType(g, m));
                    default: return d(g, "weight");
                }
            }
        });
    }

    /** Category and search lists leave out exchange-area goods: the app opens list goods in KT, those by in-app links. */
    private Object categoryGoods(Req r) {
        long id = r.lng("categoryId");
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        for (Map<String, Object> c : maps(shop.seed, "categories")) {
            if (l(c, "id") == id) {
                for (Map<String, Object> ch : maps(c, "children")) {
                    ids.add(l(ch, "id"));
                }
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : shop.goods) {
            if (!b(g, "hidden") && l(g, "publish_area") != 0 && ids.contains(l(g, "category_id"))) {
                found.add(g);
            }
        }
        sort(found, r.str("sort"), r.str("sequence"));
        return Shop.page(briefs(found, r), r.page(), r.pageSize(), "rowset");
    }

    private Object search(Req r) {
        String key = r.str("searchKey").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : shop.goods) {
            if (!b(g, "hidden") && l(g, "publish_area") != 0 && !key.isEmpty()
                    && (s(g, "title").toLowerCase().contains(key) || s(g, "info").toLowerCase().contains(key))) {
                found.add(g);
            }
        }
        sort(found, r.str("sort"), r.str("sequence"));
        return Shop.page(briefs(found, r), r.page(), r.pageSize(), "rowset");
    }
}
