/*
 * Opens the help page and the two contact pages as a logged-in buyer. The help page loads the help
 * site, and its button opens the feedback page with the user's id 10001 at the end of the path.
 * Both contact pages copy the service mail to the clipboard and open the main site in a web
 * screen, each through its own view ids.
 */
package com.valsario.shop.UI.Activities.Me.Help;

import android.webkit.WebView;

import com.valsario.shop.R;
import com.valsario.shop.TestSupport;
import com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity;
import com.valsario.shop.UI.Activities.Me.Cooperation.ConnectWeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends TestSupport.AsBuyer {

    @Test
    public void helpLoadsTheHelpPageAndFeedbackCarriesTheUser() throws Exception {
        HelpWebActivity activity = open("com.valsario.shop.UI.Activities.Me.Help.HelpWebActivity");
        WebView web = activity.findViewById(R.id.browser_webview);
        assertEquals("https://m.mall.example/cn/help", shadowOf(web).getLastLoadedUrl());

        // The feedback path needs the buyer's session from AsBuyer to carry the id.
        activity.findViewById(R.id.text_btn_ok).performClick();
        assertEquals("https://m.mall.example/cn/feedback/10001",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contactUsCopiesTheMailAndOpensTheSite() throws Exception {
        ConnectWeActivity activity = open("com.valsario.shop.UI.Activities.Me.Cooperation.ConnectWeActivity");
        activity.findViewById(R.id.tv_copy_mail).performClick();
        // The copy must be on the clipboard at once, with no wait.
        assertEquals("service@mall.example", clipboard());

        activity.findViewById(R.id.tv_visit_www).performClick();
        assertEquals("https://www.mall.example", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void cooperationCopiesTheMailAndOpensTheSite() throws Exception {
        BusinessCooperationActivity activity = open("com.valsario.shop.UI.Activities.Me.Cooperation.BusinessCooperationActivity");
        // This page names its copy and site buttons differently from the contact page, so its ids
        // differ.
        activity.findViewById(R.id.tv_copy_email).performClick();
        assertEquals("service@mall.example", clipboard());

        activity.findViewById(R.id.tv_copy_www).performClick();
        assertEquals("https://www.mall.example", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
