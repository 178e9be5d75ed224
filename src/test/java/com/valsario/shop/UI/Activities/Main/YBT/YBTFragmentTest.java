package com.valsario.shop.UI.Activities.Main.YBT;

import android.webkit.WebView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Main.MainActivity;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YBTFragmentTest {

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.startServer();
        WalletTestSupport.loggedOut();
    }

    @After
    public void tearDown() {
        WalletTestSupport.stopServer();
    }

    @Test
    public void areaTabShowsTheYbtAreaAndSwitchesToLlt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_ybt).performClick();
        WalletTestSupport.settle(200);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof YBTFragment);
        YBTFragment area = (YBTFragment) activity.getSupportFragmentManager().getFragments().get(1);
        WebView web = area.getView().findViewById(R.id.browser_webview);
        assertEquals("https://m.shop.example/cn/ybArea", shadowOf(web).getLastLoadedUrl());

        TextView sub = area.getView().findViewById(R.id.tv_title_sub);
        sub.performClick();
        assertEquals("https://m.shop.example/cn/lltArea", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.yf_valsario_llt_exchange) + "专区",
                ((TextView) area.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
