/*
 * Serves as the app's single network plugin: getInstance creates one shared object, initPlugin
 * names it and clears listeners and token, and queryPlugin hands it out under MANAGER_NAME. Each
 * request method returns at once and queues its work on a pool of daemon threads, mostly through
 * post, which turns key-value pairs into a JSON body and sends it with exchange. Every result goes
 * to every registered listener through onResult with the caller's busiId, so listeners match
 * replies by that id. The token set by setToken decides which headers open attaches, and
 * downloadFile and uploadImage also report progress and give back a status code at once.
 */
package com.valsario.shop.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valsario.shop.plugin.Plugin;
import com.valsario.shop.plugin.PluginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The network client. Every request is sent off the calling thread as an HTTP POST of a JSON object
 * to {server}/api/{method} (server = system property valsario.server), with RequestHeaders' X-YF-*
 * headers (token in X-YF-Token). The reply {"ok":..,"data"|"reason":..} reaches every listener as
 * {"ack_ok":true,"error_id":0,"ack_data":reply}; a transport failure as {"ack_ok":false,
 * "error_id":id}: 2049 unknown host, 2050 time-out, 2053 server error, 2054 bad reply, 2055 refused,
 * 2056 token expired, 2058 not logged in.
 */
public class ClientAgentManager implements PayPluginApi {
    /**
     * queryPlugin answers only to this name, and PayPluginService.PLUGIN_NAME takes its value from
     * here.
     */
    public static final String MANAGER_NAME = "CLIENT_AGENT_MGR";
    /** Host of the image-code URL the account screens use; it is sent to the valsario.account address. */
    private static final String ACCOUNT_HOST = "account.shop.example";

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static ClientAgentManager instance;

    private PluginInfo pluginInfo = new PluginInfo();
    /**
     * A copy-on-write list lets pool threads walk the listeners while the UI thread adds more;
     * each walk sees a snapshot.
     */
    private List<PayCallbackListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Since incrementAndGet runs before the value is returned, the first id handed out is 1.
     */
    private AtomicInteger requestId = new AtomicInteger(0);
    /**
     * Written by setToken on the caller's thread and read by pool threads in open and exchange,
     * hence volatile; empty means no login.
     */
    private volatile String token = "";
    /**
     * A cached pool makes a new thread when none is idle, so requests run side by side; daemon
     * threads do not keep the process alive.
     */
    private ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "client-agent");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Synchronized so that two threads calling for the first time still get the same object.
     */
    public static synchronized Plugin getInstance() {
        if (instance == null) {
            instance = new ClientAgentManager();
        }
        return instance;
    }

    public static String getServer() {
        String server = System.getProperty("valsario.server", "http://127.0.0.1:18080");
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getAccountServer() {
        // Falls back to the main server when the account property is unset, with the same
        // single-slash trim.
        String server = System.getProperty("valsario.account", getServer());
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    // Plugin
    @Override
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    @Override
    public void initPlugin(Context context, String profile) {
        pluginInfo.setName(MANAGER_NAME);
        // Listeners registered before initPlugin are dropped, so callers must add theirs after it.
        listeners.clear();
        token = "";
    }

    @Override
    public Plugin queryPlugin(String name) {
        if (MANAGER_NAME.equals(name)) {
            return this;
        }
        return null;
    }

    @Override
    public void uninitPlugin() {
        // Unlike initPlugin, this keeps the token.
        listeners.clear();
    }

    @Override
    public void addListener(PayCallbackListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets a result only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public int nextRequestId() {
        return requestId.incrementAndGet();
    }

    @Override
    public void setToken(String token) {
        // Null is stored as "", so the token.isEmpty() checks in open and exchange hold.
        this.token = token == null ? "" : token;
    }

    // transport

    private void notifyResult(int busiId, String json) {
        // Runs on the pool thread that finished the request, not on the UI thread.
        for (PayCallbackListener l : listeners) {
            l.onResult(busiId, json);
        }
    }

    private void notifyProgress(int busiId, float progress, long total) {
        for (PayCallbackListener l : listeners) {
            l.onProgress(busiId, progress, total);
        }
    }

    /**
     * For example, ack(false, 2050, null) gives {"ack_ok":false,"error_id":2050}; ack_data is left
     * out when there is no data.
     */
    private static String ack(boolean ok, int errorId, JSONObject ackData) {
        JSONObject json = new JSONObject();
        try {
            json.put("ack_ok", ok);
            json.put("error_id", errorId);
            if (ackData != null) {
                json.put("ack_data", ackData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static int errorOf(IOException e) {
        // The three transport exceptions are told apart by type, and any other IOException counts
        // as a server error, 2053.
        if (e instanceof UnknownHostException) {
            return 2049;
        }
        if (e instanceof SocketTimeoutException) {
            return 2050;
        }
        if (e instanceof ConnectException) {
            return 2055;
        }
        return 2053;
    }

    /** The session token goes only to the shop's own addresses; any other host gets "NONE", as before login. */
    private static boolean isOwnServer(String url) {
        return url.startsWith(getServer() + "/") || url.startsWith(getAccountServer() + "/");
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A connect over 10 s or a read gap over 20 s raises SocketTimeoutException, which errorOf
        // maps to 2050.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        RequestHeaders headers = RequestHeaders.create();
        // With no token, or for a host outside the two shop bases, putAccount is used; only then
        // are the token headers left out. Both kinds carry the current time.
        if (token.isEmpty() || !isOwnServer(url)) {
            headers.putAccount(System.currentTimeMillis());
        } else {
            headers.putAuthHeaders("account", token, System.currentTimeMillis());
        }
        // Only the plain header map is copied onto the request.
        for (Map.Entry<String, String> header : headers.getPlainHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads to the end of the stream and then closes it, so callers hand over a fresh stream
        // they no longer use.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Posts body to /api/method and returns the ack json; progress is reported while the body is written. */
    private String exchange(int busiId, String method, JSONObject body, boolean progress) {
        HttpURLConnection conn = null;
        try {
            // Even an empty JSONObject serializes to "{}", so data.length is at least 2 and the
            // progress division below never divides by zero.
            byte[] data = body.toString().getBytes("UTF-8");
            conn = open(getServer() + "/api/" + method, "POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The fixed length must match exactly the bytes written below; the body is then
            // streamed instead of being buffered by the connection.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            // Written in 8192-byte chunks; for a 20000-byte body the progress runs 0.4096, 0.8192
            // and then 1.0.
            for (int off = 0; off < data.length; off += 8192) {
                int len = Math.min(8192, data.length - off);
                out.write(data, off, len);
                if (progress) {
                    notifyProgress(busiId, (off + len) / (float) data.length, data.length);
                }
            }
            out.close();
            // Waits for the reply status; a failure here is an IOException and lands in errorOf.
            int code = conn.getResponseCode();
            if (code == 401) {
                // 401 means not logged in (2058) when no token was set, or an expired token (2056)
                // when one was.
                return ack(false, token.isEmpty() ? 2058 : 2056, null);
            }
            if (code != 200) {
                return ack(false, 2053, null);
            }
            // The body is read only for status 200.
            String reply = new String(readAll(conn.getInputStream()), "UTF-8");
            try {
                // The reply must parse as a JSON object; an array or plain text gives 2054.
                return ack(true, 0, new JSONObject(reply));
            } catch (JSONException e) {
                return ack(false, 2054, null);
            }
        } catch (IOException e) {
            return ack(false, errorOf(e), null);
        } finally {
            if (conn != null) {
                // Runs on every path, including the early 401 and non-200 returns.
                conn.disconnect();
            }
        }
    }

    /**
     * keyValues alternate a String name and its value, e.g. "page", 1, "pageSize", 20.
     */
    private void post(final int busiId, final String method, final Object... keyValues) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    for (int i = 0; i < keyValues.length; i += 2) {
                        Object v = keyValues[i + 1];
                        // A java.util.List becomes a JSON array; a JSONArray or JSONObject
                        // argument is not a List and goes in as it is.
                        if (v instanceof List) {
                            v = new JSONArray((List<?>) v);
                        }
                        // Null becomes JSONObject.NULL because org.json's put with a null value
                        // removes the key; this way the key is still sent as null.
                        body.put((String) keyValues[i], v == null ? JSONObject.NULL : v);
                    }
                } catch (JSONException e) {
                    // A value org.json rejects, such as a NaN or infinite double, gives 2053
                    // without contacting the server.
                    notifyResult(busiId, ack(false, 2053, null));
                    return;
                }
                // Each post produces exactly one onResult for its busiId.
                notifyResult(busiId, exchange(busiId, method, body, false));
            }
        });
    }

    /** The image-code host of the account screens is reached at the valsario.account address. */
    static String resolveUrl(String url) {
        try {
            URI uri = new URI(url);
            if (ACCOUNT_HOST.equalsIgnoreCase(uri.getHost())) {
                // The raw path and query keep their percent-encoding; scheme, host and port all
                // come from the account server.
                String rest = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
                return getAccountServer() + rest;
            }
        } catch (Exception e) {
            // A URL that cannot be parsed is printed and returned unchanged.
            e.printStackTrace();
        }
        return url;
    }

    /** A path that is a directory, or whose last part has no extension, gets a file named after the url. */
    private static File targetFile(String url, String path) {
        File file = new File(path);
        // For example, url ".../img/a.png" with path "/sdcard/dl" gives "/sdcard/dl/a.png", while
        // a path such as "/sdcard/dl/x.png" is used as it stands.
        if (file.isDirectory() || path.endsWith("/") || !file.getName().contains(".")) {
            URI uri = URI.create(url);
            // An opaque URI has no path, so its file is named "file".
            String name = new File(uri.getPath() == null ? "file" : uri.getPath()).getName();
            // A URL path ending in "/" also yields an empty name and falls back to "file".
            if (name.isEmpty()) {
                name = "file";
            }
            if (uri.getRawQuery() != null) {
                // URLs that differ only in their query get different file names unless the query
                // hashes collide.
                name += "_" + Integer.toHexString(uri.getRawQuery().hashCode());
            }
            file = new File(file, name);
        }
        return file;
    }

    @Override
    public int downloadFile(final int busiId, final String url, final String path) {
        // Bad arguments are rejected on the calling thread with 2068, and no onResult follows.
        if (url == null || url.isEmpty() || path == null || path.isEmpty()) {
            return 2068;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File file = null;
                boolean started = false;
                try {
                    // The file name comes from the url as given, while the connection below uses
                    // the rewritten one; URI.create can throw IllegalArgumentException, which is
                    // reported as 2053.
                    file = targetFile(url, path);
                    conn = open(resolveUrl(url), "GET");
                    int code = conn.getResponseCode();
                    if (code != 200) {
                        // Unlike exchange, a 401 here is always reported as 2056, whether or not a
                        // token was set.
                        notifyResult(busiId, ack(false, code == 401 ? 2056 : 2053, null));
                        return;
                    }
                    // -1 when the server sends no length, in which case only the start and end
                    // progress events are sent.
                    long total = conn.getContentLength();
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // A directory that cannot be made shows up as an IOException when the file
                        // is opened.
                        parent.mkdirs();
                    }
                    long done = 0;
                    // Set just before the file is opened, so only a possibly partial file is
                    // deleted on error; an earlier failure leaves any existing file alone.
                    started = true;
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // The first event carries progress 0 and the reported total, which may be
                        // -1.
                        notifyProgress(busiId, 0f, total);
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                notifyProgress(busiId, done / (float) total, total);
                            }
                        }
                    }
                    // The closing event uses the bytes actually received as its total.
                    notifyProgress(busiId, 1f, done);
                    JSONObject data = new JSONObject();
                    data.put("ok", true);
                    data.put("path", file.getAbsolutePath());
                    // The data mimics a server reply, with "ok" and the absolute path of the saved
                    // file.
                    notifyResult(busiId, ack(true, 0, data));
                } catch (IOException e) {
                    if (file != null && started) {
                        file.delete();
                    }
                    notifyResult(busiId, ack(false, errorOf(e), null));
                } catch (JSONException | IllegalArgumentException e) {
                    notifyResult(busiId, ack(false, 2053, null));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        // 2048 only means the download was queued; its outcome arrives later through onResult.
        return 2048;
    }

    @Override
    public int uploadImage(final int busiId, final String filePath, final String fileType, final boolean compress,
                           final int compressWidth, final int compressQuality) {
        // The path is checked on the calling thread; a missing file gives 2068 and no onResult.
        if (filePath == null || !new File(filePath).isFile()) {
            return 2068;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole file is read into memory before any compression or encoding.
                    byte[] data = readAll(new FileInputStream(filePath));
                    String type = fileType;
                    if (compress) {
                        // Bytes that do not decode as a bitmap are sent unchanged, with the
                        // caller's fileType.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            if (compressWidth > 0 && bitmap.getWidth() > compressWidth) {
                                // Keeps the aspect ratio, e.g. 4000x3000 at width 1080 gives a
                                // height of 3000 * 1080 / 4000 = 810; Math.max keeps a very wide
                                // image from getting height 0.
                                int h = Math.max(1, bitmap.getHeight() * compressWidth / bitmap.getWidth());
                                bitmap = Bitmap.createScaledBitmap(bitmap, compressWidth, h, true);
                            }
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG,
                                    compressQuality > 0 && compressQuality <= 100 ? compressQuality : 80, out);
                            data = out.toByteArray();
                            // The type follows the JPEG re-encoding, whatever fileType the caller
                            // passed.
                            type = "image/jpeg";
                        }
                    }
                    JSONObject body = new JSONObject();
                    body.put("fileName", new File(filePath).getName());
                    body.put("fileType", type);
                    // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
                    body.put("content", Base64.encodeToString(data, Base64.NO_WRAP));
                    // Progress is reported while the JSON body, not the raw file, is being
                    // written.
                    notifyResult(busiId, exchange(busiId, "uploadImage", body, true));
                } catch (IOException e) {
                    notifyResult(busiId, ack(false, errorOf(e), null));
                } catch (JSONException e) {
                    // org.json failures while building the body are reported as 2053.
                    notifyResult(busiId, ack(false, 2053, null));
                }
            }
        });
        // As in downloadFile, 2048 means queued.
        return 2048;
    }

    // account

    @Override
    public void requestVerifyCode(int busiId, String tel, String area, String imgCode, String imgKey, int type) {
        // The int type goes out as a JSON number, next to the image code and its key.
        post(busiId, "requestVerifyCode", "tel", tel, "area", area, "imgCode", imgCode, "imgKey", imgKey, "type", type);
    }

    @Override
    public void requestVerifyCodeInLogin(int busiId) {
        // A call with no pairs sends the body "{}".
        post(busiId, "requestVerifyCodeInLogin");
    }

    @Override
    public void requestLogin(int busiId, String area, String tel, String password) {
        post(busiId, "requestLogin", "area", area, "tel", tel, "password", password);
    }

    @Override
    public void requestLogout(int busiId, String userId) {
        post(busiId, "requestLogout", "userId", userId);
    }

    @Override
    public void requestRegUser(int busiId, String tel, String area, String code, String password, String capitalPassword, long inviteId) {
        // The long inviteId is sent as a JSON number.
        post(busiId, "requestRegUser", "tel", tel, "area", area, "code", code, "password", password,
                "capitalPassword", capitalPassword, "inviteId", inviteId);
    }

    @Override
    public void requestFindPassword(int busiId, String area, String tel, String code, String password) {
        post(busiId, "requestFindPassword", "area", area, "tel", tel, "code", code, "password", password);
    }

    @Override
    public void requestFixPassword(int busiId, String code, String oldPassword, String newPassword) {
        post(busiId, "requestFixPassword", "code", code, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    @Override
    public void requestSetCapitalPassword(int busiId, String password, String code) {
        post(busiId, "requestSetCapitalPassword", "password", password, "code", code);
    }

    @Override
    public void requestUserInfo(int busiId) {
        post(busiId, "requestUserInfo");
    }

    @Override
    public void requestRealVerify(int busiId, String country, String name, String cardId, String frontImg, String backImg, String handImg) {
        post(busiId, "requestRealVerify", "country", country, "name", name, "cardId", cardId,
                "frontImg", frontImg, "backImg", backImg, "handImg", handImg);
    }

    @Override
    public void requestSetUserInfo(int busiId, String name, String avatar) {
        post(busiId, "requestSetUserInfo", "name", name, "avatar", avatar);
    }

    @Override
    public void requestImToken(int busiId) {
        post(busiId, "requestImToken");
    }

    // upgrade, configuration

    @Override
    public void queryUpgradeInfo(int busiId, String osVersion, String deviceType, String deviceModel) {
        post(busiId, "queryUpgradeInfo", "osVersion", osVersion, "deviceType", deviceType, "deviceModel", deviceModel);
    }

    @Override
    public void queryConf(int busiId) {
        post(busiId, "queryConf");
    }

    @Override
    public void requestDifficulty(int busiId, String data) {
        post(busiId, "requestDifficulty", "data", data);
    }

    // home, goods

    @Override
    public void requestBanner(int busiId) {
        post(busiId, "requestBanner");
    }

    @Override
    public void getNotices(int busiId, int page, int pageSize) {
        post(busiId, "getNotices", "page", page, "pageSize", pageSize);
    }

    @Override
    public void getNews(int busiId, int page, int pageSize) {
        post(busiId, "getNews", "page", page, "pageSize", pageSize);
    }

    @Override
    public void getHomeGoodsList(int busiId, int page, int pageSize) {
        post(busiId, "getHomeGoodsList", "page", page, "pageSize", pageSize);
    }

    @Override
    public void getHomeModelList(int busiId) {
        post(busiId, "getHomeModelList");
    }

    @Override
    public void getHomeModelMoreList(int busiId, int page, int pageSize, int pageType) {
        post(busiId, "getHomeModelMoreList", "page", page, "pageSize", pageSize, "pageType", pageType);
    }

    @Override
    public void getGoodsDetails(int busiId, long goodsId, long modelId) {
        post(busiId, "getGoodsDetails", "goodsId", goodsId, "modelId", modelId);
    }

    @Override
    public void getGoodsCategory(int busiId) {
        post(busiId, "getGoodsCategory");
    }

    @Override
    public void getCategoryGoodsList(int busiId, int page, int pageSize, long categoryId, String sort, String sequence) {
        post(busiId, "getCategoryGoodsList", "page", page, "pageSize", pageSize, "categoryId", categoryId,
                "sort", sort, "sequence", sequence);
    }

    @Override
    public void searchGoodsList(int busiId, String searchKey, int page, int pageSize, String sort, String sequence) {
        post(busiId, "searchGoodsList", "searchKey", searchKey, "page", page, "pageSize", pageSize,
                "sort", sort, "sequence", sequence);
    }

    // addresses

    @Override
    public void getAddressList(int busiId, int page, int pageSize) {
        post(busiId, "getAddressList", "page", page, "pageSize", pageSize);
    }

    @Override
    public void addAddress(int busiId, String receiver, String tel, List<String> address, boolean def, long id) {
        // The address List is turned into a JSON array by post; def is sent as a JSON boolean.
        post(busiId, "addAddress", "receiver", receiver, "tel", tel, "address", address, "def", def, "id", id);
    }

    @Override
    public void deleteAddress(int busiId, long id) {
        post(busiId, "deleteAddress", "id", id);
    }

    // cart, orders

    @Override
    public void addCardShop(int busiId, long goodsId, long modelId, int quantity, int publishAreaType, long addressId, int status) {
        post(busiId, "addCardShop", "goodsId", goodsId, "modelId", modelId, "quantity", quantity,
                "publishAreaType", publishAreaType, "addressId", addressId, "status", status);
    }

    @Override
    public void setCardShopCount(int busiId, long orderId, int count) {
        post(busiId, "setCardShopCount", "orderId", orderId, "count", count);
    }

    @Override
    public void delCardShop(int busiId, JSONArray orderIds) {
        // A JSONArray is not a java.util.List, so post puts it into the body as it is.
        post(busiId, "delCardShop", "orderIds", orderIds);
    }

    @Override
    public void getCardShopList(int busiId, int page, int pageSize, int payType) {
        post(busiId, "getCardShopList", "page", page, "pageSize", pageSize, "payType", payType);
    }

    @Override
    public void getOrderList(int busiId, int status, int page, int pageSize) {
        post(busiId, "getOrderList", "status", status, "page", page, "pageSize", pageSize);
    }

    @Override
    public void getOrderDetails(int busiId, long orderId) {
        post(busiId, "getOrderDetails", "orderId", orderId);
    }

    @Override
    public void cancelOrder(int busiId, long orderId) {
        post(busiId, "cancelOrder", "orderId", orderId);
    }

    @Override
    public void delOrders(int busiId, JSONArray orderIds) {
        post(busiId, "delOrders", "orderIds", orderIds);
    }

    @Override
    public void finishOrder(int busiId, long orderId) {
        post(busiId, "finishOrder", "orderId", orderId);
    }

    @Override
    public void applyAfterSale(int busiId, long orderId, boolean finish) {
        post(busiId, "applyAfterSale", "orderId", orderId, "finish", finish);
    }

    @Override
    public void payOrders(int busiId, JSONArray orderIds, double amount, String password, int payType) {
        // A NaN or infinite amount makes org.json throw, so the call ends with 2053 and is never
        // sent.
        post(busiId, "payOrders", "orderIds", orderIds, "amount", amount, "password", password, "payType", payType);
    }

    @Override
    public void startUnpaidOrder(int busiId, JSONArray orderIds, JSONArray orderGoods, long addressId, int payType, double amount, JSONObject extinfos) {
        // extinfos is nested as an object; a null extinfos is sent as JSON null instead of being
        // dropped.
        post(busiId, "startUnpaidOrder", "orderIds", orderIds, "orderGoods", orderGoods, "addressId", addressId,
                "payType", payType, "amount", amount, "extinfos", extinfos);
    }

    @Override
    public void payAlipay(int busiId, JSONArray orderIds, double amount, String subject) {
        post(busiId, "payAlipay", "orderIds", orderIds, "amount", amount, "subject", subject);
    }

    @Override
    public void queryPayState(int busiId, long payId) {
        post(busiId, "queryPayState", "payId", payId);
    }

    @Override
    public void queryLogisticsInfo(int busiId, long logisticsId) {
        post(busiId, "queryLogisticsInfo", "logisticsId", logisticsId);
    }

    @Override
    public void queryOrderContact(int busiId, long goodsId) {
        post(busiId, "queryOrderContact", "goodsId", goodsId);
    }

    @Override
    public void queryOrderCount(int busiId) {
        post(busiId, "queryOrderCount");
    }

    @Override
    public void queryRefund(int busiId) {
        post(busiId, "queryRefund");
    }

    // wallet

    @Override
    public void requestUserAsset(int busiId) {
        post(busiId, "requestUserAsset");
    }

    @Override
    public void requestUserAssetBonus(int busiId) {
        post(busiId, "requestUserAssetBonus");
    }

    @Override
    public void requestWalletSwitch(int busiId) {
        post(busiId, "requestWalletSwitch");
    }

    @Override
    public void requestMeAwardByChannel(int busiId, int channel) {
        post(busiId, "requestMeAwardByChannel", "channel", channel);
    }

    @Override
    public void requestRecordList(int busiId, int type, int transactionType, int page, int pageSize) {
        // All four ints go out as JSON numbers under the same names as the parameters.
        post(busiId, "requestRecordList", "type", type, "transactionType", transactionType, "page", page, "pageSize", pageSize);
    }

    @Override
    public void requestCoinOptRecordList(int busiId, int type, int optType, int page, int pageSize) {
        post(busiId, "requestCoinOptRecordList", "type", type, "optType", optType, "page", page, "pageSize", pageSize);
    }

    @Override
    public void requestAwardList(int busiId, int page, int pageSize, String startTime, String endTime) {
        post(busiId, "requestAwardList", "page", page, "pageSize", pageSize, "startTime", startTime, "endTime", endTime);
    }

    @Override
    public void requestDividendMe(int busiId, int page, int pageSize, String startTime, String endTime) {
        post(busiId, "requestDividendMe", "page", page, "pageSize", pageSize, "startTime", startTime, "endTime", endTime);
    }

    @Override
    public void requestDividendPlatform(int busiId, int page, int pageSize) {
        post(busiId, "requestDividendPlatform", "page", page, "pageSize", pageSize);
    }

    @Override
    public void requestDividendPlatformToday(int busiId) {
        post(busiId, "requestDividendPlatformToday");
    }

    @Override
    public void requestCoinAddressList(int busiId, int type) {
        post(busiId, "requestCoinAddressList", "type", type);
    }

    @Override
    public void requestAddCoinAddress(int busiId, int type, long id, String name, String address, boolean def) {
        post(busiId, "requestAddCoinAddress", "type", type, "id", id, "name", name, "address", address, "def", def);
    }

    @Override
    public void requestDelCoinAddress(int busiId, long id) {
        post(busiId, "requestDelCoinAddress", "id", id);
    }

    @Override
    public void requestCoinWallet(int busiId, int type) {
        post(busiId, "requestCoinWallet", "type", type);
    }

    @Override
    public void requestCoinExtractCharge(int busiId, int type, String channelAddress, int channel) {
        post(busiId, "requestCoinExtractCharge", "type", type, "channelAddress", channelAddress, "channel", channel);
    }

    @Override
    public void requestCoinExtract(int busiId, int type, double amount, double fee, long addressId, String password, String code, int channel, String channelAddress) {
        // Sends nine fields; null strings such as an empty channelAddress are kept as JSON null
        // keys.
        post(busiId, "requestCoinExtract", "type", type, "amount", amount, "fee", fee, "addressId", addressId,
                "password", password, "code", code, "channel", channel, "channelAddress", channelAddress);
    }

    @Override
    public void requestHotCoinToken(int busiId) {
        post(busiId, "requestHotCoinToken");
    }

    @Override
    public void requestHotCoinAddress(int busiId) {
        post(busiId, "requestHotCoinAddress");
    }

    @Override
    public void requestInvitePersonsNum(int busiId) {
        post(busiId, "requestInvitePersonsNum");
    }

    @Override
    public void requestInvitePersonsDetails(int busiId, int page, int pageSize) {
        post(busiId, "requestInvitePersonsDetails", "page", page, "pageSize", pageSize);
    }

    @Override
    public void queryBankCardInfo(int busiId, String cardId) {
        post(busiId, "queryBankCardInfo", "cardId", cardId);
    }

    @Override
    public void extractZhifubao(int busiId, double amount, double fee, String account, String accountName, String password, String code) {
        // amount and fee go out as JSON numbers, so a non-finite value ends in 2053 before
        // anything is sent.
        post(busiId, "extractZhifubao", "amount", amount, "fee", fee, "account", account, "accountName", accountName,
                "password", password, "code", code);
    }

    @Override
    public void extractBank(int busiId, double amount, double fee, String password, String code, String accountName, String bankName, String bankCard) {
        // Same rules as extractZhifubao: doubles as numbers, null strings as JSON null, one
        // onResult for busiId.
        post(busiId, "extractBank", "amount", amount, "fee", fee, "password", password, "code", code,
                "accountName", accountName, "bankName", bankName, "bankCard", bankCard);
    }
}
