package com.velbeno.gifshow.advertisement;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.retrofit.multipart.MultipartUtils;
import com.velbeno.server.Accounts;
import com.velbeno.server.AdSeed;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Once home is up the server's ads land in the ad cache with their pictures; the next start
 * shows the splash ad, whose skip button closes it and logs the skip (n/ad/stat), and the home
 * banner, whose tap opens the ad's landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        server.stop();
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void serversAdsAreCachedThenTheNextStartShowsThem() throws Exception {
        Accounts.signIn("13800000027");
        // A profile background, as the profile screen sets it: home shows banners to such users.
        MainApplication.getApiService().modifyProfileBackground(MultipartUtils.createPart("file", jpeg(64, 32), "file")).blockingFirst();
        long splashId = AdSeed.add(server, "SPLASH", 720, 1280, jpeg(72, 128));
        long bannerId = AdSeed.add(server, "DISCOVERY", 750, 300, jpeg(75, 30));
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the ads are fetched 5 s after home opens
        // The fetch and the picture downloads take some seconds; the downloader hands its events
        // over on the main thread at short intervals.
        File cache = AppDirectories.getCacheDir(app);
        await(Duration.ofMillis(50), () -> new File(cache, String.valueOf(splashId)).isFile() && new File(cache, String.valueOf(bannerId)).isFile());
        home.pause().stop().destroy();

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        assertEquals(splashId, splash.mAdvertisement.mId);
        View skip = splash.findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(splash.isFinishing());
        await(() -> logged("AD_SKIP", splashId));

        home.get().tabHostFragment.getCurrentFragment().getView().findViewById(R.id.advertisement_image).performClick();
        Intent landing = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), landing.getComponent().getClassName());
        await(() -> logged("AD_CLICK", bannerId));
    }

    /** Whether the ad log of the event for the ad reached the server. */
    private boolean logged(String event, long id) {
        for (Map<String, String> log : server.logs("n/ad/stat")) {
            if (log.get("log").contains("\"t\":\"" + event + "\"") && log.get("log").contains("\"id\":" + id)) {
                return true;
            }
        }
        return false;
    }
}
