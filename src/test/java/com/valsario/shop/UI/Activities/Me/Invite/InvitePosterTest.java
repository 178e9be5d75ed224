package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Alone in its class (and so in its JVM): StoragePaths fixes the poster's folder for the first app of a JVM. */
@RunWith(RobolectricTestRunner.class)
public class InvitePosterTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void posterCarriesTheRegisterQrCodeAndIsShared() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InvitePosterActivity");
        InvitePosterActivity activity = Robolectric.buildActivity(InvitePosterActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.img_invite_code);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        activity.findViewById(R.id.tv_invite_share_poster).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri poster = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valsario.shop.fileProvider", poster.getAuthority());
    }
}
