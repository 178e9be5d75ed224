/*
 * Drives identity verification. A user without verification fills in a name and ID number, then
 * uploads three photos on a second screen and submits. After that, the first screen switches to
 * its pending-review state. The tests also cover the ID format check, which applies only to the
 * default country, and the read-only view that a verified user sees. Gallery photos are seeded
 * before the screen opens, and each upload is confirmed by a toast.
 */
package com.valsario.shop.UI.Activities.IdentityAuth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdentityAuthActivityTest extends TestSupport {
    private static final String ACTION = "com.valsario.shop.UI.Activities.IdentityAuth.IdentityAuthActivity";
    /**
     * An 18-character ID number ending in X, which passes the format check of the default country.
     */
    private static final String CARD_ID = "11010519491231002X";

    @Test
    public void fillTheFormUploadThreePhotosAndWaitForReview() throws Exception {
        login(SELLER);
        // The gallery is filled before the screen opens, so every pick below has a photo to
        // return.
        putPhotoInGallery();
        final Activity auth = open(ACTION);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_no_auth_content).getVisibility());
        type(auth, R.id.edit_user_name, "王五");
        type(auth, R.id.edit_persion_id, CARD_ID);
        navigate(auth, R.id.btn_finish);
        Intent next = shadowOf(auth).getNextStartedActivity();
        // The default country travels to the upload screen as an extra.
        assertEquals("中国", next.getStringExtra("country"));

        final Activity upload = open(next);
        for (int area : new int[]{R.id.rl_area_persion, R.id.rl_area_national, R.id.rl_area_hand}) {
            tap(upload, area);
            userPause();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_sel_from_photo).performClick();
            // Toasts are cleared before each upload so the wait matches this upload's success
            // message, not an earlier one.
            ShadowToast.reset();
            pickFromGallery(upload);
            waitForToast("上传成功！");
        }
        // After the third upload the hand-photo area is hidden and submit becomes enabled.
        assertEquals(View.GONE, upload.findViewById(R.id.ll_hand).getVisibility());
        assertTrue(upload.findViewById(R.id.btn_finish).isEnabled());
        tap(upload, R.id.btn_finish);

        // The first screen changes only after the upload screen finishes, so both conditions are
        // polled together.
        waitFor(() -> upload.isFinishing() && text(auth, R.id.tv_auth_help).equals("身份信息已提交，等待审核"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_has_auth_doing_fail).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_no_auth_content).getVisibility());
    }

    @Test
    public void chineseIdNumbersMustHaveTheirFormat() throws Exception {
        login(SELLER);
        Activity auth = open(ACTION);
        type(auth, R.id.edit_user_name, "王五");
        // Ten digits fail the format check, and no screen is started.
        type(auth, R.id.edit_persion_id, "1101051949");
        tap(auth, R.id.btn_finish);
        assertEquals("身份证号码格式错误", lastToast());
        assertNull(shadowOf(auth).getNextStartedActivity());

        // Other countries' numbers are not checked here.
        pick(auth, R.id.tv_sel_county_btn, "852", "中国香港 Hong Kong");
        assertEquals("中国香港", text(auth, R.id.tv_sel_county));
        navigate(auth, R.id.btn_finish);
        assertEquals("1101051949", shadowOf(auth).getNextStartedActivity().getStringExtra("card_id"));
    }

    @Test
    public void verifiedUserSeesTheCheckedData() throws Exception {
        login(BUYER);
        Activity auth = open(ACTION);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_has_auth_content).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_no_auth_content).getVisibility());
        assertEquals("姓名：张三", text(auth, R.id.tv_has_user_name));
        assertEquals("国家：中国", text(auth, R.id.tv_has_area));
        // For a verified user, the help text is the app's own string resource rather than a server
        // message.
        assertEquals(string(R.string.yf_setting_identity_has), text(auth, R.id.tv_auth_help));
    }
}
