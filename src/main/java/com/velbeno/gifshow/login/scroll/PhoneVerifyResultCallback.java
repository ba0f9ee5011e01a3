/*
 * Receives the result of the phone verification that LoginErrorHandler starts for error 1190. On
 * RESULT_OK (-1) it reruns requestThirdPartyLogin with the same platform, activity and listener;
 * on any other result it clears the platform credentials and reports an error built from the
 * returned intent.
 */
package com.velbeno.gifshow.login.scroll;

import android.content.Intent;

import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.logging.LoginStats;

final class PhoneVerifyResultCallback implements ActivityResultListener {
    final LoginErrorHandler errorHandler;

    PhoneVerifyResultCallback(LoginErrorHandler loginErrorHandler) {
        this.errorHandler = loginErrorHandler;
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == -1) {
            this.errorHandler.loginManager.requestThirdPartyLogin(this.errorHandler.platform, this.errorHandler.activity, this.errorHandler.listener);
        } else {
            this.errorHandler.platform.clearCredentials();
            this.errorHandler.listener.onError(LoginStats.getLoginException(intent));
        }
    }
}
