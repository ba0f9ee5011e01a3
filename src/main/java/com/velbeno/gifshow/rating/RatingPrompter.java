/*
 * Decides whether to show RatingDialog. The user must be logged in, the stored preference must
 * allow the prompt, and the stored last rating time must be far enough in the past. The time is
 * saved before the dialog is shown, so dismissing it without rating still starts a new waiting
 * period.
 */
package com.velbeno.gifshow.rating;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;

import java.util.Calendar;

public final class RatingPrompter {
    private static boolean promptedRecently;

    public static void showIfDue(GifshowActivity activity, String source) {
        if (!promptedRecently && MainApplication.currentUser.isLogin() && PreferenceStore
                .shouldShowProRatingDialog()) {

            long lastRatingTime = PreferenceStore.getProLastRatingTime();
            Calendar lastDateRated = Calendar.getInstance();
            lastDateRated.setTimeInMillis(lastRatingTime);
            Calendar now = Calendar.getInstance();

            // Prompt again once more than a week has passed in the same year, or in a later year
            boolean needRating =
                    (now.get(Calendar.DAY_OF_YEAR) > (lastDateRated.get(Calendar.DAY_OF_YEAR) + 7)
                            && now.get(Calendar.YEAR) == lastDateRated.get(Calendar.YEAR))
                            || now.get(Calendar.YEAR) > lastDateRated.get(Calendar.YEAR);
            // Example: if the prompt was last shown on day 100 of a year and today is day 108 of
            // the same year, 108 > 107 and the prompt shows; day 107 does not. Any later calendar
            // year prompts whatever the day.
            if (needRating) {
                PreferenceStore.setProLastRatingTime(System.currentTimeMillis());
                RatingDialog.newInstance(source).show(activity.getFragmentManager(), "rating_v2");
            }
        }
    }
}
