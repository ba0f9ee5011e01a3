/*
 * Success counterpart to ShieldingErrorHandler: copies mSkipShieldingInterval from the
 * PhotoFilterResponse into ShieldingState; any other response type throws ClassCastException.
 */
package com.velbeno.gifshow.detail;

import io.reactivex.functions.Consumer;

/**
 * Updates skip shielding interval.
 */
final class ShieldingIntervalUpdater implements Consumer {

    @Override
    public void accept(Object response) throws Exception {
        ShieldingState.skipShieldingInterval =
                ((PhotoFilterResponse) response).mSkipShieldingInterval;
    }
}
