package com.velbeno.gifshow.webview;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.widget.GridView;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.HomeActivityTest;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.SettingsActivity;
import com.velbeno.gifshow.activity.SettingsActivityTest;
import com.velbeno.gifshow.activity.record.MediaSelectorActivity;
import com.velbeno.gifshow.activity.record.PhotoPickFragmentTest;
import com.velbeno.gifshow.util.IntentResolver;
import com.velbeno.server.ApiServer;
import com.velbeno.server.StoreAccess;
import com.velbeno.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/**
 * An http link opens WebViewActivity on the page, whose script sets the title and goes back
 * through the "Kwai" bridge. Robolectric's WebView runs no script, so the test calls the bridge
 * object as the page's script would, from a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    public static void callFromPage(Runnable script) throws InterruptedException {
        Thread bridgeThread = new Thread(script);
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the link as a tapped link in the app does. */
    public static WebViewActivity open(String url) {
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

    /** The page has all the room under the title bar (Robolectric's web view takes no frame: its measured size is what it gets). */
    @Test
    public void pageFillsTheScreenUnderItsTitleBar() throws Exception {
        WebViewActivity page = open("http://127.0.0.1:8080/help.html");
        View screen = (View) page.mActionBar.getParent();
        assertEquals(screen.getHeight() - page.mActionBar.getHeight(), page.mWebView.getMeasuredHeight());
    }

    /** The QQ sign-in page, served with a certificate that fails its check, is not loaded, whichever button of the notice the user taps. */
    @Test
    public void signInPageWithABadCertificateIsNotLoaded() {
        WebAuthActivity page = Robolectric.buildActivity(WebAuthActivity.class).setup().get();
        final String[] answer = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        shadowOf(page.mWebView).getWebViewClient().onReceivedSslError(page.mWebView, handler, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answer[0]);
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

    /** A page asking for a picture is answered with error 412 when the picked file is no picture it can read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageIsToldThePickedPictureCannotBeRead() throws Exception {
        WebViewActivity page = open("http://127.0.0.1:8080/help.html");
        final WebJsBridge kwai = (WebJsBridge) shadowOf(page.mWebView).getJavascriptInterface("Kwai");
        callFromPage(() -> kwai.selectImage("{\"callback\":\"onImage\",\"sourceType\":[\"album\"],"
                + "\"maxWidth\":100,\"maxHeight\":100,\"maxFileSize\":10}"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.jpg");
        Files.write(photo.toPath(), new byte[64]);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(photo.getPath())));
        await(() -> ("onImage({\"result\":412,\"error_msg\":\"" + page.getString(R.string.operation_failed) + "\"})")
                .equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));
    }

    /**
     * The feedback page, from home's settings, asks for media of the type (image or video, a file
     * of the type's kind) of up to 1 MB to upload with its upload token and no source.
     */
    private static WebViewActivity feedbackPageAsksFor(ActivityController<HomeActivity> home, String mediaType, String fileType) throws Exception {
        home.get().findViewById(R.id.item_root).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        WebViewActivity page = SettingsActivityTest.open(settings, settings.getString(R.string.setting_feedback), WebViewActivity.class);
        final WebJsBridge kwai = (WebJsBridge) shadowOf(page.mWebView).getJavascriptInterface("Kwai");
        callFromPage(() -> kwai.selectAndUploadMedia("{\"callback\":\"onUpload\",\"mediaType\":\"" + mediaType + "\","
                + "\"fileType\":\"" + fileType + "\",\"maxFileSize\":1048576,\"uploadToken\":\"page-token\"}"));
        return page;
    }

    /**
     * The feedback page asks for a video: the media picker opens, offering the camera too, and
     * answers with a video of the bytes given.
     */
    private static WebViewActivity pickForFeedbackPage(ActivityController<HomeActivity> home, byte[] bytes) throws Exception {
        WebViewActivity page = feedbackPageAsksFor(home, "video", "mp4");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("SHOW_SHOOT", false));

        MainApplication.filesDir.mkdirs();
        File video = new File(MainApplication.filesDir, "clip.mp4");
        Files.write(video.toPath(), bytes);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(video.getAbsolutePath())));
        return page;
    }

    /** The picked video is uploaded under the page's token. */
    @Test
    public void pageUploadsThePickedMediaWithItsToken() throws Exception {
        ApiServer server = TestServer.start();
        ActivityController<HomeActivity> home = HomeActivityTest.openMenu();
        try {
            byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
            WebViewActivity page = pickForFeedbackPage(home, video);
            await(() -> "onUpload({\"result\":1})".equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));
            assertArrayEquals(video, StoreAccess.file(server, "page-token"));
        } finally {
            // Closed, the screen leaves the app's event bus, which outlives a test in this process.
            home.pause().stop().destroy();
            server.stop();
        }
    }

    /**
     * The feedback page asks for a picture: the media picker opens and lists the device's picture
     * after its camera cell; the one picked goes back to the page, which uploads it under its token.
     */
    @Test
    public void pagePicksAPictureInTheMediaPicker() throws Exception {
        ApiServer server = TestServer.start();
        ActivityController<HomeActivity> home = HomeActivityTest.openMenu();
        try {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(PhotoPickFragmentTest.MediaStoreProvider.class));
            PhotoPickFragmentTest.MediaStoreProvider.rows = new Object[][]{
                {2L, photo.getPath(), 0L, 0L, 1000L, "7", "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}};
            WebViewActivity page = feedbackPageAsksFor(home, "image", "png");
            Intent picking = shadowOf(page).getNextStartedActivity();
            MediaSelectorActivity picker = Robolectric.buildActivity(MediaSelectorActivity.class, picking).setup().get();
            GridView grid = picker.findViewById(R.id.grid);
            await(() -> grid.getChildCount() == 2);
            grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
            assertTrue(picker.isFinishing());
            shadowOf(page).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            await(() -> "onUpload({\"result\":1})".equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));
            assertArrayEquals(Files.readAllBytes(photo.toPath()), StoreAccess.file(server, "page-token"));
        } finally {
            home.pause().stop().destroy();
            server.stop();
        }
    }

    /** A picked .jpg picture over the page's limit is made to fit it and uploaded under the page's token. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageUploadsAPictureOverItsLimitMadeToFit() throws Exception {
        ApiServer server = TestServer.start();
        ActivityController<HomeActivity> home = HomeActivityTest.openMenu();
        try {
            WebViewActivity page = feedbackPageAsksFor(home, "image", "jpeg");
            int[] pixels = new int[1000 * 1000];
            Random random = new Random(1);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = random.nextInt() | 0xff000000;
            }
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            assertTrue(photo.length() > 1048576);
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(photo.getPath())));
            await(() -> "onUpload({\"result\":1})".equals(shadowOf(page.mWebView).getLastEvaluatedJavascript()));
            assertTrue(StoreAccess.file(server, "page-token").length <= 1048576);
        } finally {
            home.pause().stop().destroy();
            server.stop();
        }
    }

    /** A picked video over the page's limit is not uploaded; the page is answered with error 412 naming the limit. */
    @Test
    public void pageIsToldThePickedMediaIsOverItsLimit() throws Exception {
        ApiServer server = TestServer.start();
        ActivityController<HomeActivity> home = HomeActivityTest.openMenu();
        try {
            WebViewActivity page = pickForFeedbackPage(home, new byte[1048577]);
            assertEquals("onUpload({\"result\":412,\"error_msg\":\"Video size over 1MB limit\"})",
                    shadowOf(page.mWebView).getLastEvaluatedJavascript());
            assertNull(StoreAccess.file(server, "page-token"));
        } finally {
            home.pause().stop().destroy();
            server.stop();
        }
    }
}
