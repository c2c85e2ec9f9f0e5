/*
 * Robolectric tests that call the web view's client callbacks directly, as the web view would, and
 * check the result. A load error or a page alert ends as a showing NotifyDialog, read through
 * shownNotice. Link handling splits between loading in the web view and handing off to the
 * browser.
 */
package com.valbetro.mvm.fragment;

import static com.valbetro.mvm.MainScreenTestSupport.idle;
import static com.valbetro.mvm.MainScreenTestSupport.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.NotifyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the web view reports becomes a notice: a page that fails to load, or a page's alert. Links
 * off the web server open in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebViewFragmentTest {
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    /**
     * The test fails unless the latest dialog is a showing NotifyDialog; shownNotice returns its
     * title text.
     */
    private static String shownNotice() {
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NotifyDialog && notice.isShowing());
        return ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void aWebErrorOrAPageAlertShowsANotice() throws Exception {
        MainActivity a = app.launch();
        WebView web = webView(a);

        // A host lookup error for the login page should give the network-error notice.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "host not found", app.server.address() + "/m/login.do");
        // idle runs before the check, so a notice that is posted rather than shown at once is
        // still found.
        idle();
        assertEquals(a.getString(R.string.msg_bad_network2), shownNotice());
        // The yes button is expected to close the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A one-element array lets the lambda record that the result was answered.
        boolean[] answered = new boolean[1];
        JsResult result = new JsResult(r -> answered[0] = true);
        // Returning true tells the web view the app handled the alert itself; the JsResult must
        // still be confirmed, and the alert text becomes the notice.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, app.server.address() + "/m/login.do", "Saved.", result));
        idle();
        assertTrue("the page goes on", answered[0] && result.getResult());
        assertEquals("Saved.", shownNotice());
    }

    @Test
    public void onlyTheWebServersLinksOpenInTheWebView() throws Exception {
        MainActivity a = app.launch();
        WebView web = webView(a);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String list = app.server.address() + "/m/mobileList.do";

        // Both calls return true, so the web view does not load either URL on its own. The
        // server's link is loaded into the web view by the app, and the other host goes out as an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, list));
        assertEquals(list, shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/news"));
        assertEquals("not in the web view", list, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/news", browser.getDataString());
    }
}
