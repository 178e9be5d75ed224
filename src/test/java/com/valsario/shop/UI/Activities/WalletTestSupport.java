package com.valsario.shop.UI.Activities;

import android.os.Looper;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.stubserver.StubServer;

import java.util.function.BooleanSupplier;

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

    public static void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until cond holds (replies come back from the client's threads). */
    public static boolean await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Logs a seed user in as the login screen does (busi 210). */
    public static void login(String tel) {
        final LoginService login = (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        engine.dispatchJson("{\"busi_type\":210,\"busi_id\":" + engine.getUid()
                + ",\"busi_data\":{\"area\":\"+86\",\"tel\":\"" + tel + "\",\"password\":\"" + PASSWORD + "\"}}");
        assertTrue("login of " + tel, await(login::isLogin));
    }
}
