package com.velbeno.gifshow.retrofit.errorhandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.PhoneVerifyActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Which result codes open a screen, which show their message, and which stay silent. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCodeHandlerTest {

    private static ApiResponse reply(int result, String message, String url) {
        ApiResponse response = new ApiResponse();
        response.result = result;
        response.errorMessage = message;
        response.errorUrl = url;
        return response;
    }

    private static KwaiException handle(ApiResponse response) throws Exception {
        try {
            new ResponseCodeHandler().accept(response);
        } catch (KwaiException e) {
            return e;
        }
        return null;
    }

    @Test
    public void serverAskedScreensOpenAndTheReplyStillFails() throws Exception {
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        assertNull(handle(reply(1, null, null)));

        assertEquals(63, handle(reply(63, "appeal", "https://help.app.example/appeal")).getErrorCode());
        Intent appeal = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), appeal.getComponent().getClassName());
        assertTrue(appeal.getStringExtra("web_url").startsWith("https://help.app.example/appeal?"));

        // Without a url, a logged-in user is sent to verify the phone.
        try {
            MainApplication.currentUser.setToken("t").commit();
            assertEquals(64, handle(reply(64, "verify your phone", null)).getErrorCode());
            Intent verify = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhoneVerifyActivity.class.getName(), verify.getComponent().getClassName());
            assertEquals("verify your phone", verify.getStringExtra("prompt"));
        } finally {
            MainApplication.currentUser.setToken(null).commit();
        }
    }

    @Test
    public void errorToastShowsMessageUnlessCodeIsHandledElsewhere() throws Exception {
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class).setup().get();
        ErrorToastConsumer consumer = new ErrorToastConsumer(activity);
        consumer.accept(new KwaiException(reply(13, "slow down", null)));
        consumer.accept(new KwaiException(reply(705, "captcha", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        consumer.accept(new KwaiException(reply(21, "No such user", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast("No such user", android.R.id.message));

        // 109 asks to log in again, once a process.
        try {
            consumer.accept(new KwaiException(reply(109, "log in again", null)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ErrorHandler.reloginPromptEnabled);
        } finally {
            ErrorHandler.reloginPromptEnabled = true;
        }
    }
}
