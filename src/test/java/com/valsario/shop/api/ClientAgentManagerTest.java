/*
 * Exercises the client agent plugin and the engine against a stub server started on a fresh port
 * for each test. Direct plugin calls answer through the listener, whose onResult fills results by
 * busi id. Engine dispatches answer through event manager events, which listen and dispatch
 * collect. The tests cover a refused connection reported as 2055, a failed download that keeps the
 * old file, and a second login that turns the first token into 2056 and an event 6. They also
 * cover a tokenless request answered 2058, and a banner list plus a file download whose progress
 * ends at 1.
 */
package com.valsario.shop.api;

import android.os.Looper;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.region.RegionInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientAgentManagerTest {
    /** Digest the app sends for the seed user's password "123456" (BusiJsonParser.buildSignature). */
    private static final String PASSWORD_123456 = "7e6c1944d98302dac546fa389f189613";

    /**
     * These collections are filled by callbacks while the test thread polls them, hence the
     * concurrent types.
     */
    private final Map<Integer, String> results = new ConcurrentHashMap<>();
    private final List<Float> progress = new CopyOnWriteArrayList<>();
    private final Map<Integer, EventParams> events = new ConcurrentHashMap<>();
    private PayPluginApi client;

    @Before
    public void setUp() throws Exception {
        System.clearProperty("valsario.account");
        System.setProperty("valsario.server", "http://127.0.0.1:" + StubServer.start(0));
        // The plugin is looked up by its manager name and used through PayPluginApi.
        client = (PayPluginApi) ValsarioApplication.findPlugin(ClientAgentManager.MANAGER_NAME);
        client.addListener(new PayCallbackListener() {
            @Override
            public void onProgress(int busiId, float p, long total) {
                progress.add(p);
            }

            @Override
            public void onResult(int busiId, String json) {
                results.put(busiId, json);
            }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("valsario.server");
        // Clears the token so a token set in one test does not carry into the next.
        client.setToken("");
    }

    private JSONObject awaitResult(int busiId) throws Exception {
        // Polls for at most 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !results.containsKey(busiId); i++) {
            Thread.sleep(10);
        }
        return new JSONObject(results.get(busiId));
    }

    private void listen(int... eventIds) {
        EventManagerApi eventMgr = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        for (int id : eventIds) {
            // Registers one callback per id, each keeping the latest params seen for its event.
            eventMgr.registerListener(id, new EventCallback() {
                @Override
                public void onEvent2(int eventId, EventParams params) {
                    events.put(eventId, params);
                }
            });
        }
    }

    /** Sends a busi through the engine, as the screens do, and waits for one of the events. */
    private EventParams dispatch(int busiType, int... eventIds) throws Exception {
        listen(eventIds);
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        JSONObject[] params = BusinessParams.buildBusiParams(engine.getUid(), busiType);
        // The engine is expected to answer the dispatch with 1024.
        assertEquals(1024, engine.dispatchJson(params[0].toString()));
        for (int i = 0; i < 500; i++) {
            // Events may be posted to the main looper, so it is run idle before each check. The
            // first listed id that has arrived wins.
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : eventIds) {
                if (events.containsKey(id)) {
                    return events.get(id);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event");
    }

    @Test
    public void refusedConnectionReachesTheBusiAs2055() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves a port nothing listens
        // on, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("valsario.server", "http://127.0.0.1:" + closedPort);

        EventParams failed = dispatch(330, 2040, 2041);

        // Only the second event, 2041, arrives, and its arg1 carries the 2055 error.
        assertFalse(events.containsKey(2040));
        assertEquals(2055, failed.arg1);
    }

    @Test
    public void failedDownloadKeepsTheFileDownloadedBefore() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "before.apk");
        // A three-byte file shows whether the failed download truncated or replaced it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }

        int busiId = client.nextRequestId();
        client.downloadFile(busiId, "http://127.0.0.1:" + closedPort + "/download/before.apk", file.getPath());

        assertEquals(2055, awaitResult(busiId).getInt("error_id"));
        assertEquals(3, file.length());
    }

    @Test
    public void tokenReplacedByANewLoginIsAckedAs2056AndLogsOut() throws Exception {
        int first = client.nextRequestId();
        // The same phone logs in twice, so the second login replaces the token the first one
        // received.
        client.requestLogin(first, "+86", "13800000001", PASSWORD_123456);
        String oldToken = awaitResult(first).getJSONObject("ack_data").getJSONObject("data").getString("token");
        int second = client.nextRequestId();
        client.requestLogin(second, "+86", "13800000001", PASSWORD_123456);
        awaitResult(second);

        client.setToken(oldToken);
        // Event 6 is registered as well as 1070 and 1071; its arrival is the logout.
        listen(6);
        EventParams failed = dispatch(260, 1070, 1071);
        assertEquals(2056, failed.arg1);
        assertNotNull(events.get(6));

        client.setToken("");
        int anonymous = client.nextRequestId();
        // With the token cleared, the user info request is acked as not ok with 2058.
        client.requestUserInfo(anonymous);
        JSONObject ack = awaitResult(anonymous);
        assertFalse(ack.getBoolean("ack_ok"));
        assertEquals(2058, ack.getInt("error_id"));
    }

    @Test
    public void requestsReachTheServerAndFilesComeBackWithProgress() throws Exception {
        EventParams banners = dispatch(330, 2040, 2041);
        List<?> list = (List<?>) banners.obj;
        assertEquals(3, list.size());
        // Banner image paths come back prefixed with the current server address and "/img/".
        assertTrue(((RegionInfo) list.get(0)).image.startsWith(System.getProperty("valsario.server") + "/img/"));

        // the register screen's image-code address is sent to the account server (here the same one)
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ver_img");
        int busiId = client.nextRequestId();
        // A successful download call returns 2048 and saves the file under the given folder, whose
        // path the ack reports.
        assertEquals(2048, client.downloadFile(busiId, "https://account.shop.example/v1/imgcode/get?key=42", dir.getPath()));
        JSONObject ack = awaitResult(busiId);
        File image = new File(ack.getJSONObject("ack_data").getString("path"));
        assertEquals(dir, image.getParentFile());
        assertTrue(image.length() > 0);
        // The server kept a code for key 42, the key sent in the image-code URL.
        assertNotNull(StubServer.imageCode("42"));
        // The last progress report is exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        // An empty URL is refused at once with 2068.
        assertEquals(2068, client.downloadFile(client.nextRequestId(), "", dir.getPath()));
    }
}
