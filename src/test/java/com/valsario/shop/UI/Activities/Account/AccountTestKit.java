package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Data.UserInfo.UserInfoService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the account, setting and identity tests share: the server replacement and a user's hands. */
public class AccountTestKit {
    /** Seed user with a verified identity; its login password is 123456. */
    public static final String TEL = "13800000001";
    /** Seed user without an identity check; its login password is 123456. */
    public static final String TEL_NO_CERT = "13800000002";
    public static final String PASSWORD = "123456";

    private static int port;
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /** Starts the server replacement with fresh seed data and points the client at it. */
    public static synchronized void startServer() throws Exception {
        if (port == 0) {
            // The server prints the image codes it draws; a user reads them off the picture.
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (serverLog) {
                        serverLog.write(b);
                    }
                }
            }, true));
        }
        port = StubServer.start(port);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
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

    public static String smsCode(String tel) {
        return StubServer.lastSmsCode("+86", tel);
    }

    /** Starts the screen that answers the action, as the app's callers do. */
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
            intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> ActivityController<T> start(String action) {
        return start(new Intent(action));
    }

    /** Runs the main thread until the condition holds, while the server answers on its own threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Sends a request through the engine as a screen does. */
    public static void dispatch(int busiType, Object... keyValues) throws Exception {
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        JSONObject[] params = BusinessParams.buildBusiParams(engine.getUid(), busiType);
        for (int i = 0; i < keyValues.length; i += 2) {
            params[1].put((String) keyValues[i], keyValues[i + 1]);
        }
        engine.dispatchJson(params[0].toString());
    }

    public static LoginService loginService() {
        return (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
    }

    /** Logs in (busi 210) and loads the profile (busi 260) as the "me" page does. */
    public static void logIn(String tel) throws Exception {
        dispatch(210, "area", "+86", "tel", tel, "password", PASSWORD);
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loginService().isLogin();
            }
        });
        dispatch(260);
        final UserInfoService users = (UserInfoService) ValsarioApplication.findPlugin("USER_INFO_MGR");
        waitFor("profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return users.getLoginUserInfo() != null;
            }
        });
    }
}
