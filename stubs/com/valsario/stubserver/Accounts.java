// Stand-in server for the shop's backend (not the real server): accounts - SMS and image codes,
// register, log in/out, passwords, capital password, profile, identity data, invites, and the
// app-level requests (upgrade info, configuration, file upload).
package com.valsario.stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valsario.stubserver.Shop.Fail;
import static com.valsario.stubserver.Shop.Req;
import static com.valsario.stubserver.Shop.b;
import static com.valsario.stubserver.Shop.l;
import static com.valsario.stubserver.Shop.list;
import static com.valsario.stubserver.Shop.map;
import static com.valsario.stubserver.Shop.maps;
import static com.valsario.stubserver.Shop.md5;
import static com.valsario.stubserver.Shop.now;
import static com.valsario.stubserver.Shop.obj;
import static com.valsario.stubserver.Shop.s;

class Accounts {
    private final Shop shop;

    Accounts(Shop shop) {
        this.shop = shop;
    }

    Object call(String method, Req r) {
        switch (method) {
            case "requestVerifyCode": return verifyCode(r);
            case "requestVerifyCodeInLogin": return verifyCodeInLogin(r);
            case "requestLogin": return login(r);
            case "requestLogout": return logout(r);
            case "requestRegUser": return register(r);
            case "requestFindPassword": return findPassword(r);
            case "requestFixPassword": return fixPassword(r);
            case "requestSetCapitalPassword": return setCapitalPassword(r);
            case "requestUserInfo": return userInfo(r.user(), r);
            case "requestRealVerify": return realVerify(r);
            case "requestSetUserInfo": return setUserInfo(r);
            case "requestImToken": return imToken(r);
            case "requestInvitePersonsNum": return obj("total", (long) invitees(r.user()).size());
            case "requestInvitePersonsDetails": return inviteDetails(r);
            case "queryUpgradeInfo": return upgradeInfo(r);
            case "queryConf": return conf(r);
            case "requestDifficulty": return obj("difficult", Shop.d(shop.settings, "difficulty"));
            case "uploadImage": return upload(r);
            default: return null;
        }
    }

    static boolean validTel(String area, String tel) {
        if (area.equals("+86")) {
            return tel.matches("^1[3-9]\\d{9}$");
        }
        if (area.equals("+852")) {
            return tel.matches("^(5|6|8|9)\\d{7}$");
        }
        return area.matches("^\\+\\d{1,4}$") && tel.matches("^[0-9]{4,11}$");
    }

    /** An image code issued at /v1/imgcode/get?key=..; each key can be checked once. */
    String issueImageCode(String key) {
        String code = String.format("%04d", shop.random.nextInt(10000));
        shop.imageCodes.put(key, code);
        StubServer.log("image code for key " + key + ": " + code);
        return code;
    }

    private void sendSms(String area, String tel) {
        String key = area + tel;
        List<Long> sent = shop.smsSent.get(key);
        if (sent == null) {
            sent = new ArrayList<>();
            shop.smsSent.put(key, sent);
        }
        while (!sent.isEmpty() && sent.get(0) < now() - 600) {
            sent.remove(0);
        }
        if (sent.size() >= l(shop.settings, "sms_limit_per_10_minutes")) {
            throw new Fail("ERR_TEL_LIMIT");
        }
        sent.add(now());
        String code = String.format("%06d", shop.random.nextInt(1000000));
        shop.smsCodes.put(key, obj("code", code, "time", now(), "tries", 0L));
        shop.lastSms.put(key, code);
        StubServer.log("SMS to " + area + " " + tel + ": your code is " + code);
    }

    /** type 0 register, 1 reset password, 2 capital password. Without an image key the phone must be the logged-in user's. */
    private Object verifyCode(Req r) {
        String area = r.str("area");
        String tel = r.str("tel");
        if (!validTel(area, tel)) {
            throw new Fail("ERR_TEL_INVALID");
        }
        Map<String, Object> owner = shop.userByTel(area, tel);
        String key = r.str("imgKey");
        if (key.isEmpty()) {
            Map<String, Object> u = r.optUser();
            if (u == null || u != owner) {
                throw new Fail("ERR_IMGCODE_INVALID");
            }
        } else {
            String code = shop.imageCodes.remove(key);
            if (code == null || !code.equalsIgnoreCase(r.str("imgCode"))) {
                throw new Fail("ERR_IMGCODE_INVALID");
            }
            if (r.num("type") == 0 && owner != null) {
                throw new Fail("ERR_TEL_EXIST");
            }
            if (r.num("type") != 0 && owner == null) {
                throw new Fail("ERR_TEL_NOT_EXIST");
            }
        }
        sendSms(area, tel);
        return obj();
    }

    private Object verifyCodeInLogin(Req r) {
        Map<String, Object> u = r.user();
        sendSms(s(u, "area"), s(u, "tel"));
        return obj();
    }

    private Object login(Req r) {
        Map<String, Object> u = shop.userByTel(r.str("area"), r.str("tel"));
        if (u == null) {
            throw new Fail("ERR_TEL_NOT_EXIST");
        }
        if (!s(u, "password").equals(r.str("password"))) {
            throw new Fail("ERR_PASSWORD_ERR");
        }
        String token = shop.issueToken(u);
        return obj("token", token, "user_id", l(u, "id"), "im_token", md5("im|" + token));
    }

    private Object logout(Req r) {
        Map<String, Object> u = r.optUser();
        if (u != null) {
            shop.tokens.remove(r.token);
        }
        return obj();
    }

    private Object register(Req r) {
        String area = r.str("area");
        String tel = r.str("tel");
        if (!validTel(area, tel)) {
            throw new Fail("ERR_TEL_INVALID");
        }
        if (shop.userByTel(area, tel) != null) {
            throw new Fail("ERR_TEL_EXIST");
        }
        if (r.str("password").isEmpty()) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        long inviteId = r.lng("inviteId");
        Map<String, Object> inviter = inviteId == 0 ? null : shop.userById(inviteId);
        if (inviteId != 0 && inviter == null) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        shop.checkSmsCode(area, tel, r.str("code"));
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", shop.newId());
        u.put("area", area);
        u.put("tel", tel);
        u.put("password", r.str("password"));
        u.put("capital_password", r.str("capitalPassword"));
        u.put("username", "用户" + tel.substring(tel.length() - 4));
        u.put("avatar", "");
        u.put("user_type", 0L);
        u.put("invited_by", inviteId);
        u.put("time", now());
        u.put("bonus_enabled", false);
        u.put("assets", obj("ybt", 0.0, "lock_ybt", 0.0, "freeze_ybt", 0.0, "kt", 0.0, "lock_kt", 0.0, "snet", 0.0, "lock_snet", 0.0));
        u.put("cert", null);
        shop.users.add(u);
        if (inviter != null) {
            shop.book(inviter, 0, 4, Shop.d(shop.settings, "invite_award_ybt"));
        }
        StubServer.log("registered user " + l(u, "id") + " " + area + " " + tel);
        return obj("user_id", l(u, "id"));
    }

    private Object findPassword(Req r) {
        Map<String, Object> u = shop.userByTel(r.str("area"), r.str("tel"));
        if (u == null) {
            throw new Fail("ERR_TEL_NOT_EXIST");
        }
        shop.checkSmsCode(r.str("area"), r.str("tel"), r.str("code"));
        if (r.str("password").isEmpty()) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        u.put("password", r.str("password"));
        shop.dropTokens(u);
        return obj();
    }

    private Object fixPassword(Req r) {
        Map<String, Object> u = r.user();
        if (!s(u, "password").equals(r.str("oldPassword"))) {
            throw new Fail("ERR_PASSWORD_ERR");
        }
        if (r.str("newPassword").equals(r.str("oldPassword"))) {
            throw new Fail("ERR_PASSWORD_SAME");
        }
        shop.checkSmsCode(s(u, "area"), s(u, "tel"), r.str("code"));
        u.put("password", r.str("newPassword"));
        return obj();
    }

    /** The capital password may not be the login password. */
    private Object setCapitalPassword(Req r) {
        Map<String, Object> u = r.user();
        if (r.str("password").isEmpty()) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (r.str("password").equals(s(u, "password"))) {
            throw new Fail("ERR_PASSWORD_SAME");
        }
        shop.checkSmsCode(s(u, "area"), s(u, "tel"), r.str("code"));
        u.put("capital_password", r.str("password"));
        return obj();
    }

    Map<String, Object> userInfo(Map<String, Object> u, Req r) {
        Map<String, Object> cert = map(u, "cert");
        Map<String, Object> info = obj("avatar", r.url(s(u, "avatar")), "user_id", l(u, "id"), "cc", s(u, "area"),
                "tel", s(u, "tel"), "user_type", l(u, "user_type"), "cert_status", cert == null ? -1L : l(cert, "status"),
                "username", s(u, "username"));
        if (cert != null) {
            info.put("certinfos", obj("status", l(cert, "status"), "reason", s(cert, "reason"),
                    "card_country", s(cert, "card_country"), "card_id", s(cert, "card_id"),
                    "card_name", s(cert, "card_name"), "create_time", l(cert, "time")));
        }
        return info;
    }

    /** Mainland cards: 18 characters with the ISO 7064 check digit; other countries: 5 to 20 letters or digits. */
    static boolean validCardId(String country, String id) {
        if (country.contains("中国") && !country.contains("香港") && !country.contains("澳门") && !country.contains("台湾")
                || country.equalsIgnoreCase("China")) {
            if (!id.matches("^\\d{17}[0-9Xx]$")) {
                return false;
            }
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }
        return id.matches("^[0-9A-Za-z()]{5,20}$");
    }

    private Object realVerify(Req r) {
        Map<String, Object> u = r.user();
        Map<String, Object> cert = map(u, "cert");
        if (cert != null && l(cert, "status") != 2) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        String cardId = r.str("cardId");
        if (r.str("name").trim().isEmpty() || r.str("country").isEmpty() || r.str("frontImg").isEmpty()
                || r.str("backImg").isEmpty() || r.str("handImg").isEmpty()) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (!validCardId(r.str("country"), cardId)) {
            throw new Fail("ERR_CERT_CARDID_ERROR");
        }
        for (Map<String, Object> other : shop.users) {
            Map<String, Object> c = map(other, "cert");
            if (other != u && c != null && s(c, "card_id").equalsIgnoreCase(cardId) && l(c, "status") != 2) {
                throw new Fail("ERR_CARDID_EXIST");
            }
        }
        u.put("cert", obj("status", 0L, "reason", "", "card_country", r.str("country"), "card_id", cardId,
                "card_name", r.str("name").trim(), "time", now(), "front_img", r.str("frontImg"),
                "back_img", r.str("backImg"), "hand_img", r.str("handImg")));
        return obj();
    }

    private Object setUserInfo(Req r) {
        Map<String, Object> u = r.user();
        String name = r.str("name").trim();
        if (name.length() > 20) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (!name.isEmpty()) {
            u.put("username", name);
        }
        if (!r.str("avatar").isEmpty()) {
            u.put("avatar", r.str("avatar"));
        }
        return obj();
    }

    private Object imToken(Req r) {
        Map<String, Object> u = r.user();
        return obj("accid", "vs" + l(u, "id"), "im_token", md5("im|" + l(u, "id") + "|" + r.token));
    }

    private List<Map<String, Object>> invitees(Map<String, Object> u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> other : shop.users) {
            if (l(other, "invited_by") == l(u, "id")) {
                l.add(other);
            }
        }
        Shop.newestFirst(l);
        return l;
    }

    private Object inviteDetails(Req r) {
        Map<String, Object> u = r.user();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> other : invitees(u)) {
            rows.add(obj("user_id", l(u, "id"), "invite_userid", l(other, "id"), "create_time", l(other, "time"),
                    "invite_tel", Shop.maskTel(s(other, "tel"))));
        }
        return Shop.page(rows, r.page(), r.pageSize(), "list");
    }

    /** The seed's release, with the seed's type for an app whose X-YF-Version is older, else type 0 (no upgrade). */
    private Object upgradeInfo(Req r) {
        Map<String, Object> up = map(shop.seed, "upgrade");
        String file = s(up, "file");
        return obj("url", r.url("download/" + file), "version", s(up, "version"),
                "md5", Shop.md5Hex(StubServer.apk(s(up, "version"))), "desc", s(up, "desc"), "title", s(up, "title"),
                "type", older(r.version, s(up, "version")) ? l(up, "type") : 0L);
    }

    /** Whether dotted version a comes before b, part by part as numbers (1.0.9 before 1.0.24). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? l(obj("v", x[i]), "v") : 0;
            long q = i < y.length ? l(obj("v", y[i]), "v") : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    /** The invite text, without a link: the app appends the user's register link. */
    private Object conf(Req r) {
        Map<String, Object> c = map(shop.seed, "conf");
        return obj("invite_txt", s(c, "invite_txt"), "invite_img", r.url(s(c, "invite_img")));
    }

    private Object upload(Req r) {
        Map<String, Object> u = r.user();
        byte[] data;
        try {
            data = Base64.getDecoder().decode(r.str("content"));
        } catch (IllegalArgumentException e) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        if (data.length == 0) {
            throw new Fail("ERR_ARGS_INVALID");
        }
        String type = r.str("fileType").isEmpty() ? "application/octet-stream" : r.str("fileType");
        String ext = type.endsWith("png") ? ".png" : type.endsWith("jpeg") || type.endsWith("jpg") ? ".jpg" : "";
        String rid = "u" + l(u, "id") + "_" + shop.newId();
        shop.files.put(rid + ext, new Object[]{type, data});
        return obj("url", r.url("files/" + rid + ext), "rid", rid);
    }
}
