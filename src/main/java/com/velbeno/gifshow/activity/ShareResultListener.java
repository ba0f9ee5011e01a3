/*
 * Turns each outcome of a system share started from the review screen into a deferred log event
 * tagged with that screen's page URL.
 */
package com.velbeno.gifshow.activity;

import android.util.Log;

import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.share.platform.ShareTarget;

import java.util.Map;

final class ShareResultListener implements ShareTarget.ShareListener {
    final ReviewActivity activity;

    ShareResultListener(ReviewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onSuccess(ShareTarget target, Map<String, Object> map) {
        LogDispatcher.reportDeferred(this.activity.getUrl(), "shareBySystemSuccess");
    }

    @Override
    public final void onFailure(Throwable error, Map<String, Object> map) {
        // The failure event also carries the full stack trace as text under the "error" key, so
        // the cause is recorded with it.
        LogDispatcher.reportDeferred(this.activity.getUrl(), "shareBySystemError", "error", Log.getStackTraceString(error));
    }

    @Override
    public final void onCancel(ShareTarget target, Map<String, Object> map) {
        LogDispatcher.reportDeferred(this.activity.getUrl(), "shareBySystemCancel");
    }
}
