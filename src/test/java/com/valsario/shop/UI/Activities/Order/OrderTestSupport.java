package com.valsario.shop.UI.Activities.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.Router.a.RouterConfig;
import com.valsario.shop.api.ClientAgentManager;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Server replacement, login and waiting for the app's events, shared by the order tests. */
final class OrderTestSupport {
    /** Seed user 10001: login password 123456, capital password 666666. */
    static final String TEL = "13800000001";
    static final String CAPITAL_PASSWORD = "666666";

    private OrderTestSupport() {
    }

    /** Fresh seed state, then log in as the seed buyer through the app's login (210). */
    static void startServerAndLogin() throws Exception {
        int port = StubServer.start(0);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
        System.setProperty("valsario.account", "http://127.0.0.1:" + port);
        // The router refuses a start within RouterConfig.timeout of the last one, which may have
        // been made by the previous test.
        Thread.sleep(RouterConfig.timeout);
        login(TEL);
    }

    /** Logs in a seed user of area +86 (login password 123456) through the app's login (210). */
    static void login(String tel) throws Exception {
        // The login table lives in a database the app keeps open in a static, so it outlasts a
        // test; the app saves one user at a time, so an earlier user's row goes first.
        LoginService login = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        login.delToken();
        JSONObject[] p = BusinessParams.buildBusiParams(engine().getUid(), 210);
        p[1].put("area", "+86").put("tel", tel).put("password", "123456");
        dispatchAndAwait(p, 1010, 1011);
        // What the app's login watcher (busi 7, started once a screen is in the foreground) does
        // on 1012: hand the saved token to the client.
        ((PayPluginApi) ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME)).setToken(login.getToken());
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen by its action intent, as the app's router does. */
    static <T extends Activity> T openScreen(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, so they stop listening (and polling) before the next test. */
    static void closeScreens() {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EngineService engine() {
        return (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
    }

    /** Creates unpaid orders of goods lines {goodsId, modelId, quantity} the way order review does (491). */
    static long[] newUnpaidOrder(int payType, double amount, long goodsId, long modelId, int quantity) throws Exception {
        JSONObject[] p = BusinessParams.buildBusiParams(engine().getUid(), 491);
        p[1].put("order_goods", new JSONArray().put(new JSONObject().put("product_id", goodsId)
                .put("product_model_id", modelId).put("quantity", quantity)));
        p[1].put("address_id", 501).put("pay_type", payType).put("amount", amount).put("note", "");
        return (long[]) dispatchAndAwait(p, 3120, 3121).obj;
    }

    /** Sends one busi request and waits for its success event; its failure event fails the test. */
    static EventParams dispatchAndAwait(JSONObject[] params, int okEvent, int failEvent) throws Exception {
        final int busiId = params[0].getInt("busi_id");
        final EventParams[] got = new EventParams[1];
        final int[] which = new int[1];
        EventCallback cb = new EventCallback() {
            @Override
            public void onEvent2(int eventId, EventParams ev) {
                if (ev.busiId == busiId) {
                    which[0] = eventId;
                    got[0] = ev;
                }
            }
        };
        EventManagerApi events = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        events.registerListener(okEvent, cb);
        events.registerListener(failEvent, cb);
        engine().dispatchJson(params[0].toString());
        waitFor(() -> got[0] != null);
        events.unregisterListener(okEvent, cb);
        events.unregisterListener(failEvent, cb);
        assertEquals("busi " + params[0].getInt("busi_type") + " failed with " + got[0].arg1, okEvent, which[0]);
        return got[0];
    }

    /** Runs the main looper until the condition holds; replies come from the server on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the app asked for by action name, waiting for it. */
    static Intent nextStarted(final Activity from, final String action) throws Exception {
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
