/*
 * Starts the stub server on a free port and fetches the upgrade's url and md5 directly over HTTP.
 * It then binds UpgradeService through its AIDL stub, registers a callback and starts the update.
 * The main looper is run task by task, noting notification 145's text after each task, until the
 * callback reports success or 15 seconds pass. The assertions cover the file's md5, a 100%
 * notification, the notification being gone, an installer intent started with NEW_TASK, and the
 * service stopping itself.
 */
package com.valsario.shop.Upgrade;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravilix.base.utils.Md5Utils;
import com.valsario.shop.App.paths.StoragePaths;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade service, bound as its AIDL clients bind it, downloads the package from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    @After
    public void tearDown() {
        // Stops the server each test starts, even when the test fails.
        StubServer.stop();
    }

    /** What the server answers to queryUpgradeInfo: the package's url and md5. */
    private static JSONObject upgradeInfo(String server) throws Exception {
        // setDoOutput switches the connection to POST, and the body is an empty JSON object.
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/api/queryUpgradeInfo").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write("{}".getBytes("UTF-8"));
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at end of stream; with a non-empty buffer it never returns 0
        // before that.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return new JSONObject(body.toString("UTF-8")).getJSONObject("data");
    }

    @Test
    public void downloadsTheUpgradeShowsItsProgressAndOpensTheInstaller() throws Exception {
        // StubServer.start(0) returns the port it was given.
        String server = "http://127.0.0.1:" + StubServer.start(0);
        // The app reads its server address from this property.
        System.setProperty("valsario.server", server);
        JSONObject info = upgradeInfo(server);
        // Removes any earlier package, so a matching md5 afterwards proves this run downloaded it.
        new File(StoragePaths.APK_FILE).delete();

        ServiceController<UpgradeService> controller = Robolectric.buildService(UpgradeService.class).create();
        // Wraps the binder from onBind with asInterface, as a client in another component would.
        IUpdateRemoteService service = IUpdateRemoteService.Stub.asInterface(controller.get().onBind(new Intent()));
        // A one-element array lets the anonymous callback write the result the loop reads.
        final boolean[] result = {false};
        service.registerCallback(new IUpdateCallBack.Stub() {
            @Override
            public void onUpdateResult(boolean success) {
                result[0] = success;
            }
        });
        assertTrue(service.startUpdate(info.getString("md5"), info.getString("url")));

        // Runs the service's main-thread messages one by one and notes each notification text shown.
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (!result[0] && System.currentTimeMillis() < end) {
            // An idle looper may only mean the download is still running off the main thread, so
            // the loop sleeps briefly instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            Notification n = shadowOf(nm).getNotification(145);
            if (n != null) {
                shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }

        assertTrue("update result", result[0]);
        assertEquals(info.getString("md5"), Md5Utils.fileMd5(StoragePaths.APK_FILE));
        assertTrue(shown.toString(), shown.contains("正在下载 100%"));
        // After success the progress notification is cancelled.
        assertEquals(null, shadowOf(nm).getNotification(145));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is started outside an activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
