/*
 * Runs after each third-party login response has been passed downstream and, only when the
 * platform key is exactly "qq2.0", uploads that platform's friends through QqFriendsSync with the
 * login token and open id.
 */
package com.velbeno.gifshow.login.scroll;

import com.velbeno.gifshow.util.QqFriendsSync;

import io.reactivex.functions.Consumer;

final class ThirdPartyFriendsConsumer implements Consumer {
    final ThirdPartyLoginFunction thirdPartyLoginFunction;

    ThirdPartyFriendsConsumer(ThirdPartyLoginFunction thirdPartyLoginFunction) {
        this.thirdPartyLoginFunction = thirdPartyLoginFunction;
    }

    public final void accept(Object response) throws Exception {
        if ("qq2.0".equals(this.thirdPartyLoginFunction.platformKey)) {
            QqFriendsSync.uploadQqFriends(this.thirdPartyLoginFunction.token, this.thirdPartyLoginFunction.openId);
        }
    }
}
