/*
 * Tests the profile edit screen: changing the avatar through a gallery pick, crop and upload,
 * saving a new nickname, and refusing an empty nickname. Saving is followed by event 1070, whose
 * payload carries the reloaded user. The new name and the uploaded avatar path are checked in that
 * reloaded user.
 */
package com.valsario.shop.UI.Activities.Setting;

import android.Manifest;
import android.app.Activity;

import com.valsario.shop.Data.UserInfo.UserInfo;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FixPersionInfoActivityTest extends TestSupport.AsBuyer {
    private static final String ACTION = "com.valsario.shop.UI.Activities.Setting.FixPersionInfoActivity";

    @Test
    public void editNicknameAndAvatar() throws Exception {
        // A photo in the phone's gallery, and the storage permission the user grants.
        putPhotoInGallery();
        // The permission is granted before the screen opens, so the gallery pick is not
        // interrupted by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        final Activity screen = open(ACTION);
        navigate(screen, R.id.tv_avator);
        pickFromGallery(screen);
        // The crop screen crops at once and hands its file back.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request runs as its own activity. Its result code and intent are then fed back
        // to the profile screen as if returned, which starts the upload.
        Activity cropper = open(crop.intent);
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForToast("上传成功！");

        type(screen, R.id.et_set_persion_name, "新昵称");
        // awaitEvent runs the save tap and returns the 1070 event that follows it.
        EventParams reloaded = awaitEvent(1070, () -> tap(screen, R.id.tv_save_btn));
        assertEquals("修改成功", lastToast());
        assertTrue(screen.isFinishing());
        UserInfo user = (UserInfo) reloaded.obj;
        assertEquals("新昵称", user.username);
        // The avatar value doubles as the assertion message, so a mismatch reports the actual
        // path.
        assertTrue(user.avatar, user.avatar.contains("/files/u10001_"));
    }

    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        Activity screen = open(ACTION);
        type(screen, R.id.et_set_persion_name, "");
        // An empty nickname is refused with a toast, and the screen stays open.
        tap(screen, R.id.tv_save_btn);
        assertEquals("昵称不能为空", lastToast());
        assertFalse(screen.isFinishing());
    }
}
