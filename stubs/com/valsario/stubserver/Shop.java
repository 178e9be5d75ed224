// Stand-in server for the shop's backend (not the real server): the in-memory state (users,
// tokens, goods, carts, orders, addresses, wallets) seeded from seed.json, the helpers the request
// handlers share, and the dispatch from a method name to its handler.
package com.valsario.stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Shop {
    /** A refused request; reason is one of the server reasons the app's BusiErrorMap knows. */
    public static class Fail extends RuntimeException {
        final String reason;

        Fail(String reason) {
            super(reason);
            this.reason = reason;
        }
    }

    /** The token is missing, unknown or expired: answered with HTTP 401. */
    public static class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("ERR_TOKEN_EXPIRED");
        }
    }

    /** One request: its JSON body, token, app version and the base address the client reached us at. */
    public static class Req {
        final Map<String, Object> body;
        final String token;
        final String version;
        final String base;
        private final Shop shop;

        Req(Shop shop, Map<String, Object> body, String token, String version, String base) {
            this.shop = shop;
            this.body = body;
            this.token = token == null ? "" : token;
            this.version = version == null ? "" : version;
            this.base = base;
        }

        String str(String k) {
            return s(body, k);
        }

        long lng(String k) {
            return l(body, k);
        }

        int num(String k) {
            return (int) l(body, k);
        }

        double dbl(String k) {
            return d(body, k);
        }

        boolean bool(String k) {
            return b(body, k);
        }

        List<Object> list(String k) {
            return Shop.list(body, k);
        }

        Map<String, Object> obj(String k) {
            return Shop.map(body, k);
        }

        int page() {
            return Math.max(1, num("page"));
        }

        int pageSize() {
            int n = num("pageSize");
            return n <= 0 ? 10 : n;
        }

        /** The logged-in user, or Unauthorized. */
        Map<String, Object> user() {
            Map<String, Object> u = optUser();
            if (u == null) {
                throw new Unauthorized();
            }
            return u;
        }

        Map<String, Object> optUser() {
            return shop.userOfToken(token);
        }

        String url(String path) {
            return shop.url(base, path);
        }
    }

    final Map<String, Object> seed;
    final Map<String, Object> settings;
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> goods = new ArrayList<>();
    /** Cart entries (status 0) and orders (status 1..6) of every user. */
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Map<Long, Map<String, Object>> logistics = new HashMap<>();
    final Map<Long, Map<String, Object>> pays = new HashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, String> imageCodes = new HashMap<>();
    final Map<String, Map<String, Object>> smsCodes = new HashMap<>();
    final Map<String, List<Long>> smsSent = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Object[]> files = new HashMap<>();
    final Random random = new Random();
    private long nextId = 100000;

    final Accounts accounts = new Accounts(this);
    final Catalog catalog = new Catalog(this);
    final Orders orderApi = new Orders(this);
    final Wallet wallet = new Wallet(this);

    @SuppressWarnings("unchecked")
    Shop(String seedJson) {
        seed = (Map<String, Object>) Json.parse(seedJson);
        settings = map(seed, "settings");
        resolveDaysAgo(seed);
        for (Object o : list(seed, "goods")) {
            goods.add((Map<String, Object>) o);
        }
        for (Object o : list(seed, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.add(u);
            for (Object so : list(u, "orders")) {
                orderApi.loadSeedOrder(u, (Map<String, Object>) so);
            }
            u.remove("orders");
        }
    }

    /** Turns every "days_ago" of the seed into a "time" in seconds (and "date" yyyy-MM-dd). */
    @SuppressWarnings("unchecked")
    private void resolveDaysAgo(Object node) {
        if (node instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) node;
            for (String k : new String[]{"days_ago", "paid_days_ago"}) {
                if (m.get(k) instanceof Number) {
                    long t = now() - ((Number) m.get(k)).longValue() * 86400L;
                    m.put(k.equals("days_ago") ? "time" : "paid_time", t);
                    if (k.equals("days_ago")) {
                        m.put("date", date(t));
                    }
                }
            }
            for (Object v : m.values()) {
                resolveDaysAgo(v);
            }
        } else if (node instanceof List) {
            for (Object v : (List<Object>) node) {
                resolveDaysAgo(v);
            }
        }
    }

    // dispatch

    Object call(String method, Req r) {
        Object result = accounts.call(method, r);
        if (result == null) {
            result = catalog.call(method, r);
        }
        if (result == null) {
            result = orderApi.call(method, r);
        }
        if (result == null) {
            result = wallet.call(method, r);
        }
        return result;
    }

    // users, tokens

    Map<String, Object> userById(long id) {
        for (Map<String, Object> u : users) {
            if (l(u, "id") == id) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> userByTel(String area, String tel) {
        for (Map<String, Object> u : users) {
            if (s(u, "area").equals(area) && s(u, "tel").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> userOfToken(String token) {
        Object[] t = token == null ? null : tokens.get(token);
        if (t == null) {
            return null;
        }
        if ((Long) t[1] < now()) {
            tokens.remove(token);
            return null;
        }
        return userById((Long) t[0]);
    }

    /** A new token for the user; the user's earlier tokens stop working. */
    String issueToken(Map<String, Object> u) {
        dropTokens(u);
        String token = md5("token|" + l(u, "id") + "|" + System.nanoTime() + "|" + random.nextLong());
        tokens.put(token, new Object[]{l(u, "id"), now() + l(settings, "token_ttl_days") * 86400L});
        return token;
    }

    void dropTokens(Map<String, Object> u) {
        Iterator<Map.Entry<String, Object[]>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            if ((Long) it.next().getValue()[0] == l(u, "id")) {
                it.remove();
            }
        }
    }

    // wallet bookkeeping shared by orders and withdrawals

    static final String[] COINS = {"ybt", "kt", null, "snet"};

    static String coin(int type) {
        if (type < 0 || type >= COINS.length || COINS[type] == null) {
            throw new Fail("ERR_TYPE_NOT_SUPPORT");
        }
        return COINS[type];
    }

    double balance(Map<String, Object> u, int type) {
        return d(map(u, "assets"), coin(type));
    }

    /** Adds amount (negative to debit) to the user's coin and writes the asset record. */
    void book(Map<String, Object> u, int type, int transactionType, double amount) {
        Map<String, Object> assets = map(u, "assets");
        assets.put(coin(type), round(d(assets, coin(type)) + amount));
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("type", (long) type);
        rec.put("transaction_type", (long) transactionType);
        rec.put("amount", Math.abs(amount));
        rec.put("time", now());
        rec.put("date", date(now()));
        list(u, "records").add(rec);
    }

    /** The SMS code sent to the phone must match; each code is used once. */
    void checkSmsCode(String area, String tel, String code) {
        Map<String, Object> c = smsCodes.get(area + tel);
        if (c == null || l(c, "time") + l(settings, "sms_code_ttl_seconds") < now()) {
            throw new Fail("ERR_CODE_INVALID");
        }
        if (l(c, "tries") >= l(settings, "sms_max_tries")) {
            throw new Fail("ERR_CODE_ERR_LIMIT");
        }
        if (!s(c, "code").equals(code)) {
            c.put("tries", l(c, "tries") + 1);
            throw new Fail("ERR_CODE_INVALID");
        }
        smsCodes.remove(area + tel);
    }

    void checkCapitalPassword(Map<String, Object> u, String password) {
        if (s(u, "capital_password").isEmpty() || !s(u, "capital_password").equals(password)) {
            throw new Fail("ERR_ZJPASSWORD_INVALID");
        }
    }

    // small helpers

    String url(String base, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + "/" + path;
    }

    long newId() {
        return ++nextId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    static double round(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    static String md5(String text) {
        return md5Hex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder b = new StringBuilder();
            for (byte x : h) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String maskTel(String tel) {
        if (tel.length() < 7) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One page of items as {list_ended, <key>: [...]}, items already in display order. */
    static Map<String, Object> page(List<?> all, int page, int pageSize, String key) {
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return obj("list_ended", to >= all.size(), key, new ArrayList<Object>(all.subList(from, to)));
    }

    static void newestFirst(List<Map<String, Object>> l) {
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(l(b, "time"), l(a, "time"));
                return c != 0 ? c : Long.compare(l(b, "id"), l(a, "id"));
            }
        });
    }

    static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static long l(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String && !((String) v).isEmpty()) {
            try {
                return (long) Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static double d(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String && !((String) v).isEmpty()) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static boolean b(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof Boolean ? (Boolean) v : "true".equals(v);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof List) {
            return (List<Object>) v;
        }
        List<Object> l = new ArrayList<>();
        if (m != null && v == null) {
            m.put(k, l);
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) (List<?>) list(m, k);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }
}
