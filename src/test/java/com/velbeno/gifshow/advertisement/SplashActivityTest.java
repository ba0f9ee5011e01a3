package com.velbeno.gifshow.advertisement;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.velbeno.download.TestDownloadService;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.server.AdSeed;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
 * J27: once home is up the server's ads land in the ad cache with their images; the splash ad
 * shows with its skip button, which closes it and logs the skip (n/ad/stat).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ApiServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestDownloadService.bind((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void serversSplashAdIsCachedThenShownAndSkipped() throws Exception {
        long id = AdSeed.add(server, "SPLASH", 720, 1280, new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the ads are fetched 5 s after home opens
        // The fetch, the image download and the reload of the cache take some seconds; the
        // downloader hands its events over on the main thread at short intervals.
        List<Advertisement> cached = new ArrayList<>();
        await(Duration.ofMillis(50), () -> cached.addAll(MainApplication.getAdManager().getDisplayableAds(AdType.SPLASH)));
        assertEquals(id, cached.get(0).mId);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(home.get(), SplashActivity.class).putExtra("advertisement", (Parcelable) cached.get(0))).setup().get();
        View skip = splash.findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(splash.isFinishing());
        await(() -> {
            for (Map<String, String> log : server.logs("n/ad/stat")) {
                if (log.get("log").contains("\"t\":\"AD_SKIP\"") && log.get("log").contains("\"id\":" + id)) {
                    return true;
                }
            }
            return false;
        });
    }
}
