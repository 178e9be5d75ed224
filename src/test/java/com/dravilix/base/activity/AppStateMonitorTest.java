/*
 * Checks that AppStateMonitor reports the app as a whole, not each activity. Two activities are
 * driven through their lifecycles with Robolectric, and the events the listener receives are
 * recorded in order. A switch between screens must stay silent, and only stopping the last started
 * screen yields a background event.
 */
package com.dravilix.base.activity;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateMonitorTest {

    public static class Screen extends BaseActivitySuper {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, the point by which Android expects the
            // activity's theme to be chosen.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void reportsForegroundAndBackgroundOfTheWholeApp() {
        final List<String> events = new ArrayList<String>();
        AppStateMonitor.setListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onForeground() {
                events.add("fg");
            }

            @Override
            public void onBackground() {
                events.add("bg");
            }
        });
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).create().start().resume();
        // Moving to a second screen keeps the app in the foreground.
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).create().start().resume();
        // The second screen is still started, so stopping the first must add no background event.
        first.pause().stop();
        assertEquals(asList("fg"), events);
        second.pause().stop();
        assertEquals(asList("fg", "bg"), events);
        // Starting a stopped screen again counts as the app coming back to the foreground.
        second.start();
        assertEquals(asList("fg", "bg", "fg"), events);
    }
}
