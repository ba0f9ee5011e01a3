package com.velbeno.gifshow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.IntentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J24: an http link opens WebViewActivity on the page, whose script sets the title and goes back
 * through the "Kwai" bridge. Robolectric's WebView runs no script, so the test calls the bridge
 * object as the page's script would, from a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static void callFromPage(Runnable script) throws InterruptedException {
        Thread bridgeThread = new Thread(script);
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the link as a tapped link in the app does. */
    private static WebViewActivity open(String url) {
        GifshowActivity host = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        Intent intent = IntentResolver.resolveIntent(host, Uri.parse(url), false);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        return page;
    }

    @Test
    public void pageSetsTitleAndPopsBackThroughTheBridge() throws Exception {
        WebViewActivity page = open("http://127.0.0.1:8080/help.html");

        final WebJsBridge kwai = (WebJsBridge) shadowOf(page.mWebView).getJavascriptInterface("Kwai");
        callFromPage(() -> kwai.setPageTitle("{\"title\":\"Help center\"}"));
        assertEquals("Help center", page.mActionBar.getTitleTextView().getText().toString());
        // The document's own title does not replace one the script set.
        shadowOf(page.mWebView).getWebChromeClient().onReceivedTitle(page.mWebView, "help.html");
        assertEquals("Help center", page.mActionBar.getTitleTextView().getText().toString());

        assertFalse(page.isFinishing());
        callFromPage(kwai::popBack);
        assertTrue(page.isFinishing());
    }

    /** A page outside the app's own web hosts gets no login cookie; its callback is answered with error 412. */
    @Test
    public void loginCookieIsRefusedToOtherPages() throws Exception {
        MainApplication.currentUser.startEdit().setId("42").setToken("secret-token").commit();
        WebViewActivity page = open("http://127.0.0.1:8080/help.html");
        final WebJsBridge kwai = (WebJsBridge) shadowOf(page.mWebView).getJavascriptInterface("Kwai");
        callFromPage(() -> kwai.injectCookie("{\"url\":\"http://127.0.0.1:8080/\",\"callback\":\"onCookie\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCookie({\"result\":412,\"error_msg\":\"" + page.getString(R.string.operation_failed) + "\"})",
                shadowOf(page.mWebView).getLastEvaluatedJavascript());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/"));
    }
}
