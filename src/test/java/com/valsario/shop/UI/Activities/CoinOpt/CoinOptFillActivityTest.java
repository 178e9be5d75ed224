package com.valsario.shop.UI.Activities.CoinOpt;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinOptFillActivityTest {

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
    public void depositShowsTheAddressWithItsQrCodeAndCopiesIt() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptFillActivity");
        intent.putExtra("fill_type", 0);
        final CoinOptFillActivity activity = Robolectric.buildActivity(CoinOptFillActivity.class, intent).setup().get();
        final TextView address = activity.findViewById(R.id.tv_address);

        assertTrue(WalletTestSupport.await(() -> address.getText().toString().startsWith("0x")));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable());

        activity.findViewById(R.id.tv_coin_fill_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", WalletTestSupport.lastToast());
    }

    @Test
    public void ktBuyOffSiteOpensTheCoinhotPageWithAToken() {
        Intent intent = new Intent("com.valsario.shop.UI.Activities.CoinOpt.CoinOptFillActivity");
        intent.putExtra("fill_type", 1);
        final CoinOptFillActivity activity = Robolectric.buildActivity(CoinOptFillActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.tv_kt_buy_by_off_site).performClick();

        assertTrue(WalletTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.matches("https://coinhot\\.io/valsario/buy/\\?token=[0-9a-f]{32}"));
    }
}
