package com.valsario.shop.Engine;

import android.os.Looper;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs requests the way the screens do: BusinessParams.buildBusiParams, EngineService.dispatchJson,
 * the server replacement answers, and the busi's event comes back through EventManager.
 */
public abstract class EngineTestBase {

    protected EngineService engine;
    protected EventManagerApi events;

    /** The event id and params of the last reply waited for. */
    protected int eventId;

    @Before
    public void startServer() throws Exception {
        int port = StubServer.start(0);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
        engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        events = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
    }

    @After
    public void stopServer() {
        StubServer.stop();
        System.clearProperty("valsario.server");
    }

    /** Dispatches busiType with the given busi_data keys and values and waits for one of the events. */
    protected EventParams call(int busiType, Object[] data, int... eventIds) throws Exception {
        final int busiId = engine.getUid();
        JSONObject[] params = BusinessParams.buildBusiParams(busiId, busiType);
        for (int i = 0; i < data.length; i += 2) {
            params[1].put((String) data[i], data[i + 1]);
        }
        final EventParams[] got = new EventParams[1];
        EventCallback callback = new EventCallback() {
            @Override
            public void onEvent2(int id, EventParams eventParams) {
                if (eventParams.busiId == busiId && got[0] == null) {
                    got[0] = eventParams;
                    eventId = id;
                }
            }
        };
        for (int id : eventIds) {
            events.registerListener(id, callback);
        }
        assertEquals(1024, engine.dispatchJson(params[0].toString()));
        long deadline = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        for (int id : eventIds) {
            events.unregisterListener(id, callback);
        }
        assertNotNull("no reply to busi " + busiType, got[0]);
        return got[0];
    }

    protected static Object[] data(Object... keyValues) {
        return keyValues;
    }

    /** Starts the app busi manager as the app does when it comes to the front, then logs in. */
    protected void logIn(String area, String tel, String password) throws Exception {
        int busiId = engine.getUid();
        JSONObject[] params = BusinessParams.buildBusiParams(busiId, 7);
        params[1].put("app_busi_mgr", 1);
        assertEquals(1024, engine.dispatchJson(params[0].toString()));
        // 1012 (logged in) also reaches the app busi manager, which hands the token to the client.
        call(210, data("area", area, "tel", tel, "password", password), 1012, 1011);
        assertEquals("login", 1012, eventId);
    }
}
