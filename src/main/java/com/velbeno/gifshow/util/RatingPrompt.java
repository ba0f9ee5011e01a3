/*
 * Decides whether to ask the user for a rating and shows the prompt. Outside the Google Play
 * channel it builds a three-button dialog itself once usage thresholds kept in PreferenceStore are
 * met. Each answer is logged with the source, and it either resets the countdown or turns the
 * prompt off. The static ratingShown flag keeps a second dialog from opening while one is up.
 */
package com.velbeno.gifshow.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.init.module.RatingDialogInitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.rating.RatingPrompter;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.gifshow.widget.DialogBuilder;

public final class RatingPrompt {
    /**
     * Set to true once the dialog is shown, and back to false by every button and by cancel; it
     * lasts only as long as the process.
     */
    static boolean ratingShown = false;

    public static void showRatingPrompt(final GifshowActivity gifshowActivity, final String source) {
        if (!MainApplication.isGooglePlayChannel()) {
            MainApplication.getInstance().getSharedPreferences(MainApplication.appDirName, Context.MODE_PRIVATE);
            long currentTimeMillis = System.currentTimeMillis();
            // All checks must pass: no dialog open, prompt still enabled, enough time since
            // activeTime and since first launch, more startups than required, and the rating
            // feature flag on.
            if (!ratingShown && PreferenceStore.isRateMePrompt() && currentTimeMillis - RatingDialogInitModule.activeTime >= PreferenceStore.getActiveRatingTime() && currentTimeMillis - AppSettings.getFirstLaunchTime() > PreferenceStore.getRatingNeedStartupTime() && PreferenceStore.getStartupCount() > PreferenceStore.getRatingNeedStartupCount() && FeatureFlags.isRatingEnabled()) {
                DialogBuilder.Builder builder = Dialogs.builder(gifshowActivity).setTitle(StringRes.rate_me_prompt).setMessage(StringRes.rate_me_prompt_desc).setCancelable(true).setNeutralButton(StringRes.remind_me_later, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Remind me later resets the countdown, so the prompt can return after new
                        // startups and elapsed time.
                        ratingShown = false;
                        RatingPrompt.resetRatingState();
                        LogDispatcher.reportDeferred("ks://rating", "prompt", "source", source, "operation", "later");
                    }
                }).setPositiveButton(StringRes.lets_go, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        ratingShown = false;
                        // Going to the store turns the prompt off.
                        PreferenceStore.setRateMePrompt(false);
                        try {
                            gifshowActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder("market://details?id=").append(MainApplication.getInstance().getPackageName()).toString())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        LogDispatcher.reportDeferred("ks://rating", "prompt", "source", source, "operation", "good");
                    }
                });
                int negativeTextRes = StringRes.cruel_no;
                DialogInterface.OnClickListener feedbackListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        ratingShown = false;
                        // Choosing no also turns the prompt off and opens the feedback page in a
                        // web view.
                        PreferenceStore.setRateMePrompt(false);
                        GifshowActivity activity = gifshowActivity;
                        Context context = gifshowActivity;
                        String appendParam = WebViewUrls.buildUrl(WebUrls.FEEDBACK_URL, 1);
                        WebViewActivity.WebViewIntentBuilder webViewIntentBuilder = new WebViewActivity.WebViewIntentBuilder(context, appendParam);
                        webViewIntentBuilder.pageUri = "ks://feedback";
                        activity.startActivity(webViewIntentBuilder.build());
                        LogDispatcher.reportDeferred("ks://rating", "prompt", "source", source, "operation", "bad");
                    }
                };
                int negativeTextColor = DialogBuilder.defaultButtonColor;
                // The negative button is set by writing the builder's params fields directly,
                // using the default button color.
                builder.params.negativeText = builder.params.context.getText(negativeTextRes);
                builder.params.negativeTextColor = negativeTextColor;
                builder.params.negativeListener = feedbackListener;
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        // Dismissing the dialog counts like remind me later and resets the
                        // countdown.
                        ratingShown = false;
                        RatingPrompt.resetRatingState();
                        LogDispatcher.reportDeferred("ks://rating", "prompt", "source", source, "operation", "cancel");
                    }
                }).show();
                // Set only after show, since the click handlers run later and clear it.
                ratingShown = true;
            }
        } else {
            // The Google Play build asks with its own star dialog, which leads to the store page.
            RatingPrompter.showIfDue(gifshowActivity, source);
        }
    }

    /**
     * Restarts the countdown: zero startups, prompt enabled again, install time set to now.
     */
    static void resetRatingState() {
        PreferenceStore.setStartupCount(0);
        PreferenceStore.setRateMePrompt(true);
        PreferenceStore.setInstalledTime(System.currentTimeMillis());
    }
}
