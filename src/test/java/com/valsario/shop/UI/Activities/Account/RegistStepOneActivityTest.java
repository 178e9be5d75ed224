/*
 * Covers the account screens reached from login: registration, password reset and their error
 * messages. Each flow opens login and takes the for-result intent it recorded. It opens that
 * intent as its own activity, then uses requestSmsCode to pass the image code and get an SMS code,
 * whose value smsCode reads back. The register test hands the child's result back to login so that
 * login's phone field picks up the new number. Both success paths end by logging in with the new
 * credentials.
 */
package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistStepOneActivityTest extends TestSupport {
    /**
     * This phone must not be registered yet, and it must differ from BUYER, which the failure case
     * uses as the already-registered number.
     */
    private static final String NEW_TEL = "13912345678";

    @Test
    public void registerHandsTheNewPhoneBackToLogin() throws Exception {
        Activity login = open("com.valsario.shop.UI.Activities.Account.LoginActivity");
        navigate(login, R.id.ll_regist_area);
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        // Login starts registration with request code 2; the result handed back later is tied to
        // this request.
        assertEquals(2, opened.requestCode);
        Activity regist = open(new Intent(opened.intent));
        assertEquals(string(R.string.yf_my_regist), text(regist, R.id.tv_titleTop));

        requestSmsCode(regist, NEW_TEL, R.string.yf_my_regist_get_verify_ok);
        // Once the code request succeeds, the get-code button is disabled.
        assertFalse(regist.findViewById(R.id.text_btn_get_verification).isEnabled());
        type(regist, R.id.edit_verification, smsCode(NEW_TEL));
        type(regist, R.id.edit_password, "abc12345");
        type(regist, R.id.edit_zjpassword, "246810");
        // With the SMS code and both passwords filled in, the finish button must be enabled.
        assertTrue(regist.findViewById(R.id.btn_finish).isEnabled());
        tap(regist, R.id.btn_finish);

        waitForToast(string(R.string.yf_common_regist_ok));
        assertTrue(regist.isFinishing());
        // Robolectric does not pass results between activities by itself, so the test gives login
        // the result code and intent that registration set.
        shadowOf(login).receiveResult(opened.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        // Login copies the registered phone from the result into its phone field.
        assertEquals(NEW_TEL, text(login, R.id.edit_iphone_id));

        type(login, R.id.edit_password, "abc12345");
        tap(login, R.id.btn_login);
        waitForToast(string(R.string.yf_my_login_ok));
        assertEquals(NEW_TEL, loginService().getLoginInfo().phone);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        Activity login = open("com.valsario.shop.UI.Activities.Account.LoginActivity");
        navigate(login, R.id.forget_password);
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        Activity reset = open(new Intent(opened.intent));
        assertEquals(string(R.string.yf_my_regist_find_code), text(reset, R.id.tv_titleTop));
        // In reset mode the second-password row is hidden, which is why this flow types no second
        // password.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_area_zj).getVisibility());

        requestSmsCode(reset, BUYER, R.string.yf_my_regist_get_verify_ok);
        type(reset, R.id.edit_verification, smsCode(BUYER));
        type(reset, R.id.edit_password, "new654321");
        tap(reset, R.id.btn_finish);
        waitForToast(string(R.string.yf_my_find_password_ok));
        // Login is still open underneath, so the same activity is reused to log in with the new
        // password.
        assertTrue(reset.isFinishing());

        type(login, R.id.edit_iphone_id, BUYER);
        type(login, R.id.edit_password, "new654321");
        tap(login, R.id.btn_login);
        waitForToast(string(R.string.yf_my_login_ok));
        assertTrue(loginService().isLogin());
    }

    @Test
    public void registeredPhoneAndWrongSmsCodeShowTheirMessages() throws Exception {
        Activity regist = open("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity");
        // BUYER is already registered, so the code request ends with the phone-exists message.
        requestSmsCode(regist, BUYER, R.string.yf_my_regist_get_verify_fail_tel_exist);

        Activity again = open("com.valsario.shop.UI.Activities.Account.RegistStepOneActivity");
        requestSmsCode(again, NEW_TEL, R.string.yf_my_regist_get_verify_ok);
        // Picks a six-digit code that cannot match the real one: a real 000000 gives 111111,
        // anything else gives 000000.
        String wrong = smsCode(NEW_TEL).equals("000000") ? "111111" : "000000";
        type(again, R.id.edit_verification, wrong);
        type(again, R.id.edit_password, "abc12345");
        type(again, R.id.edit_zjpassword, "246810");
        tap(again, R.id.btn_finish);
        waitForToast(string(R.string.yf_common_code_invalid));
        // A rejected code keeps the screen open for another try.
        assertFalse(again.isFinishing());
    }

    /** Waits for the image code, types phone and code, asks for the SMS code and waits for the answer. */
    private static void requestSmsCode(final Activity screen, String tel, int toast) throws Exception {
        // The wait comes first so that lastImageCode reads the code of the captcha image now on
        // screen.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.img_ico_verify)).getDrawable() != null);
        type(screen, R.id.edit_iphone_id, tel);
        type(screen, R.id.edit_img_verification, lastImageCode());
        tap(screen, R.id.text_btn_get_verification);
        // Callers pass the toast they expect, so the same helper serves both the success and the
        // phone-exists cases.
        waitForToast(string(toast));
    }
}
