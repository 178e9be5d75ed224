package com.valsario.shop.UI.Activities.Setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Widgets.UiUtils;
import com.valsario.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static com.valsario.shop.UI.Activities.Account.AccountTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(TEL);
    }

    @Test
    public void showsPhoneAndVersionOpensAddressesAndLogsOut() throws Exception {
        final Activity settings = start("com.valsario.shop.UI.Activities.Setting.SettingActivity").get();
        assertEquals(UiUtils.maskMiddle(TEL), text(settings, R.id.tv_cur_iphone));
        assertEquals("v1.0.24", text(settings, R.id.tv_app_version));

        navigate(settings, R.id.btn_set_address);
        assertEquals("com.valsario.shop.UI.Activities.Address.AddressListActivity",
                shadowOf(settings).getNextStartedActivity().getAction());

        tap(settings, R.id.tv_exit_login);
        waitFor("settings closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertFalse(loginService().isLogin());
    }

    @Test
    public void expiredTokenReturnsHomeAndAsksForLogin() throws Exception {
        final Activity main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        tap(main, R.id.tab_me);
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_me)).isChecked());
        StubServer.start(Integer.parseInt(System.getProperty("valsario.server").replaceAll(".*:", "")));

        // Any request with the token the restarted server no longer knows.
        dispatch(260);
        waitForToast(string(R.string.yf_common_token_expired));
        waitFor("login opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && "com.valsario.shop.UI.Activities.Account.LoginActivity".equals(next.getAction());
            }
        });
        assertTrue(((CompoundButton) main.findViewById(R.id.tab_home)).isChecked());
        assertFalse(loginService().isLogin());
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        final Activity settings = start("com.valsario.shop.UI.Activities.Setting.SettingActivity").get();
        tap(settings, R.id.btn_set_update_app);
        waitFor("upgrade dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.25", ((TextView) upgrade.findViewById(R.id.tv_upgrade_title)).getText().toString());

        // After the download passes its md5 check, the app asks to be allowed to install packages.
        upgrade.findViewById(R.id.btn_ok).performClick();
        waitFor("install permission asked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
                return asked != null && asked.requestCode == 10010
                        && Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(asked.requestedPermissions[0]);
            }
        });
        assertEquals(100, ((ProgressBar) upgrade.findViewById(R.id.pb_download_progress)).getProgress());

        // Refused, it opens the system screen where the user allows it.
        settings.onRequestPermissionsResult(10010, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // The server's latest release is the version this app is.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/com/valsario/stubserver/seed.json")), "UTF-8");
        Path current = Files.createTempFile("seed", ".json");
        Files.write(current, seed.replace("\"version\": \"1.0.25\"", "\"version\": \"1.0.24\"")
                .replaceFirst("(\"upgrade\"[^}]*\"type\": )1", "$10").getBytes("UTF-8"));
        System.setProperty("valsario.seed", current.toString());
        try {
            startServer();
            logIn(TEL);
        } finally {
            System.clearProperty("valsario.seed");
        }

        Activity settings = start("com.valsario.shop.UI.Activities.Setting.SettingActivity").get();
        tap(settings, R.id.btn_set_update_app);
        waitForToast("没有新版本");
    }
}
