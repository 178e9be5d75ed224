package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.valsario.shop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.valsario.shop.UI.Activities.Account.AccountTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistStepOneActivityTest {
    private static final String NEW_TEL = "13912345678";

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void registerHandsTheNewPhoneBackToLogin() throws Exception {
        Activity login = start("com.valsario.shop.UI.Activities.Account.LoginActivity").get();
        navigate(login, R.id.ll_regist_area);
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        Activity regist = start(new Intent(opened.intent)).get();
        assertEquals(string(R.string.yf_my_regist), text(regist, R.id.tv_titleTop));

        requestSmsCode(regist, NEW_TEL);
        assertEquals(string(R.string.yf_my_regist_get_verify_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(regist.findViewById(R.id.text_btn_get_verification).isEnabled());
        type(regist, R.id.edit_verification, smsCode(NEW_TEL));
        type(regist, R.id.edit_password, "abc12345");
        type(regist, R.id.edit_zjpassword, "246810");
        assertTrue(regist.findViewById(R.id.btn_finish).isEnabled());
        tap(regist, R.id.btn_finish);

        waitForToast(string(R.string.yf_common_regist_ok));
        assertTrue(regist.isFinishing());
        shadowOf(login).receiveResult(opened.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals(NEW_TEL, text(login, R.id.edit_iphone_id));

        type(login, R.id.edit_password, "abc12345");
        tap(login, R.id.btn_login);
        waitForToast(string(R.string.yf_my_login_ok));
        assertEquals(NEW_TEL, loginService().getLoginInfo().phone);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        Activity login = start("com.valsario.shop.UI.Activities.Account.LoginActivity").get();
        navigate(login, R.id.forget_password);
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        Activity reset = start(new Intent(opened.intent)).get();
        assertEquals(string(R.string.yf_my_regist_find_code), text(reset, R.id.tv_titleTop));
        assertEquals(android.view.View.GONE, reset.findViewById(R.id.ll_area_zj).getVisibility());

        requestSmsCode(reset, TEL);
        type(reset, R.id.edit_verification, smsCode(TEL));
        type(reset, R.id.edit_password, "new654321");
        tap(reset, R.id.btn_finish);
        waitForToast(string(R.string.yf_my_find_password_ok));
        assertTrue(reset.isFinishing());

        type(login, R.id.edit_iphone_id, TEL);
        type(login, R.id.edit_password, "new654321");
        tap(login, R.id.btn_login);
        waitForToast(string(R.string.yf_my_login_ok));
        assertTrue(loginService().isLogin());
    }

    @Test
    public void registeredPhoneAndWrongSmsCodeShowTheirMessages() throws Exception {
        Activity regist = start("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity").get();
        waitForImageCode(regist);
        type(regist, R.id.edit_iphone_id, TEL);
        type(regist, R.id.edit_img_verification, lastImageCode());
        tap(regist, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_fail_tel_exist));

        Activity again = start("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity").get();
        requestSmsCode(again, NEW_TEL);
        String wrong = smsCode(NEW_TEL).equals("000000") ? "111111" : "000000";
        type(again, R.id.edit_verification, wrong);
        type(again, R.id.edit_password, "abc12345");
        type(again, R.id.edit_zjpassword, "246810");
        tap(again, R.id.btn_finish);
        waitForToast(string(R.string.yf_common_code_invalid));
        assertFalse(again.isFinishing());
    }

    /** Waits for the image code, types phone and code, asks for the SMS code and waits for it. */
    static void requestSmsCode(Activity screen, String tel) throws Exception {
        waitForImageCode(screen);
        type(screen, R.id.edit_iphone_id, tel);
        type(screen, R.id.edit_img_verification, lastImageCode());
        tap(screen, R.id.text_btn_get_verification);
        waitForToast(string(R.string.yf_my_regist_get_verify_ok));
    }

    static void waitForImageCode(final Activity screen) throws Exception {
        waitFor("image code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) screen.findViewById(R.id.img_ico_verify)).getDrawable() != null;
            }
        });
    }
}
