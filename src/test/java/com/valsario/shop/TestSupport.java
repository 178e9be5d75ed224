package com.valsario.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.Business.AppBusi.BusiAppBusiMgr;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.Router.a.RouterConfig;
import com.valsario.shop.api.ClientAgentManager;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share. A test class extends it and so runs under Robolectric with, before
 * each test, the server replacement started afresh from its seed on a free port, the client
 * pointed at it (valsario.server) and no one logged in; after each test the screens it opened are
 * closed (so they stop listening and polling) and the server stops. In between a test uses the
 * app as a user does: log a seed user in, open screens by their action, type, tap, wait for the
 * server's answers, read what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /** Seed user 10001: identity verified, two delivery addresses, YBT 5000, LLT 300, KT 3000. */
    public static final String BUYER = "13800000001";
    /** Seed user 10002: no identity check, no delivery address; sells goods 101..105. */
    public static final String SELLER = "13800000002";
    /** Login password of every seed user. */
    public static final String PASSWORD = "123456";
    /** Capital password of both seed users. */
    public static final String CAPITAL_PASSWORD = "666666";

    /** Which of the events waited for by the last call, callOk or awaitEvent came. */
    protected static int eventId;

    private static final int ANY_BUSI = Integer.MIN_VALUE;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    static {
        // The server prints the image codes it draws; a user reads them off the picture.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                    if (serverLog.size() > 65536) {
                        // Only the recent lines matter; keep the tail.
                        byte[] tail = serverLog.toByteArray();
                        serverLog.reset();
                        serverLog.write(tail, tail.length - 16384, 16384);
                    }
                }
            }
        }, true));
    }

    /** Functional step that may throw, for awaitEvent. */
    public interface Action {
        void run() throws Exception;
    }

    /** A test class whose tests all start with the seed buyer logged in. */
    public abstract static class AsBuyer extends TestSupport {
        @Before
        public final void logInBuyer() throws Exception {
            login(BUYER);
        }
    }

    @Before
    public final void startApp() throws Exception {
        startServer();
    }

    @After
    public final void closeApp() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
        System.clearProperty("valsario.server");
    }

    /**
     * (Re)starts the server replacement with fresh seed state on a free port, points the client
     * at it and drops the login: the login table lives in a database that the app keeps open in a
     * static, and the client in a static too, so both outlast a test. seedEdits are pairs of a
     * regular expression and its replacement, each applied to the first match in the seed. Then
     * waits out the router's guard, whose clock also outlasts a test.
     */
    public static void startServer(String... seedEdits) throws Exception {
        loginService().delToken();
        client().setToken("");
        if (seedEdits.length > 0) {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/com/valsario/stubserver/seed.json")), "UTF-8");
            for (int i = 0; i < seedEdits.length; i += 2) {
                Matcher m = Pattern.compile(seedEdits[i]).matcher(seed);
                assertTrue("seed has " + seedEdits[i], m.find());
                seed = m.replaceFirst(seedEdits[i + 1]);
            }
            File file = File.createTempFile("seed", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), seed.getBytes("UTF-8"));
            System.setProperty("valsario.seed", file.getPath());
        }
        try {
            System.setProperty("valsario.server", "http://127.0.0.1:" + StubServer.start(0));
        } finally {
            System.clearProperty("valsario.seed");
        }
        userPause();
    }

    /**
     * Logs a seed user in as the login screen does (busi 210) and loads the profile as the "me"
     * page does (260). The login screen being open puts the app in the foreground, which starts
     * the watcher (busi 7) that hands the token to the client on the login event 1012. The app
     * reads the first saved login, so an earlier user's goes first.
     */
    public static void login(String tel) throws Exception {
        loginService().delToken();
        open("com.valsario.shop.UI.Activities.Account.LoginActivity");
        waitFor(TestSupport::loginWatcherListening);
        callOk(210, data("area", "+86", "tel", tel, "password", PASSWORD), 1012, 1011);
        callOk(260, data(), 1070, 1071);
    }

    /** Whether the app's login watcher (BusiAppBusiMgr) has registered for the login event 1012. */
    @SuppressWarnings("unchecked")
    private static boolean loginWatcherListening() throws Exception {
        Object events = ValsarioApplication.findPlugin("EVENT_MGR");
        Field field = events.getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> callbacks = ((SparseArray<List<?>>) field.get(events)).get(1012);
        if (callbacks != null) {
            for (Object cb : callbacks) {
                if (cb instanceof BusiAppBusiMgr) {
                    return true;
                }
            }
        }
        return false;
    }

    public static LoginService loginService() {
        return (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
    }

    public static EngineService engine() {
        return (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
    }

    private static PayPluginApi client() {
        return (PayPluginApi) ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME);
    }

    /** The keys and values of a request's busi_data, for call and callOk. */
    public static Object[] data(Object... keyValues) {
        return keyValues;
    }

    private static JSONObject[] busi(int busiType, Object[] keyValues) throws JSONException {
        JSONObject[] params = BusinessParams.buildBusiParams(engine().getUid(), busiType);
        for (int i = 0; i < keyValues.length; i += 2) {
            params[1].put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** Sends a request through the engine as a screen does, without waiting for its answer. */
    public static void dispatch(int busiType, Object... keyValues) throws Exception {
        assertEquals(1024, engine().dispatchJson(busi(busiType, keyValues)[0].toString()));
    }

    /** Sends a request through the engine and waits for the first of the events it leads to; eventId tells which. */
    public static EventParams call(int busiType, Object[] data, int... eventIds) throws Exception {
        final JSONObject[] params = busi(busiType, data);
        return await(params[0].getInt("busi_id"),
                () -> assertEquals(1024, engine().dispatchJson(params[0].toString())), eventIds);
    }

    /** A call that must end in its success event; its failure event fails the test. */
    public static EventParams callOk(int busiType, Object[] data, int okEvent, int failEvent) throws Exception {
        EventParams reply = call(busiType, data, okEvent, failEvent);
        assertEquals("busi " + busiType + " failed with " + reply.arg1, okEvent, eventId);
        return reply;
    }

    /** Runs the action (a tap, say) and waits for the event it leads to, from whichever busi. */
    public static EventParams awaitEvent(int id, Action action) throws Exception {
        return await(ANY_BUSI, action, id);
    }

    private static EventParams await(final int busiId, Action action, int... eventIds) throws Exception {
        final EventParams[] got = new EventParams[1];
        final int[] which = new int[1];
        EventCallback callback = new EventCallback() {
            @Override
            public void onEvent2(int id, EventParams params) {
                if (got[0] == null && (busiId == ANY_BUSI || params.busiId == busiId)) {
                    got[0] = params;
                    which[0] = id;
                }
            }
        };
        EventManagerApi events = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        for (int id : eventIds) {
            events.registerListener(id, callback);
        }
        try {
            action.run();
            waitFor(() -> got[0] != null);
        } finally {
            for (int id : eventIds) {
                events.unregisterListener(id, callback);
            }
        }
        eventId = which[0];
        return got[0];
    }

    /** Puts a goods model into the cart the way goods details does (490). */
    public static void addToCart(long goodsId, long modelId, int quantity, int publishArea) throws Exception {
        callOk(490, data("goods_id", goodsId, "model_id", modelId, "quantity", quantity,
                "publish_area_type", publishArea), 3110, 3111);
    }

    /** Creates unpaid orders of one goods line to address 501 the way order review does (491). */
    public static long[] newUnpaidOrder(int payType, double amount, long goodsId, long modelId, int quantity) throws Exception {
        JSONArray goods = new JSONArray().put(new JSONObject().put("product_id", goodsId)
                .put("product_model_id", modelId).put("quantity", quantity));
        return (long[]) callOk(491, data("order_goods", goods, "address_id", 501, "pay_type", payType,
                "amount", amount, "note", ""), 3120, 3121).obj;
    }

    /**
     * Runs the main looper until the condition holds, while the server answers on its own
     * threads. The app's clock (Robolectric's) moves on with the real one, so animations, delayed
     * posts and the router's guard take their real time.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (condition.call()) {
                return;
            }
            if (now - start > 20000) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the app run for ms milliseconds. */
    public static void settle(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Waits as long as a user takes between two taps that open screens: the router refuses a
     * second start within RouterConfig.timeout (1 s).
     */
    public static void userPause() throws Exception {
        settle(RouterConfig.timeout + 50);
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(lastToast()));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Starts the screen the intent names, by its action as the app's callers do (or by its class
     * for an explicit intent), and keeps it to close after the test.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
        }
        try {
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(String action) {
        return open(new Intent(action));
    }

    /** Waits for the next screen the activity asked for by action name, skipping others. */
    public static Intent nextStarted(final Activity from, final String action) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !action.equals(i.getAction())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap that opens another screen, a user's pause after the last one. */
    public static void navigate(Activity a, int id) throws Exception {
        userPause();
        tap(a, id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text on the phone's clipboard. */
    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The view of the dialog on top, which must be showing. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Lays out a view tree at a phone's size, so that lists (on screen, in a dialog or a header) create their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** The row view at an adapter position of a recycler list (laid out first). */
    public static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        list.scrollToPosition(position);
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row view of list item i (headers not counted), bound by the list's own adapter. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Number of data rows of a list (headers and footers not counted). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The last SMS code the server sent to a +86 phone (what its owner reads). */
    public static String smsCode(String tel) {
        return StubServer.lastSmsCode("+86", tel);
    }

    /** The code drawn on the last image code the server issued. */
    public static String lastImageCode() {
        String log;
        synchronized (serverLog) {
            log = serverLog.toString();
        }
        Matcher m = Pattern.compile("image code for key (\\S+): (\\S+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(2);
        }
        assertNotNull("no image code issued", code);
        return code;
    }

    /** Opens the country picker, types the query, waits for the one matching row and taps it. */
    public static void pick(final Activity screen, int opener, String query, String row) throws Exception {
        tap(screen, opener);
        final ListView list = (ListView) screen.findViewById(R.id.listview_county);
        waitFor(() -> rows(list) > 1);
        type(screen, R.id.et_search, query);
        waitFor(() -> rows(list) == 1);
        View item = row(list, 0);
        assertEquals(row, text(item, R.id.tv_country_name));
        item.performClick();
        waitFor(() -> screen.findViewById(R.id.listview_county) == null);
        assertNull(screen.findViewById(R.id.et_search));
    }

    /** Puts a 300 x 200 photo into the phone's media store, where the image picker finds it. */
    public static void putPhotoInGallery() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowContentResolver.registerProviderInternal("media", new Gallery(photo.getPath()));
    }

    /** Runs the image picker the screen opened, taps the first photo and hands the result back. */
    public static void pickFromGallery(Activity screen) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        while (picker.requestCode < 0) {
            // Screens started without asking for a result are in the same record.
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        Activity gallery = open(picker.intent);
        ListView list = findList(gallery.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(screen).receiveResult(picker.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The phone's media store holding one photo. */
    public static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
