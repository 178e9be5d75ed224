package com.valsario.shop.UI.Activities.Me.Help;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity;
import com.valsario.shop.UI.Activities.Me.Cooperation.ConnectWeActivity;
import com.valsario.shop.UI.Activities.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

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
    public void helpLoadsTheHelpPageAndFeedbackCarriesTheUser() {
        HelpWebActivity activity = Robolectric.buildActivity(HelpWebActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Help.HelpWebActivity")).setup().get();
        WebView web = activity.findViewById(R.id.browser_webview);
        assertEquals("https://m.mall.example/cn/help", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.text_btn_ok).performClick();
        assertEquals("https://m.mall.example/cn/feedback/10001",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contactUsCopiesTheMailAndOpensTheSite() {
        ConnectWeActivity activity = Robolectric.buildActivity(ConnectWeActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.ConnectWeActivity")).setup().get();
        activity.findViewById(R.id.tv_copy_mail).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mall.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_visit_www).performClick();
        assertEquals("https://www.mall.example", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void cooperationCopiesTheMailAndOpensTheSite() {
        BusinessCooperationActivity activity = Robolectric.buildActivity(BusinessCooperationActivity.class,
                new Intent("com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity")).setup().get();
        activity.findViewById(R.id.tv_copy_email).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mall.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_copy_www).performClick();
        assertEquals("https://www.mall.example", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
