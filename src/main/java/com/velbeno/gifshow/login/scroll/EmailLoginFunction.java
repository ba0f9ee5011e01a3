/*
 * Builds and sends an email-and-password login request as the flatMap step after
 * LoginManager.obtainKeyPair, then saves the returned account as the current user. apply ignores
 * the emitted key pair and reads loginManager.keyPair instead, so a signature is added only while
 * that field is set. useOldLogin chooses the endpoint and the form of the password, and decides
 * whether the account-change hook runs.
 */
package com.velbeno.gifshow.login.scroll;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.retrofit.service.KwaiHttpsService;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

public final class EmailLoginFunction implements Function<Object, ObservableSource<LoginUserResponse>> {
    final String email;
    final LoginManager loginManager;
    final String password;
    /**
     * True selects oldEmailLogin, sends the password as typed and skips
     * AccountSecurityManager.onAccountChanged; false selects emailLogin with the hashed password
     * and runs the hook after saving.
     */
    final boolean useOldLogin;

    public EmailLoginFunction(LoginManager loginManager, String email, boolean useOldLogin, String password) {
        this.loginManager = loginManager;
        this.email = email;
        this.useOldLogin = useOldLogin;
        this.password = password;
    }

    public final ObservableSource<LoginUserResponse> apply(Object emittedKeyPair) throws Exception {
        Map params = new HashMap();
        params.put("email", this.email);
        // The old login takes the password as typed; the new login sends it passed through
        // DigestUtils.sha256Hex.
        params.put("password", this.useOldLogin ? this.password : org.apache.commons.codec.digest.DigestUtils.sha256Hex(this.password));
        // Sign the current timestamp with the private key
        if (this.loginManager.keyPair != null) {
            // raw is the current epoch time in milliseconds as a decimal string; it is sent in the
            // clear next to its signature in secret.
            String raw = String.valueOf(System.currentTimeMillis());
            params.put("raw", raw);
            try {
                params.put("secret", AccountSecurityManager.sign(this.loginManager.keyPair.getPrivate(), raw));
            } catch (InvalidKeyException | NoSuchAlgorithmException | UnsupportedEncodingException | SignatureException e) {
                // A signing exception is only printed, so the request still goes out with raw but
                // without secret.
                e.printStackTrace();
            }
        }
        KwaiHttpsService httpsService = MainApplication.getHttpsService();
        // ResponseTransformer turns the HTTP response into the LoginUserResponse, and doOnNext
        // stores it before the item reaches the subscriber, so downstream success handlers already
        // see the new user committed.
        return (this.useOldLogin ? httpsService.oldEmailLogin(params) : httpsService.emailLogin(params)).map(new ResponseTransformer()).doOnNext(new Consumer() {
            public final void accept(Object response) throws Exception {
                LoginUserResponse loginUserResponse = (LoginUserResponse) response;
                LogDispatcher.logAction("ks://binduserid", "login", "platform", "email", "userid", loginUserResponse.mUserInfo.mId);
                // Tokens and profile fields are set in one edit and committed together; the head
                // and background URL lists are stored as Gson JSON strings.
                MainApplication.currentUser.startEdit().setToken(loginUserResponse.mToken).setSecurityToken(loginUserResponse.mSecurityToken).setTokenClientSalt(loginUserResponse.mTokenClientSalt).setId(loginUserResponse.mUserInfo.mId).setName(loginUserResponse.mUserInfo.mName).setSex(loginUserResponse.mUserInfo.mSex).setHeadUrl(loginUserResponse.mUserInfo.mHeadUrl).setBackgroundUrl(loginUserResponse.mUserInfo.mBackgroundUrl).setHeadUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mHeadUrls)).setText(loginUserResponse.mUserInfo.mText).setBackgroundUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mBackgroundUrls)).commit();
                PreferenceStore.setBindPhone(loginUserResponse.mMobile);
                if (!(EmailLoginFunction.this.useOldLogin)) {
                    AccountSecurityManager.onAccountChanged(38, 11);
                }
            }
        });
    }
}
