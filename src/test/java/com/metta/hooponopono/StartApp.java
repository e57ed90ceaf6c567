/*
 * Reuses AppTest's launch and show helpers to start the app and select each tab, then prints the
 * URL each web view last loaded instead of asserting it.
 */
package com.metta.hooponopono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and prints the page each tab shows: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppTest.launch();
        System.out.println("Started " + activity.getClass().getName());
        for (int tab = 0; tab < AppTest.TABS.length; tab++) {
            // Tabs are numbered from 2 to match the tab2 to tab4 button ids.
            System.out.println("Tab " + (tab + 2) + ": " + shadowOf(AppTest.show(activity, tab)).getLastLoadedUrl());
        }
    }
}
