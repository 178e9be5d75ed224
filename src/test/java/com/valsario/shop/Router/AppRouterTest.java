/*
 * Checks how AppRouter turns links and intents into started activities. https links open the
 * in-app browser, with the link's JSON extras merged with the passed ones. App-scheme links go out
 * as a VIEW intent. A second start within RouterConfig.timeout is refused. The timeout is a static
 * that outlives each test, so every test zeroes it first and restores it afterwards.
 */
package com.valsario.shop.Router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valsario.shop.Router.a.RouterConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {

    private Activity activity;
    private int savedTimeout;

    @Before
    public void setUp() {
        // Saved so tearDown can put back the value the rest of the suite relies on.
        savedTimeout = RouterConfig.timeout;
        // A zero interval lets each start through until a test raises it.
        RouterConfig.timeout = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RouterConfig.timeout = savedTimeout;
    }

    @Test
    public void webLinkOpensTheBrowserWithTheLinksExtrasMergedIn() throws Exception {
        // The link already carries {"a":"1","b":"0"}, URL-encoded, and the passed extras {"b":"2"}
        // override b. The merged extra should therefore hold a=1 and b=2.
        String url = "https://help.shop.example/faq?nicefilm_extra=" + Uri.encode("{\"a\":\"1\",\"b\":\"0\"}");
        assertTrue(AppRouter.getInstance().openUrlWithExtras(activity, url, "{\"b\":\"2\"}"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valsario.shop.UI.Views.Webview.NFBrowserActivity", started.getAction());
        // The url extra is the link exactly as given, its query included.
        assertEquals(url, started.getStringExtra("url"));
        JSONObject extras = new JSONObject(started.getStringExtra("nicefilm_extra"));
        assertEquals("1", extras.getString("a"));
        assertEquals("2", extras.getString("b"));
    }

    @Test
    public void appSchemeLinkIsViewedInsideTheApp() {
        assertTrue(AppRouter.getInstance().openUrlWithExtras(activity, "yunbayshop://goods?id=7", null));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("yunbayshop://goods?id=7"), started.getData());
        // With null extras the extra is still set, as an empty string.
        assertEquals("", started.getStringExtra("nicefilm_extra"));
    }

    @Test
    public void aSecondStartWithinTheIntervalIsRefused() {
        Intent first = new Intent("com.valsario.shop.UI.Activities.Account.LoginActivity");
        assertTrue(AppRouter.getInstance().navigateForResult(activity, first, 2, null));
        // Raised after the first start, so the next start, made at once, falls inside the interval
        // and is refused.
        RouterConfig.timeout = 60 * 1000;
        assertFalse(AppRouter.getInstance().startActivity(activity, new Intent("x.y.Other"), null));

        // Only the first intent was started; the refused one never reached the activity.
        assertEquals(first, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
