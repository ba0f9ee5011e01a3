package com.velbeno.gifshow.share.forward2;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.response.PhotoResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.server.Accounts;
import com.velbeno.server.ApiServer;
import com.velbeno.server.Seed;
import com.velbeno.server.StoreAccess;
import com.velbeno.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A photo forwarded by copy link puts its short link on the clipboard; one forwarded through "More" reaches the picked app and is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoForwarderTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The forward dialog for the server's photo, opened as the detail page's share button does;
     * the photo came from the hot feed's list, which tags it with its page.
     */
    private View forward(GifshowActivity activity, String photoId) {
        QPhoto photo = MainApplication.getApiService().getPhotoInfos(photoId).map(new ResponseTransformer<PhotoResponse>()).blockingFirst().getItems().get(0);
        photo.setSource("p7");
        new PhotoForwarder(activity, photo).forward();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forward")).getDialog().getWindow().getDecorView();
    }

    /** The grid cell whose label is the text. */
    private static View cell(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void copyLinkPutsShortLinkOnClipboard() throws Exception {
        Accounts.signIn("13800000001");
        String bob = Seed.user(server, "Bob");
        String photoId = Seed.video(server, bob, "sunset");
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();

        cell(forward(activity, photoId), "Copylink").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.hasText() && clipboard.getText().toString().contains("/s/"));
        String link = StoreAccess.shortLink(server, clipboard.getText().toString());
        assertTrue(link, link.contains("photoId=" + photoId) && link.contains("cc=share_copylink"));
    }

    /** "More" lists the apps that take shared text; the one picked gets the short link, and the share is reported from start to success. */
    @Test
    public void moreSharesLinkToPickedAppAndReports() throws Exception {
        Accounts.signIn("13800000001");
        String photoId = Seed.video(server, Seed.user(server, "Bob"), "sunset");
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);

        cell(forward(activity, photoId), "More").performClick();
        await(() -> server.logs("n/system/udata").size() == 1);
        assertEquals("more", server.logs("n/system/udata").get(0).get("target"));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("More") != null);
        String label = String.valueOf(activity.getPackageManager().getActivityInfo(chat, 0).loadLabel(activity.getPackageManager()));
        cell(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("More")).getDialog().getWindow().getDecorView(), label).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        String link = StoreAccess.shortLink(server, text.substring(text.indexOf("http")).split("\\s")[0]);
        assertTrue(link, link.contains("photoId=" + photoId));
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        await(() -> server.logs("n/system/udata").size() == 2);
        assertEquals("success", server.logs("n/system/udata").get(1).get("result"));
    }
}
