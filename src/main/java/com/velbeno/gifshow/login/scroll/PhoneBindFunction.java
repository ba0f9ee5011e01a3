/*
 * Sends the reset-mobile request that binds a phone number to an account, as the flatMap step
 * after LoginManager.obtainKeyPair, and saves the returned account as the current user. apply
 * ignores the emitted pair and builds the request from the fields and loginManager.keyPair. Unlike
 * the login functions it also sends the public key, has no old-login switch, and runs the
 * account-change hook on every success.
 */
package com.velbeno.gifshow.login.scroll;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;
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

public final class PhoneBindFunction implements Function<Object, ObservableSource<LoginUserResponse>> {
    final LoginManager loginManager;
    final String mobile;
    final String mobileCode;
    final String mobileCountryCode;
    final String password;

    public PhoneBindFunction(LoginManager loginManager, String mobileCountryCode, String mobile, String password, String mobileCode) {
        this.loginManager = loginManager;
        this.mobileCountryCode = mobileCountryCode;
        this.mobile = mobile;
        this.password = password;
        this.mobileCode = mobileCode;
    }

    public final ObservableSource<LoginUserResponse> apply(Object emittedKeyPair) throws Exception {
        return createRequest();
    }

    private ObservableSource<LoginUserResponse> createRequest() {
        Map params = new HashMap();
        params.put("mobileCountryCode", this.mobileCountryCode);
        params.put("mobile", this.mobile);
        // The password is never sent as typed; it always passes through DigestUtils.sha256Hex first.
        params.put("password", org.apache.commons.codec.digest.DigestUtils.sha256Hex(this.password));
        params.put("mobileCode", this.mobileCode);
        if (this.loginManager.keyPair != null) {
            // The public key goes as its encoded bytes turned into a string by BytesEncoder, and
            // only when keyPair is set; after a failed key generation keyPair is null, so neither
            // the key nor the signature is sent.
            params.put("publicKey", com.kuaishou.common.encryption.BytesEncoder.getInstance().encode(this.loginManager.keyPair.getPublic().getEncoded()));
        }
        // Sign the current timestamp with the private key
        if (this.loginManager.keyPair != null) {
            // raw is the epoch time in milliseconds as a decimal string, sent next to its
            // signature in secret.
            String raw = String.valueOf(System.currentTimeMillis());
            params.put("raw", raw);
            try {
                params.put("secret", AccountSecurityManager.sign(this.loginManager.keyPair.getPrivate(), raw));
            } catch (InvalidKeyException | NoSuchAlgorithmException | UnsupportedEncodingException | SignatureException e) {
                // If signing throws, only the stack trace is printed and the request still goes
                // with raw and publicKey but without secret.
                e.printStackTrace();
            }
        }
        // doOnNext writes the account before the response passes on, so later steps see the new
        // user committed; the action is logged as retrieve with platform phone.
        return MainApplication.getHttpsService().resetMobile(params).map(new ResponseTransformer()).doOnNext(new Consumer() {
            public final void accept(Object response) throws Exception {
                LoginUserResponse loginUserResponse = (LoginUserResponse) response;
                LogDispatcher.logAction("ks://binduserid", "retrieve", "platform", "phone", "userid", loginUserResponse.mUserInfo.mId);
                // Tokens and profile fields are set in one edit and committed together; URL lists
                // are stored as Gson JSON strings.
                MainApplication.currentUser.startEdit().setToken(loginUserResponse.mToken).setSecurityToken(loginUserResponse.mSecurityToken).setTokenClientSalt(loginUserResponse.mTokenClientSalt).setId(loginUserResponse.mUserInfo.mId).setName(loginUserResponse.mUserInfo.mName).setSex(loginUserResponse.mUserInfo.mSex).setHeadUrl(loginUserResponse.mUserInfo.mHeadUrl).setBackgroundUrl(loginUserResponse.mUserInfo.mBackgroundUrl).setHeadUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mHeadUrls)).setText(loginUserResponse.mUserInfo.mText).setBackgroundUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mBackgroundUrls)).commit();
                PreferenceStore.setBindPhone(loginUserResponse.mMobile);
                // Runs after every successful bind, with no switch like useOldLogin in the login
                // functions.
                AccountSecurityManager.onAccountChanged(38, 11);
            }
        });
    }
}
