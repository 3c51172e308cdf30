/*
 * Checks the web page activity: it loads the address it was given, shows a spinner while loading,
 * swaps to an error layout when the main document fails, reloads from a button, and falls back to
 * a default address when started without one. The web engine loads nothing under Robolectric, so
 * the test calls the web view client's callbacks through the shadow to play out the failure and
 * the successful reload.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import apphost.Device;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages: the account statement opened from the main screen, and a page with no address. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Assigned inside each test; tearDown stops its shop, so every test must set it.
     */
    private Device device;

    @After
    public void tearDown() {
        device.shop.stop();
    }

    /** What the web engine reports when the main document fails to load. */
    private static void failMainDocument(WebView web) {
        // The request reports the web view's current address and is for the main frame, so the
        // failure counts as the page's own document.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(web.getUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        WebResourceError error = new WebResourceError() {
            // -2 is the platform's host lookup error code, matching the description below.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    @Test
    public void statementPageLoadsWithTheSpinnerAndReloadsAfterAnError() throws Exception {
        device = new Device();
        MainActivity main = device.launchSignedIn("1001");
        main.findViewById(R.id.sorathesabRelative).performClick();
        CustomWebView page = device.next();
        WebView web = page.findViewById(R.id.webView);
        View spinner = page.findViewById(R.id.SpinKite);
        // The statement address carries the signed-in user's id, and the spinner stays up until a
        // page finishes.
        assertEquals("https://app.example/api/invoice/show/invoice-transactions.php?id=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        failMainDocument(web);
        // After the error, the finished callback leaves only the error layout visible, with the
        // web view and spinner hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        // The next load the web engine makes succeeds.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Reload hides the error layout at once; idling the looper then runs the queued successful
        // callbacks, which hide the spinner and show the page.
        page.findViewById(R.id.reloadButton).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.errorLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void noAddressLoadsTheDefaultPage() throws Exception {
        device = new Device();
        // Started with an empty intent, the page loads its built-in default address.
        CustomWebView page = Robolectric.buildActivity(CustomWebView.class, new Intent()).setup().get();
        assertEquals("https://example.com", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
