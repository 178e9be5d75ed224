/*
 * Opens the invite poster as the buyer and checks that its QR image holds a bitmap. Sharing must
 * go out through a chooser, and the shared intent must carry a JPEG whose stream uri comes from
 * the app's file provider.
 */
package com.valsario.shop.UI.Activities.Me.Invite;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Alone in its class (and so in its JVM): StoragePaths fixes the poster's folder for the first app of a JVM. */
public class InvitePosterTest extends TestSupport.AsBuyer {

    @Test
    public void posterCarriesTheRegisterQrCodeAndIsShared() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.Me.Invite.InvitePosterActivity");
        InvitePosterActivity activity = open(intent);
        ImageView qr = activity.findViewById(R.id.img_invite_code);
        // The cast fails if the code view holds anything but a bitmap drawable.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        activity.findViewById(R.id.tv_invite_share_poster).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri poster = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valsario.shop.fileProvider", poster.getAuthority());
    }
}
