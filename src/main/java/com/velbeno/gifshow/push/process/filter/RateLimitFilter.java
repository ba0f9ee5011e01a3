/*
 * Lets a message through only if the allowed message before last is at least an hour old and the
 * last one at least five minutes old. As a result, at most two messages pass within any hour.
 * PreferenceStore keeps the two times between calls.
 */
package com.velbeno.gifshow.push.process.filter;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.push.model.PushMessageData;

import java.util.concurrent.TimeUnit;

public final class RateLimitFilter implements PushFilter {
    private static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);
    private static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    @Override
    public final boolean isBlocked(PushMessageData message) {
        boolean isBlocked = true;
        long firstPushTime = PreferenceStore.getFirstPushTime();
        long secondPushTime = PreferenceStore.getSecondPushTime();

        // If the last two allowed messages came at minute 0 and minute 20, one at minute 30 passes
        // the five-minute check but fails the hour check. One at minute 60 passes both, and the
        // stored pair becomes 20 and 60.
        if (System.currentTimeMillis() - firstPushTime < ONE_HOUR_MILLIS || System.currentTimeMillis() - secondPushTime < FIVE_MINUTES_MILLIS) {
            isBlocked = true;
        } else {
            isBlocked = false;
        }
        if (!isBlocked) {
            // Only an allowed message shifts the stored pair; a blocked one leaves both times
            // unchanged.
            PreferenceStore.setFirstPushTime(secondPushTime);
            PreferenceStore.setSecondPushTime(System.currentTimeMillis());
        }
        return isBlocked;
    }
}
