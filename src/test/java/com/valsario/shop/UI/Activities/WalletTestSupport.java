package com.valsario.shop.UI.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.api.ClientAgentManager;
import com.valsario.shop.api.PayPluginApi;
import com.valsario.stubserver.StubServer;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet screens' tests share: the server replacement on a free port (fresh seed state),
 * logging a seed user in through the app's own login busi, and waiting for replies.
 */
public class WalletTestSupport {
    /** Login password of every seed user, and the capital password of 13800000001 and 13800000002. */
    public static final String PASSWORD = "123456";
    public static final String CAPITAL_PASSWORD = "666666";

    public static void startServer() throws Exception {
        int port = StubServer.start(0);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
    }

    /** Starts the server on a copy of its seed in which the first occurrence of from reads to. */
    public static void startServer(String from, String to) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/com/valsario/stubserver/seed.json")), "UTF-8");
        assertTrue(seed.contains(from));
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.replaceFirst(Pattern.quote(from), to).getBytes("UTF-8"));
        System.setProperty("valsario.seed", file.getPath());
        try {
            startServer();
        } finally {
            System.clearProperty("valsario.seed");
        }
    }

    public static void stopServer() {
        StubServer.stop();
    }

    /** Loads the profile (busi 260) as the me page does, so screens can read it from USER_INFO_MGR. */
    public static UserInfo loadUserInfo() {
        final UserInfoService users = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        engine.dispatchJson("{\"busi_type\":260,\"busi_id\":" + engine.getUid() + ",\"busi_data\":{}}");
        assertTrue(await(() -> users.getLoginUserInfo() != null && users.getLoginUserInfo().tel != null));
        return users.getLoginUserInfo();
    }

    /** The text of the newest toast. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays out a list or grid that is not on screen (dialog, header) so its rows can be tapped. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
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

    /** Runs the main looper until cond holds (replies come back from the client's threads). */
    public static boolean await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for ms milliseconds. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Drops a login left over from an earlier test of this JVM, once the start-up requests are answered. */
    public static void loggedOut() {
        LoginService login = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        settle(1000);
        if (login.isLogin()) {
            login.delToken();
        }
        ((PayPluginApi) ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME)).setToken("");
    }

    /** The next activity a screen started, past the system's permission request. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /**
     * Logs a seed user in as the login screen does (busi 210). A login left over from an earlier
     * test of this JVM is dropped first, once the app's start-up requests are answered.
     */
    public static void login(String tel) {
        final LoginService login = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        settle(1000);
        if (login.isLogin()) {
            login.delToken();
        }
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        EventManagerApi events = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        // 1012 is the login event; the app hands the new token to the client when it gets it, so
        // the screens' requests go out after that.
        final boolean[] loggedIn = {false};
        EventCallback listener = new EventCallback() {
            @Override
            public void onEvent2(int id, EventParams params) {
                loggedIn[0] |= params.arg1 == 0;
            }
        };
        events.registerListener(1012, listener);
        engine.dispatchJson("{\"busi_type\":210,\"busi_id\":" + engine.getUid()
                + ",\"busi_data\":{\"area\":\"+86\",\"tel\":\"" + tel + "\",\"password\":\"" + PASSWORD + "\"}}");
        assertTrue("login of " + tel, await(() -> loggedIn[0] && login.isLogin()));
        events.unregisterListener(1012, listener);
        // What the app's session busi does on 1012 once the app is in the foreground; the test
        // JVM's app may not be told of that, so the client gets the token here.
        ((PayPluginApi) ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME)).setToken(login.getToken());
    }
}
