// Stand-in server for the shop's backend (not the real server). JDK only (com.sun.net.httpserver):
//   POST /api/<method>        JSON body (keys = the parameter names of api.PayPluginApi.<method>),
//                             headers X-YF-Token, X-YF-Version (read by queryUpgradeInfo);
//                             answers {"ok":true,"data":{..}} or {"ok":false,"reason":"ERR_.."},
//                             HTTP 401 when the token is missing, unknown or expired
//   GET  /v1/imgcode/get?key= image code PNG (the code is checked by requestVerifyCode)
//   GET  /img/<name>.png      pictures of the seed data; /files/<name> uploaded files;
//   GET  /download/<name>.apk the upgrade package (its md5 is in queryUpgradeInfo)
//   POST /alipay/notify       Alipay's asynchronous notice {"pay_id":..,"trade_status":"TRADE_SUCCESS"|"TRADE_CLOSED"}
// State lives in memory, seeded from seed.json (system property valsario.seed, else the classpath,
// else stubs/com/valsario/stubserver/seed.json). SMS and image codes are printed to the log.
// Run: java -cp <classes> com.valsario.stubserver.StubServer [port]   (default 18080)
package com.valsario.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static HttpServer server;
    private static ExecutorService workers;
    private static Shop shop;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int bound = start(port);
        log("listening on http://127.0.0.1:" + bound + " (set valsario.server / valsario.account to this address)");
    }

    /** Starts (or restarts with fresh seed state) on port (0 = any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        shop = new Shop(readSeed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Handler());
        workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(workers);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            workers.shutdownNow();
        }
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    /** The last SMS code sent to a phone (what the phone's owner would read), or null. */
    public static synchronized String lastSmsCode(String area, String tel) {
        return shop == null ? null : shop.lastSms.get(area + tel);
    }

    /** The code drawn on the image issued for key (what the user reads off the picture), or null. */
    public static synchronized String imageCode(String key) {
        return shop == null ? null : shop.imageCodes.get(key);
    }

    private static String readSeed() throws IOException {
        String path = System.getProperty("valsario.seed");
        InputStream in = null;
        if (path != null) {
            in = new FileInputStream(path);
        }
        if (in == null) {
            in = StubServer.class.getResourceAsStream("seed.json");
        }
        if (in == null) {
            File f = new File("stubs/com/valsario/stubserver/seed.json");
            if (!f.exists()) {
                throw new IOException("seed.json not found; set -Dvalsario.seed=<path>");
            }
            in = new FileInputStream(f);
        }
        return new String(readAll(in), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The upgrade package: a zip laid out like an APK, the same bytes for a version every time. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            String[][] entries = {
                    {"AndroidManifest.xml", "<manifest package=\"com.valsario.shop\" android:versionName=\"" + version + "\"/>"},
                    {"classes.dex", "dex\n035\u0000valsario " + version},
                    {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nCreated-By: valsario stub server\n"}};
            for (String[] e : entries) {
                ZipEntry ze = new ZipEntry(e[0]);
                ze.setTime(1700000000000L);
                zip.putNextEntry(ze);
                zip.write(e[1].getBytes("UTF-8"));
                zip.closeEntry();
            }
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) {
            return m;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
                if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                    api(ex, path.substring(5), base);
                } else if (path.equals("/v1/imgcode/get")) {
                    String key = query(ex.getRequestURI().getRawQuery()).get("key");
                    if (key == null || key.isEmpty()) {
                        send(ex, 400, "text/plain", "key missing".getBytes("UTF-8"));
                        return;
                    }
                    String code;
                    synchronized (shop) {
                        code = shop.accounts.issueImageCode(key);
                    }
                    send(ex, 200, "image/png", Png.code(code, 6));
                } else if (path.startsWith("/img/")) {
                    String name = path.substring(5);
                    int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
                    boolean wide = name.startsWith("banner") || name.contains("cover");
                    send(ex, 200, "image/png", Png.solid(wide ? 375 : 200, wide ? 150 : 200, rgb));
                } else if (path.startsWith("/files/")) {
                    Object[] f;
                    synchronized (shop) {
                        f = shop.files.get(path.substring(7));
                    }
                    if (f == null) {
                        send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                    } else {
                        send(ex, 200, (String) f[0], (byte[]) f[1]);
                    }
                } else if (path.startsWith("/download/")) {
                    Map<String, Object> up = Shop.map(shop.seed, "upgrade");
                    if (!path.substring(10).equals(Shop.s(up, "file"))) {
                        send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                    } else {
                        send(ex, 200, "application/vnd.android.package-archive", apk(Shop.s(up, "version")));
                    }
                } else if (path.equals("/alipay/notify") && "POST".equals(ex.getRequestMethod())) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> body = (Map<String, Object>) Json.parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
                    boolean done;
                    synchronized (shop) {
                        done = shop.orderApi.alipayNotify(Shop.l(body, "pay_id"), Shop.s(body, "trade_status"));
                    }
                    send(ex, 200, "text/plain", (done ? "success" : "fail").getBytes("UTF-8"));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            } catch (IOException e) {
                // the client went away (closed its connection) before the answer was written
            } catch (Exception e) {
                log("error: " + e);
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }

        @SuppressWarnings("unchecked")
        private void api(HttpExchange ex, String method, String base) throws IOException {
            String text = new String(readAll(ex.getRequestBody()), "UTF-8");
            Object body;
            try {
                body = text.trim().isEmpty() ? new LinkedHashMap<String, Object>() : Json.parse(text);
            } catch (IllegalArgumentException e) {
                send(ex, 400, "text/plain", "bad json".getBytes("UTF-8"));
                return;
            }
            if (!(body instanceof Map)) {
                send(ex, 400, "text/plain", "bad json".getBytes("UTF-8"));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("X-YF-Token");
            String version = ex.getRequestHeaders().getFirst("X-YF-Version");
            Map<String, Object> reply;
            int status = 200;
            synchronized (shop) {
                Shop.Req r = new Shop.Req(shop, (Map<String, Object>) body, token, version, base);
                try {
                    shop.orderApi.autoShip();
                    Object data = shop.call(method, r);
                    if (data == null) {
                        send(ex, 404, "text/plain", ("no method " + method).getBytes("UTF-8"));
                        return;
                    }
                    reply = Shop.obj("ok", true, "data", data);
                } catch (Shop.Fail f) {
                    reply = Shop.obj("ok", false, "reason", f.reason);
                } catch (Shop.Unauthorized u) {
                    status = 401;
                    reply = Shop.obj("ok", false, "reason", "ERR_TOKEN_EXPIRED");
                }
            }
            log(method + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text) + " -> " + status + " " + (Shop.b(reply, "ok") ? "ok" : Shop.s(reply, "reason")));
            send(ex, status, "application/json; charset=utf-8", Json.write(reply).getBytes("UTF-8"));
        }

        private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(data);
                out.close();
            }
        }
    }
}
