/*
 * Tests the deposit screen as a buyer. With fill_type 0, the screen loads a deposit address, shows
 * its QR image and copies the address when the copy link is tapped. With fill_type 1, tapping the
 * off-site buy link starts an activity whose url extra is a coinhot.io page carrying a
 * 32-hex-digit token.
 */
package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinOptFillActivityTest extends TestSupport.AsBuyer {

    @Test
    public void depositShowsTheAddressWithItsQrCodeAndCopiesIt() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptFillActivity");
        intent.putExtra("fill_type", 0);
        final CoinOptFillActivity activity = open(intent);
        final TextView address = activity.findViewById(R.id.tv_address);

        // The address arrives later, so the QR drawable is checked only after the text starts with
        // 0x.
        waitFor(() -> address.getText().toString().startsWith("0x"));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable());

        activity.findViewById(R.id.tv_coin_fill_copy_link).performClick();
        // The clipboard must hold exactly the address shown on screen.
        assertEquals(address.getText().toString(), clipboard());
        assertEquals("已复制", lastToast());
    }

    @Test
    public void ktBuyOffSiteOpensTheCoinhotPageWithAToken() throws Exception {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptFillActivity");
        intent.putExtra("fill_type", 1);
        final CoinOptFillActivity activity = open(intent);
        // Earlier started intents are cleared so that the next one seen comes from this tap.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.tv_kt_buy_by_off_site).performClick();

        // The page is not started at once on the tap, so the test waits for an intent to be
        // recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // The url is passed as the failure message so a mismatch shows it; the token must be
        // exactly 32 lowercase hex digits.
        assertTrue(url, url.matches("https://coinhot\\.io/valsario/buy/\\?token=[0-9a-f]{32}"));
    }
}
