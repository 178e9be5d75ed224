package com.valsario.shop.Upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.R;
import com.valsario.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** "Check for update" as the settings screen runs it, answered by the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePresenterTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Starts the server with its seed's upgrade "type" set, then asks for upgrade information. */
    private void checkForUpdate(int type) throws Exception {
        String seed = new String(Files.readAllBytes(new File("stubs/com/valsario/stubserver/seed.json").toPath()),
                StandardCharsets.UTF_8);
        int at = seed.indexOf("\"type\"", seed.indexOf("\"upgrade\""));
        seed = seed.substring(0, at) + seed.substring(at).replaceFirst("\"type\"\\s*:\\s*\\d+", "\"type\": " + type);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        System.setProperty("valsario.seed", file.getPath());
        try {
            System.setProperty("valsario.server", "http://127.0.0.1:" + StubServer.start(0));
        } finally {
            System.clearProperty("valsario.seed");
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateLifecycle upgrader = ((UpdateHost) ValsarioApplication.findPlugin("UPGRADE_MGR")).getLifecycle();
        upgrader.attachContext(activity);
        upgrader.onVisibilityChanged(true);
        upgrader.onDestroy();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    @Test
    public void aNewerVersionIsOfferedInTheUpgradeDialog() throws Exception {
        checkForUpdate(1);
        waitFor("upgrade dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.25", ((TextView) dialog.findViewById(R.id.tv_upgrade_title)).getText().toString());
        assertEquals("1. 订单详情新增物流信息", ((TextView) dialog.findViewById(R.id.tv_describe_1)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancle).getVisibility());
    }

    @Test
    public void theSameVersionIsReportedAsTheLatest() throws Exception {
        checkForUpdate(0);
        waitFor("toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("没有新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
