// Stand-in server for the shop's backend (not the real server): wallets - balances, records,
// awards, dividends, coin addresses, deposit address, fees, coin and cash withdrawals, HotCoin,
// bank card lookup by prefix.
package com.valsario.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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

/**
 * Answers the wallet part of the shop API: call maps a method name to a handler and returns null
 * for any name it does not know, and each handler reads or changes the user map that Shop.Req
 * gives and the seed tables (wallet_switch, fees, banks, dividend_platform) that Shop holds.
 * Record, coin-op, dividend and platform lists are sorted newest first and paged through
 * Shop.page, while balance and bonus totals are added up from the same records. Any rejected
 * request throws Shop.Fail with an ERR_ reason. Coin and cash withdrawals run their checks in a
 * fixed order: withdraw switch (coins only), asset lock, destination, fee and amount, capital
 * password, SMS code, then balance. Only after all of these pass is the amount debited through
 * shop.book and a new coin op with status 0 appended to the user's coin_ops.
 */
class Wallet {
    /** YBT record types that are awards, and the award list's name for each. */
    private static final int[] AWARD_TYPES = {2, 3, 4, 5, 6, 7};

    private final Shop shop;

    Wallet(Shop shop) {
        this.shop = shop;
    }

    Object call(String method, Req r) {
        switch (method) {
            case "requestUserAsset": return asset(r.user());
            case "requestUserAssetBonus": return bonus(r.user());
            case "requestWalletSwitch": return map(shop.seed, "wallet_switch");
            case "requestMeAwardByChannel": return awardByChannel(r.user());
            case "requestRecordList": return records(r);
            case "requestCoinOptRecordList": return coinOps(r);
            case "requestAwardList": return awards(r);
            case "requestDividendMe": return dividends(r);
            case "requestDividendPlatform": return platform(r);
            case "requestDividendPlatformToday": return platformToday();
            case "requestCoinAddressList": return coinAddresses(r);
            case "requestAddCoinAddress": return addCoinAddress(r);
            case "requestDelCoinAddress": return delCoinAddress(r);
            case "requestCoinWallet": return depositAddress(r);
            case "requestCoinExtractCharge": return fees(r);
            case "requestCoinExtract": return coinWithdraw(r);
            case "requestHotCoinToken": return obj("token", Shop.md5("hotcoin|" + l(r.user(), "id") + "|" + Shop.date(now())));
            case "requestHotCoinAddress": return hotCoinAddress(r.user());
            case "queryBankCardInfo": return bankCard(r);
            case "extractZhifubao": return cashWithdraw(r, 10);
            case "extractBank": return cashWithdraw(r, 12);
            default: return null;
        }
    }

    private Object asset(Map<String, Object> u) {
        Map<String, Object> a = map(u, "assets");
        return obj("lock_kt", d(a, "lock_kt"), "lock_ybt", d(a, "lock_ybt"),
                "total_kt", round(d(a, "kt") + d(a, "lock_kt")),
                "total_ybt", round(d(a, "ybt") + d(a, "lock_ybt") + d(a, "freeze_ybt")),
                "normal_kt", d(a, "kt"), "normal_ybt", d(a, "ybt"), "freeze_ybt", d(a, "freeze_ybt"),
                "rmbratio", map(shop.settings, "rmbratio"),
                "total_snet", round(d(a, "snet") + d(a, "lock_snet")), "normal_snet", d(a, "snet"),
                "lock_snet", d(a, "lock_snet"));
    }

    private List<Map<String, Object>> sortedDividends(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>(maps(u, "dividends"));
        Shop.newestFirst(l);
        return l;
    }

    /** YBT: yesterday's and all award records (as the award list has them); KT: the latest day's dividend and the total. */
    private Object bonus(Map<String, Object> u) {
        List<Map<String, Object>> l = sortedDividends(u);
        double kt = 0;
        for (Map<String, Object> dv : l) {
            kt += d(dv, "kt");
        }
        String yesterday = Shop.date(now() - 86400L);
        double ybt = 0;
        double yesterdayYbt = 0;
        for (int t : AWARD_TYPES) {
            for (Map<String, Object> rec : records(u, 0, t)) {
                ybt += d(rec, "amount");
                if (Shop.date(l(rec, "time")).equals(yesterday)) {
                    yesterdayYbt += d(rec, "amount");
                }
            }
        }
        return obj("ybt_bonus", round(yesterdayYbt), "kt_bonus", l.isEmpty() ? 0.0 : d(l.get(0), "kt"),
                "total_ybt_bonus", round(ybt), "total_kt_bonus", round(kt), "status", b(u, "bonus_enabled"));
    }

    private List<Map<String, Object>> records(Map<String, Object> u, int type, int transactionType) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> rec : maps(u, "records")) {
            if (l(rec, "type") == type && (transactionType == -1 || l(rec, "transaction_type") == transactionType)) {
                l.add(rec);
            }
        }
        Shop.newestFirst(l);
        return l;
    }

    private Object awardByChannel(Map<String, Object> u) {
        List<Object> rows = new ArrayList<>();
        for (int t : AWARD_TYPES) {
            double sum = 0;
            for (Map<String, Object> rec : records(u, 0, t)) {
                sum += d(rec, "amount");
            }
            rows.add(obj("channel", (long) t, "amount", round(sum)));
        }
        return obj("list", rows);
    }

    private Object records(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> rec : records(r.user(), r.num("type"), r.num("transactionType"))) {
            rows.add(obj("type", l(rec, "type"), "transaction_type", l(rec, "transaction_type"), "amount", d(rec, "amount"),
                    "lock_amount", 0.0, "lock_type", 0L, "lock_time", 0L, "create_time", l(rec, "time")));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    /** Coin deposits (optType 1) and withdrawals (2) of one coin type (2 = cash). */
    private Object coinOps(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> op : maps(r.user(), "coin_ops")) {
            if (l(op, "type") == r.num("type") && l(op, "opt_type") == r.num("optType")) {
                l.add(op);
            }
        }
        Shop.newestFirst(l);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> op : l) {
            Map<String, Object> row = obj("id", l(op, "id"), "status", l(op, "status"), "date", Shop.date(l(op, "time")),
                    "amount", d(op, "amount"), "address", s(op, "address"), "create_time", l(op, "time"));
            if (map(op, "extinfos") != null) {
                row.put("extinfos", map(op, "extinfos"));
            }
            rows.add(row);
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private static boolean inRange(String date, String start, String end) {
        return (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0);
    }

    /** The award records of each day in the range, split by kind. */
    private Object awards(Req r) {
        Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
        List<Map<String, Object>> recs = new ArrayList<>(maps(r.user(), "records"));
        Shop.newestFirst(recs);
        for (Map<String, Object> rec : recs) {
            long t = l(rec, "transaction_type");
            String date = Shop.date(l(rec, "time"));
            if (l(rec, "type") != 0 || t < 2 || t > 7 || !inRange(date, r.str("startTime"), r.str("endTime"))) {
                continue;
            }
            Map<String, Object> day = byDay.get(date);
            if (day == null) {
                day = obj("date", date, "total_ybt", 0.0, "infos",
                        obj("consume", 0.0, "activity", 0.0, "invite", 0.0, "seller", 0.0, "airdrop", 0.0));
                byDay.put(date, day);
            }
            String kind = t == 2 ? "consume" : t == 3 ? "seller" : t == 4 ? "invite" : t == 5 ? "activity" : "airdrop";
            Map<String, Object> infos = map(day, "infos");
            infos.put(kind, round(d(infos, kind) + d(rec, "amount")));
            day.put("total_ybt", round(d(day, "total_ybt") + d(rec, "amount")));
        }
        return Shop.page(new ArrayList<Object>(byDay.values()), r.page(), r.pageSize(), "list");
    }

    private Object dividends(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> dv : sortedDividends(r.user())) {
            if (inRange(s(dv, "date"), r.str("startTime"), r.str("endTime"))) {
                rows.add(obj("kt", d(dv, "kt"), "ybt", d(dv, "ybt"), "date", s(dv, "date")));
            }
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private Map<String, Object> platformJson(Map<String, Object> p) {
        return obj("amount", d(p, "amount"), "profit", d(p, "profit"), "issue_ybt", d(p, "issue_ybt"),
                "destoryed_ybt", d(p, "destoryed_ybt"), "lock_fanli_ybt", d(p, "lock_fanli_ybt"),
                "bonus_ybt", d(p, "bonus_ybt"), "perynbay", d(p, "perynbay"), "date", s(p, "date"));
    }

    private List<Map<String, Object>> platformDays() {
        List<Map<String, Object>> l = new ArrayList<>(maps(shop.seed, "dividend_platform"));
        Shop.newestFirst(l);
        return l;
    }

    private Object platform(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : platformDays()) {
            rows.add(platformJson(p));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    private Object platformToday() {
        List<Map<String, Object>> l = platformDays();
        if (l.isEmpty()) {
            throw new Fail("ERR_TRY_AGAIN");
        }
        return platformJson(l.get(0));
    }

    private Object coinAddresses(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : maps(r.user(), "coin_addresses")) {
            if (l(a, "type") == r.num("type")) {
                rows.add(obj("id", l(a, "id"), "name", s(a, "name"), "adddress", s(a, "address"), "type", l(a, "type"),
                        "default", b(a, "default")));
            }
        }
        return obj("list", rows);
    }

    private Map<String, Object> coinAddress(Map<String, Object> u, long id) {
        for (Map<String, Object> a : maps(u, "coin_addresses")) {
            if (l(a, "id") == id) {
                return a;
            }
        }
        for (Map<String, Object> other : shop.users) {
            for (Map<String, Object> a : maps(other, "coin_addresses")) {
                if (l(a, "id") == id) {
                    throw new Fail("ERR_WALLET_ADDRESS_WITHDRAW_NOTOWNER");
                }
            }
        }
        throw new Fail("ERR_ADDRESS_NOT_EXIST");
    }

    private Object addCoinAddress(Req r) {
        Map<String, Object> u = r.user();
        int type = r.num("type");
        Shop.coin(type);
        if (r.str("name").trim().isEmpty() || !r.str("address").matches("^[0-9A-Za-z]{26,64}$")) {
            throw new Fail("ERR_ADDRESS_INVALID");
        }
        List<Map<String, Object>> all = maps(u, "coin_addresses");
        Map<String, Object> a;
        if (r.lng("id") != 0) {
            a = coinAddress(u, r.lng("id"));
        } else {
            a = obj("id", shop.newId(), "type", (long) type);
            all.add(a);
        }
        boolean first = true;
        for (Map<String, Object> other : all) {
            if (other != a && l(other, "type") == type) {
                first = false;
                if (r.bool("def")) {
                    other.put("default", false);
                }
            }
        }
        a.put("name", r.str("name").trim());
        a.put("address", r.str("address"));
        a.put("default", r.bool("def") || first);
        return obj("id", l(a, "id"));
    }

    private Object delCoinAddress(Req r) {
        Map<String, Object> u = r.user();
        maps(u, "coin_addresses").remove(coinAddress(u, r.lng("id")));
        return obj();
    }

    private Map<String, Object> walletSwitch(int type) {
        for (Map<String, Object> w : maps(map(shop.seed, "wallet_switch"), "list")) {
            if (l(w, "type") == type) {
                return w;
            }
        }
        throw new Fail("ERR_TYPE_NOT_SUPPORT");
    }

    /** The user's own deposit address of a coin. */
    private Object depositAddress(Req r) {
        Map<String, Object> u = r.user();
        int type = r.num("type");
        Shop.coin(type);
        if (!b(walletSwitch(type), "recharge")) {
            throw new Fail("ERR_TYPE_NOT_SUPPORT");
        }
        return obj("bind_address", "0x" + Shop.md5("deposit|" + l(u, "id") + "|" + type)
                + Shop.md5("deposit|" + type + "|" + l(u, "id")).substring(0, 8));
    }

    private List<Map<String, Object>> feeEntries(int channel) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : maps(shop.seed, "fees")) {
            if (!f.containsKey("channel") || l(f, "channel") == channel) {
                l.add(f);
            }
        }
        return l;
    }

    private Map<String, Object> feeEntry(int type, int channel) {
        for (Map<String, Object> f : feeEntries(channel)) {
            if (l(f, "type") == type) {
                return f;
            }
        }
        throw new Fail("ERR_TYPE_NOT_SUPPORT");
    }

    private Object fees(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> f : feeEntries(r.num("channel"))) {
            rows.add(obj("type", l(f, "type"), "feetype", l(f, "feetype"), "val", d(f, "val"), "min", d(f, "min"),
                    "max", d(f, "max")));
        }
        return obj("list", rows);
    }

    /** The fee must be the one the fee table gives, and amount must cover fee + min and stay under max. */
    private void checkAmount(Map<String, Object> fee, double amount, double givenFee) {
        double expected = l(fee, "feetype") == 0 ? d(fee, "val") : amount * d(fee, "val");
        if (Math.abs(expected - givenFee) > 1e-6 + Math.abs(expected) * 1e-6) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (amount <= 0 || amount < expected + d(fee, "min") || d(fee, "max") >= 0 && amount > d(fee, "max")) {
            throw new Fail("ERR_AMOUNT_INVALID");
        }
    }

    private void addCoinOp(Map<String, Object> u, int type, double amount, String address, Map<String, Object> ext) {
        Map<String, Object> op = obj("id", shop.newId(), "type", (long) type, "opt_type", 2L, "status", 0L,
                "amount", amount, "address", address, "time", now());
        if (ext != null) {
            op.put("extinfos", ext);
        }
        list(u, "coin_ops").add(op);
    }

    /** Withdraws a coin to a saved address (channel 0) or to a HotCoin account (other channels). */
    private Object coinWithdraw(Req r) {
        Map<String, Object> u = r.user();
        int type = r.num("type");
        Shop.coin(type);
        if (!b(walletSwitch(type), "withdraw")) {
            throw new Fail("ERR_FORBIDDEN_WITHDRAW");
        }
        if (b(u, "asset_locked")) {
            throw new Fail("ERR_USERASSET_LOCK");
        }
        int channel = r.num("channel");
        String to;
        if (channel == 0) {
            to = s(coinAddress(u, r.lng("addressId")), "address");
        } else {
            to = r.str("channelAddress");
            if (!list(shop.settings, "hotcoin_accounts").contains(to)) {
                throw new Fail("ERR_HOTCOIN_USER_NOT_FOUND");
            }
        }
        double amount = r.dbl("amount");
        checkAmount(feeEntry(type, channel), amount, r.dbl("fee"));
        shop.checkCapitalPassword(u, r.str("password"));
        shop.checkSmsCode(s(u, "area"), s(u, "tel"), r.str("code"));
        if (shop.balance(u, type) < amount) {
            throw new Fail("ERR_MONEY_NOT_MORE");
        }
        shop.book(u, type, 1, -amount);
        addCoinOp(u, type, amount, to, null);
        return obj();
    }

    private Object hotCoinAddress(Map<String, Object> u) {
        String account = "hc" + s(u, "tel");
        if (!list(shop.settings, "hotcoin_accounts").contains(account)) {
            throw new Fail("ERR_HOTCOIN_USER_NOT_FOUND");
        }
        return obj("address", account);
    }

    /** The bank of a card number, or of its first digits (the app looks a bank up by the first six). */
    private Map<String, Object> bank(String cardId, int minDigits) {
        if (!cardId.matches("^\\d{" + minDigits + ",19}$")) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        Map<String, Object> best = null;
        for (Map<String, Object> bk : maps(shop.seed, "banks")) {
            if (cardId.startsWith(s(bk, "prefix")) && (best == null || s(bk, "prefix").length() > s(best, "prefix").length())) {
                best = bk;
            }
        }
        if (best == null) {
            throw new Fail("ERR_NOT_SUPPORT_BANK");
        }
        return best;
    }

    private Object bankCard(Req r) {
        String cardId = r.str("cardId");
        Map<String, Object> bk = bank(cardId, 6);
        return obj("bank_name", s(bk, "bank_name"), "card_icon", r.url(s(bk, "icon")), "card_id", cardId,
                "card_type", l(bk, "card_type"));
    }

    /** Cash (type 2) withdrawal from the KT balance: channel 10 to Alipay, 12 to a bank card. */
    private Object cashWithdraw(Req r, int channel) {
        Map<String, Object> u = r.user();
        if (b(u, "asset_locked")) {
            throw new Fail("ERR_USERASSET_LOCK");
        }
        Map<String, Object> ext;
        String to;
        if (channel == 10) {
            to = r.str("account").trim();
            if (to.isEmpty() || r.str("accountName").trim().isEmpty()) {
                throw new Fail("ERR_ARGS_INVALID");
            }
            ext = obj("ali_info", obj("account", to, "name", r.str("accountName").trim()));
        } else {
            to = r.str("bankCard");
            Map<String, Object> bk = bank(to, 12);
            if (r.str("accountName").trim().isEmpty()) {
                throw new Fail("ERR_ARGS_INVALID");
            }
            ext = obj("bank_info", obj("bank_name", s(bk, "bank_name"), "bank_card", to, "name", r.str("accountName").trim()));
        }
        double amount = r.dbl("amount");
        checkAmount(feeEntry(2, channel), amount, r.dbl("fee"));
        shop.checkCapitalPassword(u, r.str("password"));
        shop.checkSmsCode(s(u, "area"), s(u, "tel"), r.str("code"));
        if (shop.balance(u, 1) < amount) {
            throw new Fail("ERR_MONEY_NOT_MORE");
        }
        shop.book(u, 1, 1, -amount);
        addCoinOp(u, 2, amount, to, ext);
        return obj();
    }
}
