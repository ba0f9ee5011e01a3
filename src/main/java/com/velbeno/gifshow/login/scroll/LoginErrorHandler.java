/*
 * Handles a failed third-party login from LoginManager.requestThirdPartyLogin: it first dismisses
 * the progress dialog, then either sends the user to phone verification or reports the failure.
 * Error code 1190 on a KwaiException opens PhoneVerifyActivity, and PhoneVerifyResultCallback
 * reads this handler's fields to retry or give up. Any other KwaiException also clears the
 * platform's stored credentials, while other throwables leave them in place.
 */
package com.velbeno.gifshow.login.scroll;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.PhoneVerifyActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.model.KwaiException;

import io.reactivex.functions.Consumer;

final class LoginErrorHandler implements Consumer {
    final GifshowActivity activity;
    final LoginManager loginManager;
    final LoginListener listener;
    final Platform platform;
    final ProgressDialogFragment progressDialog;

    LoginErrorHandler(LoginManager loginManager, ProgressDialogFragment progressDialogFragment, LoginListener loginListener, GifshowActivity gifshowActivity, Platform platform) {
        this.loginManager = loginManager;
        this.progressDialog = progressDialogFragment;
        this.listener = loginListener;
        this.activity = gifshowActivity;
        this.platform = platform;
    }

    public final void accept(Object error) throws Exception {
        Throwable throwable = (Throwable) error;
        this.progressDialog.dismiss();
        KwaiException kwaiException;
        LoginUserResponse loginUserResponse;
        String phoneNumber;
        if (throwable instanceof KwaiException) {
            kwaiException = (KwaiException) throwable;
            loginUserResponse = (LoginUserResponse) kwaiException.mResponse.body;
            switch (kwaiException.mErrorCode) {
                case 1190:
                    // The phone number has to be verified before the login can go on
                    phoneNumber = loginUserResponse.mMobileCountryCode + loginUserResponse.mMobile;
                    PhoneVerifyActivity.IntentBuilder builder = new PhoneVerifyActivity.IntentBuilder(this.activity);
                    builder.mVerifyRequired = true;
                    builder.mPrompt = kwaiException.mErrorMessage;
                    builder.mPhoneNumber = phoneNumber;
                    // Request code 2; the result goes to PhoneVerifyResultCallback, which either
                    // reruns the whole login or clears the credentials.
                    this.activity.startActivityForCallback(builder.build(), 2, new PhoneVerifyResultCallback(this));
                    return;
                default:
                    // Here the listener hears of the failure before ErrorHandler handles it, the
                    // reverse of the order used below for throwables that are not a KwaiException.
                    if (this.listener != null) {
                        this.listener.onFailure(throwable);
                    }
                    ErrorHandler.handleError(MainApplication.getInstance(), throwable);
                    this.platform.clearCredentials();
                    return;
            }
        }
        ErrorHandler.handleError(MainApplication.getInstance(), throwable);
        if (this.listener != null) {
            this.listener.onFailure(throwable);
        }
    }
}
