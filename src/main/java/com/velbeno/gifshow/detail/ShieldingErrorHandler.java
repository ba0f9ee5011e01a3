/*
 * Error consumer that ignores every error except a KwaiException with code 224. For that code it
 * shows the error through ErrorHandler, finishes the activity, and posts a ShieldEvent carrying
 * the key on the default EventBus. It then copies the interval from a PhotoFilterResponse body
 * into the shared ShieldingState.
 */
package com.velbeno.gifshow.detail;

import com.velbeno.gifshow.events.ShieldEvent;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

/**
 * Closes the activity and updates the skip shielding interval when a request fails with error code 224.
 */
final class ShieldingErrorHandler implements Consumer {
    final com.trello.rxlifecycle2.components.support.RxFragmentActivity activity;

    final String key;

    ShieldingErrorHandler(com.trello.rxlifecycle2.components.support.RxFragmentActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void accept(Object error) throws Exception {
        if (!(error instanceof KwaiException)
                || ((KwaiException) error).getErrorCode() != 224) {
            return;
        }
        ErrorHandler.handleErrorInPendingActivity(activity, (Throwable) error);
        activity.finish();
        EventBus.getDefault().post(new ShieldEvent(key));

        ApiResponse apiResponse = ((KwaiException) error).mResponse;
        // With no response, or a body of another type, ShieldingState keeps its previous interval.
        if (apiResponse != null && apiResponse.body instanceof PhotoFilterResponse) {
            ShieldingState.skipShieldingInterval = ((PhotoFilterResponse) apiResponse.body).mSkipShieldingInterval;
        }
    }
}
