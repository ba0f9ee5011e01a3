package com.velbeno.gifshow.rating;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.util.RatingPrompt;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * In the Google Play build a like asks for a rating with the star dialog; five stars open the
 * app's store page, fewer than four the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPrompterTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestConfig.setTestChannel("google_play");
    }

    @After
    public void tearDown() {
        // The startup settings saved here outlive the test in this process.
        PreferenceStore.prefs.edit().clear().commit();
        TestConfig.setTestChannel(null);
        server.stop();
    }

    /** Rates the app with the stars in the dialog that a like brings up; returns the page it opens. */
    private static Intent rate(GifshowActivity activity, int stars) {
        RatingPrompt.showRatingPrompt(activity, "like");
        shadowOf(Looper.getMainLooper()).idle();
        RatingDialog dialog = (RatingDialog) activity.getFragmentManager().findFragmentByTag("rating_v2");
        dialog.mRatingBar.setRating(stars);
        dialog.getView().findViewById(R.id.finished_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStorePageAndThreeTheFeedbackPage() throws Exception {
        Accounts.signIn("13800000029");
        StartupResponse startup = new StartupResponse();
        startup.mShowRatingDialog = true;
        PreferenceStore.saveStartupResponse(startup);
        // The channel's test setting takes over 5 s after the start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(MainApplication::isGooglePlayChannel);
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();

        Intent store = rate(activity, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.kwai.intl", store.getDataString());

        PreferenceStore.setProLastRatingTime(0); // a week later
        Intent feedback = rate(activity, 3);
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.toUri(0).contains("feedback"));
    }
}
