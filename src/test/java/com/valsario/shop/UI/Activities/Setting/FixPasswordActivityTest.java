package com.valsario.shop.UI.Activities.Setting;

import android.app.Activity;

import com.valsario.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valsario.shop.UI.Activities.Account.AccountTestKit.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FixPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        logIn(TEL);
    }

    @Test
    public void changeLoginPasswordWithSmsCode() throws Exception {
        Activity screen = start("com.valsario.shop.UI.Activities.Setting.FixPasswordActivity").get();
        tap(screen, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_ok));
        assertFalse(screen.findViewById(R.id.text_btn_get_verification).isEnabled());

        type(screen, R.id.edit_old_password, PASSWORD);
        type(screen, R.id.edit_new_password, "abc987654");
        type(screen, R.id.edit_verification, smsCode(TEL));
        assertTrue(screen.findViewById(R.id.btn_finish).isEnabled());
        tap(screen, R.id.btn_finish);
        waitForToast(string(R.string.yf_setting_fix_password_ok));
        assertTrue(screen.isFinishing());

        // The new password now logs in.
        awaitEvent(1010, new Runnable() {
            @Override
            public void run() {
                try {
                    dispatch(210, "area", "+86", "tel", TEL, "password", "abc987654");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }
}
