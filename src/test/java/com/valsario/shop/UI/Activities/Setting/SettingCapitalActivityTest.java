package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;

import com.valsario.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valsario.shop.UI.Activities.Account.AccountTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingCapitalActivityTest {
    private static final String ACTION = "com.valsario.shop.UI.Activities.Setting.SettingCapitalActivity";

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(TEL);
    }

    @Test
    public void setCapitalPasswordWithTwoEqualEntriesAndTheCode() throws Exception {
        Activity screen = start(ACTION).get();
        tap(screen, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_ok));

        type(screen, R.id.edit_old_password, "135790");
        type(screen, R.id.edit_new_password, "135790");
        type(screen, R.id.edit_verification, smsCode(TEL));
        tap(screen, R.id.btn_finish);
        waitForToast(string(R.string.yf_setting_set_capital_password_ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unequalEntriesAreNotSent() throws Exception {
        Activity screen = start(ACTION).get();
        type(screen, R.id.edit_old_password, "135790");
        type(screen, R.id.edit_new_password, "135791");
        type(screen, R.id.edit_verification, "123456");
        assertTrue(screen.findViewById(R.id.btn_finish).isEnabled());
        tap(screen, R.id.btn_finish);
        assertEquals(string(R.string.yf_common_set_capital_two_password_no_equals), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertFalse(screen.isFinishing());
    }
}
