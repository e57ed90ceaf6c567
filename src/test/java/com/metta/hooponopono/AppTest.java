/*
 * Robolectric tests that start the app as the launcher would and drive it through the tab buttons,
 * the web view clients and PropertyManager. The helpers launch the activity, select a tab, resolve
 * an @element. property and read the URL sent to the browser. Each test then follows one route a
 * link can take: a page load, back navigation, the external browser or an inline event.
 */
package com.metta.hooponopono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.ralrorio.baseproject.app.data.PropertyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final String BASE = "file:///android_asset/cdz/web/Hoopo.zip/";
    static final int[] TABS = {R.id.tab2, R.id.tab3, R.id.tab4};
    static final int[] WEB_VIEWS = {R.id.hoopo2, R.id.hoopo3, R.id.hoopo4};

    /** Starts the manifest's launcher activity from its MAIN/LAUNCHER intent, as Android does. */
    static Activity launch() throws Exception {
        // Going through the manifest means a wrong launcher entry fails the tests instead of being
        // bypassed.
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so onCreate has already
        // registered it and selected the first tab.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Selects a tab with its button and returns the web view on screen. */
    static WebView show(Activity activity, int tab) {
        activity.findViewById(TABS[tab]).performClick();
        WebView webView = activity.findViewById(WEB_VIEWS[tab]);
        assertTrue(webView.isShown());
        return webView;
    }

    static String element(String name) {
        String[] answer = new String[1];
        // The null context is fine because PropertyManager.get never reads it; answer[0] is set
        // only if the listener runs before get returns.
        PropertyManager.get(name, null, (forWhat, value) -> answer[0] = (String) value, "test");
        return answer[0];
    }

    static String browsed() {
        Intent intent = shadowOf(CustomApplication.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void startsOnTab2AndEachTabShowsItsPage() throws Exception {
        Activity activity = launch();
        assertTrue(activity.findViewById(R.id.hoopo2).isShown());
        for (int tab = 0; tab < 3; tab++) {
            String page = "tab" + (tab + 2) + ".html";
            assertEquals(BASE + page, shadowOf(show(activity, tab)).getLastLoadedUrl());
            activity.getAssets().open("cdz/web/Hoopo.zip/" + page).close();
            // (tab + 1) % 3 picks the following tab and wraps from the last: 0 checks 1, 1 checks
            // 2, and 2 checks 0.
            assertFalse(activity.findViewById(WEB_VIEWS[(tab + 1) % 3]).isShown());
        }
    }

    @Test
    public void backGoesBackInTheTabThenLeaves() throws Exception {
        Activity activity = launch();
        ShadowWebView webView = shadowOf(show(activity, 1));
        // Two history entries leave one step back, so the first back press goes back in the web
        // view and the second, with no history left, finishes the activity.
        webView.pushEntryToHistory(BASE + "tab3.html");
        webView.pushEntryToHistory(BASE + "tab2.html");
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followedLinkRunsLocationEventLoadsAndRecordsPage() throws Exception {
        Activity activity = launch();
        WebView view = show(activity, 0);
        ShadowWebView webView = shadowOf(view);
        assertEquals("tab2.html", element("@element.hoopo2.url"));
        // true means the client handled the link itself; the test then expects it to load the page
        // and make that page the element's new url.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, BASE + "tab3.html"));
        assertEquals(BASE + "tab3.html", webView.getLastLoadedUrl());
        assertEquals("tab3.html", element("@element.hoopo2.url"));
        // The visible tab2 fragment answers every @element. lookup, and it is expected to give
        // null for another tab's element.
        assertNull(element("@element.hoopo3.url"));
    }

    @Test
    public void externalLinkOpensTheBrowser() throws Exception {
        Activity activity = launch();
        WebView view = show(activity, 2);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "external://https://example.org/x"));
        assertEquals("https://example.org/x", browsed());
    }

    @Test
    public void functionLinksAndInlineEventsRun() throws Exception {
        Activity activity = launch();
        for (int tab = 0; tab < 3; tab++) {
            WebView view = show(activity, tab);
            ShadowWebView webView = shadowOf(view);
            webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/page" + tab);
            String event = "[{\"action\":\"openBrowser\",\"url\":\"@element.hoopo" + (tab + 2) + ".url\"}]";
            // The page loaded just before sets the element url, and the URL-encoded event reads it
            // back through @element., so the browser should get that page.
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://codoozer.functions/" + URLEncoder.encode(event, "UTF-8")));
            assertEquals("https://example.org/page" + tab, browsed());

            // Malformed event JSON is still consumed but starts nothing.
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://codoozer.functions/%5B%7Bbroken"));
            assertNull(shadowOf(CustomApplication.instance).getNextStartedActivity());

            // A bare JSON object given as the URL runs as a single-action event, matching Event's
            // leading-brace handling.
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "{\"action\":\"openBrowser\",\"url\":\"https://example.org/y" + tab + "\"}"));
            assertEquals("https://example.org/y" + tab, browsed());
        }
    }
}
