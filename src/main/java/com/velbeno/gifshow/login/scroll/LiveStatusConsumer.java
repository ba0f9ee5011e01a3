/*
 * Receives the live-auth status response that LoginManager.onLoginSucceeded requests, parses its
 * mStatus with LiveStreamStatus.parseFrom and stores the result in AppSettings.
 */
package com.velbeno.gifshow.login.scroll;

import com.velbeno.gifshow.model.response.LiveStreamStatusResponse;
import com.velbeno.gifshow.plugin.impl.live.LiveStreamStatus;
import com.velbeno.gifshow.util.AppSettings;

import io.reactivex.functions.Consumer;

final class LiveStatusConsumer implements Consumer {
    final LoginManager loginManager;

    LiveStatusConsumer(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public final void accept(Object response) throws Exception {
        AppSettings.setLiveStreamStatus(LiveStreamStatus.parseFrom(((LiveStreamStatusResponse) response).mStatus));
    }
}
