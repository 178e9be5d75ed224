package com.valsario.shop.UI.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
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
import com.valsario.shop.UI.Activities.Account.LoginActivity;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the shopping tests share: the server replacement, a login and waiting for its replies. */
public final class ShopTestSupport {
    /** Seed buyer 10001 (two addresses, YBT 5000, LLT 300); seller 10002 owns goods 101..105. */
    public static final String BUYER = "13800000001";
    public static final String SELLER = "13800000002";

    private ShopTestSupport() {
    }

    /**
     * Fresh seed state on a free port, the client pointed at it, and no one logged in: the login
     * table lives in a database that the app keeps open in a static, so it outlasts a test.
     */
    public static void startServer() throws Exception {
        ((LoginService) ValsarioApplication.findPlugin("LOGIN_INFO")).delToken();
        int port = StubServer.start(0);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
        System.setProperty("valsario.account", "http://127.0.0.1:" + port);
        userPause();
    }

    /**
     * Waits as long as a user takes between two taps that open screens: the router refuses a
     * second start within RouterConfig.timeout (1 s), and its clock outlasts a test.
     */
    public static void userPause() throws Exception {
        final long resume = System.currentTimeMillis() + RouterConfig.timeout + 50;
        waitFor(() -> System.currentTimeMillis() > resume);
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Logs in as on the login screen (busi 210, password 123456). The screen being open puts the
     * app in the foreground, which starts the watcher (busi 7) that hands the token to the client.
     */
    public static void login(String tel) throws Exception {
        Robolectric.buildActivity(LoginActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity")).setup();
        waitFor(ShopTestSupport::loginWatcherListening);
        JSONObject[] p = BusinessParams.buildBusiParams(engine().getUid(), 210);
        p[1].put("area", "+86").put("tel", tel).put("password", "123456");
        dispatchAndAwait(p, 1010, 1011);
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

    /** Puts a goods model into the cart the way goods details does (490). */
    public static void addToCart(long goodsId, long modelId, int quantity, int publishArea) throws Exception {
        JSONObject[] p = BusinessParams.buildBusiParams(engine().getUid(), 490);
        p[1].put("goods_id", goodsId).put("model_id", modelId).put("quantity", quantity)
                .put("publish_area_type", publishArea);
        dispatchAndAwait(p, 3110, 3111);
    }

    public static EngineService engine() {
        return (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
    }

    /** Sends one busi request and waits for its success event; its failure event fails the test. */
    public static EventParams dispatchAndAwait(JSONObject[] params, int okEvent, int failEvent) throws Exception {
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
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen the activity asked for, skipping others, and checks its action. */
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

    /** Lays out a view tree at a phone's size, so that lists create their rows. */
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
