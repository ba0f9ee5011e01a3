/*
 * Drives third-party login: it makes sure the platform holds its own credentials, exchanges them
 * with the server for an app account, then runs the after-login setup. obtainKeyPair caches a key
 * pair in the package-visible keyPair field, which the request functions in this package read to
 * sign their requests. requestThirdPartyLogin chains obtainKeyPair, ThirdPartyLoginFunction and a
 * new-user friends check, then moves to the main thread for success, or hands errors to
 * LoginErrorHandler, which may call requestThirdPartyLogin again after phone verification.
 * onLoginSucceeded refreshes the user, push, live status and experiments and resets UI state.
 */
package com.velbeno.gifshow.login.scroll;

import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.detail.PhotoRefreshHelper;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.interact.CurrentUserRefreshTask;
import com.velbeno.gifshow.log.AppEventLogger;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.logging.LoginStats;
import com.velbeno.gifshow.login.model.FacebookPlatform;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.TwitterLogin;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.push.PushPlugin;
import com.velbeno.gifshow.rx.ConsumingTransformer;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ThreadPools;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.security.KeyPair;

public final class LoginManager {
    /**
     * Set once generation errors; from then on obtainKeyPair stops generating and emits a pair
     * with null keys, while keyPair itself stays null.
     */
    boolean keyGenFailed;
    KeyPair keyPair;

    // Generates the key pair once; after a failed generation an empty pair (null keys) is emitted
    public final Observable<KeyPair> obtainKeyPair() {
        // Generation runs while neither a pair is cached nor a failure recorded: success caches
        // the pair in keyPair, and an error sets the flag but still travels down the stream, so
        // that login attempt fails. Later calls emit the cached pair, or new KeyPair(null, null)
        // after a failure, so downstream functions still get an item but find keyPair null and
        // skip signing.
        return (this.keyPair == null && !this.keyGenFailed) ? AccountSecurityManager.generateKeyPair().doOnNext(new Consumer() {
            public final void accept(Object generatedKeyPair) throws Exception {
                LoginManager.this.keyPair = (KeyPair) generatedKeyPair;
            }
        }).doOnError(new Consumer() {
            public final void accept(Object error) throws Exception {
                LoginManager.this.keyGenFailed = true;
                LogDispatcher.logError("ks://keygen", "keygenfailed", (Throwable) error, new Object[0]);
            }
        }) : Observable.just(this.keyPair != null ? this.keyPair : new KeyPair(null, null));
    }

    public final void login(final Platform platform, final GifshowActivity gifshowActivity, final LoginListener loginListener) {
        try {
            // onComplete is called before anything else, even before the platform login starts;
            // any throwable from this synchronous part, including from the listener, is routed to
            // onFailure.
            loginListener.onComplete();
            if (platform.isLoggedIn()) {
                requestThirdPartyLogin(platform, gifshowActivity, loginListener);
            } else {
                // When the platform is not yet authorised, its own login flow runs first and the
                // server login is requested only if the platform reports logged in afterwards;
                // otherwise the error is built from the returned intent.
                platform.login(gifshowActivity, new ActivityResultListener() {
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (platform.isLoggedIn()) {
                            LoginManager.this.requestThirdPartyLogin(platform, gifshowActivity, loginListener);
                        } else {
                            loginListener.onError(LoginStats.getLoginException(data));
                        }
                    }
                });
            }
        } catch (Throwable t) {
            loginListener.onFailure(t);
        }
    }

    final void requestThirdPartyLogin(final Platform platform, GifshowActivity gifshowActivity, final LoginListener loginListener) {
        String platformKey = platform.getPlatformKey();
        String token = platform.getToken();
        String openId = platform.getOpenId();
        String tokenType = platform.getTokenType();
        final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setTitle(AppResources.StringRes.processing_and_wait);
        // The dialog cannot be cancelled, so it stays until the success consumer or
        // LoginErrorHandler dismisses it.
        progressDialogFragment.show(gifshowActivity.getSupportFragmentManager(), "runner");
        progressDialogFragment.setCancelable(false);
        String accessTokenSecret = platform.getAccessTokenSecret();
        // The key pair is obtained first so ThirdPartyLoginFunction can sign with
        // loginManager.keyPair; that function does not read the emitted pair itself.
        obtainKeyPair().flatMap(new ThirdPartyLoginFunction(this, openId, platformKey, token, accessTokenSecret, tokenType)).lift(new ConsumingTransformer() {
            public final void consume(Object response) {
                Observable friendsObservable = null;
                LoginUserResponse loginUserResponse = (LoginUserResponse) response;
                try {
                    // Only a new third-party user on FacebookPlatform or TwitterLogin gets a
                    // friends lookup; on other platforms the observable stays null and no flag is
                    // written.
                    if (loginUserResponse.mIsNewThirdPlatformUser) {
                        AppEventLogger.logEvent("Register", null);
                        if (platform instanceof FacebookPlatform) {
                            friendsObservable = MainApplication.getApiService().facebookFriends(Platform.toOauthJson(platform).toString(), 1)
                                    .map(new ResponseTransformer());
                        } else if (platform instanceof TwitterLogin) {
                            friendsObservable = MainApplication.getApiService().twitterFriends(Platform.toOauthJson(platform).toString(), 1)
                                    .map(new ResponseTransformer());
                        }
                        // Remember whether the new user has friends to recommend after sign up
                        if (friendsObservable != null) {
                            // blockingFirst waits on the current thread for the first friends
                            // response; any error is caught below and only printed, so the login
                            // still succeeds.
                            UsersResponse usersResponse = (UsersResponse) friendsObservable.blockingFirst();
                            QCurrentUser currentUser = MainApplication.currentUser;
                            boolean hasUsers = usersResponse.mUsers != null && !usersResponse.mUsers.isEmpty();
                            // The key ends with the user id, e.g. id "42" gives
                            // gifshow_is_show_signup_recommend_user42, and the value is true only
                            // when the list is non-null and non-empty.
                            currentUser.putBoolean("gifshow_is_show_signup_recommend_user" + currentUser.getId(), hasUsers).commit();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).observeOn(RetrofitSchedulers.MAIN_THREAD).subscribe(new Consumer() {
            public final void accept(Object response) throws Exception {
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
                progressDialogFragment.dismiss();
                // Runs after the listener's onSuccess and the dialog dismissal.
                LoginManager.this.onLoginSucceeded();
            }
        }, new LoginErrorHandler(this, progressDialogFragment, loginListener, gifshowActivity, platform));
    }

    public final void onLoginSucceeded() {
        ThreadPools.BACKGROUND_EXECUTOR.submit(new CurrentUserRefreshTask());
        PluginFactory.getPlugin(PushPlugin.class).registerAllPush();
        if (!MainApplication.isGooglePlayChannel()) {
            // Skipped on the Google Play channel; errors from this request go to the empty
            // consumer and are dropped, and LiveStatusConsumer stores a successful result.
            MainApplication.getApiService().liveAuthStatus().map(new ResponseTransformer()).subscribe(new LiveStatusConsumer(this), Functions.emptyConsumer());
        }
        ExperimentManager.getInstance().syncExperiments();
        // Only when no user token is stored are the bind-phone tip flags for indices 0, 1 and 2
        // all set to shown.
        if (TextUtils.isEmpty(AppSettings.getCurrentUserToken())) {
            for (int i = 0; i < 3; i++) {
                AppSettings.setBindPhoneTipsDrawerIconShown(i, true);
            }
        }
        EventBus.getDefault().post(new HomeRefreshEvent());
        ErrorHandler.reloginPromptEnabled = true;
        NotifyManager.getInstance().clearAll();
        PhotoRefreshHelper.resetCounters();
    }
}
