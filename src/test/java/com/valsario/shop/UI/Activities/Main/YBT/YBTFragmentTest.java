/*
 * Opens the main screen, moves to the area tab and checks the web page it loads. It then taps the
 * title's sub switch and checks that the page and the title change to the LLT area. The fragment
 * is read from the activity's fragment list at index 1, after home.
 */
package com.valsario.shop.UI.Activities.Main.YBT;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YBTFragmentTest extends TestSupport {

    @Test
    public void areaTabShowsTheYbtAreaAndSwitchesToLlt() throws Exception {
        MainActivity activity = open(Intent.ACTION_MAIN);
        activity.findViewById(R.id.tab_ybt).performClick();
        // settle(200) comes before the fragment list is read, since index 1 exists only once the
        // tab's fragment has been added.
        settle(200);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof YBTFragment);
        YBTFragment area = (YBTFragment) activity.getSupportFragmentManager().getFragments().get(1);
        WebView web = area.getView().findViewById(R.id.browser_webview);
        assertEquals("https://m.shop.example/cn/ybArea", shadowOf(web).getLastLoadedUrl());

        TextView sub = area.getView().findViewById(R.id.tv_title_sub);
        // The sub switch both reloads the web view and retitles the page with the LLT exchange
        // string plus a suffix.
        sub.performClick();
        assertEquals("https://m.shop.example/cn/lltArea", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.yf_valsario_llt_exchange) + "专区",
                ((TextView) area.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
