/*
 * Builds the server login request from a third-party platform's credentials, as the flatMap step
 * after LoginManager.obtainKeyPair. Each response is observed on the networking scheduler, turned
 * into a LoginUserResponse, saved as the current user by ThirdPartyLoginObserver, passed on, and
 * then handed to ThirdPartyFriendsConsumer. Both helpers read this object's fields again, so those
 * fields hold exactly the values that were sent.
 */
package com.velbeno.gifshow.login.scroll;

import com.app.preference.PreferenceStore;
import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableDoAfterNext;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ThirdPartyLoginFunction implements Function<Object, ObservableSource<LoginUserResponse>> {
    final String accessTokenSecret;
    final LoginManager loginManager;
    final String openId;
    final String platformKey;
    final String token;
    final String tokenType;

    ThirdPartyLoginFunction(LoginManager loginManager, String openId, String platformKey, String token, String accessTokenSecret, String tokenType) {
        this.loginManager = loginManager;
        this.openId = openId;
        this.platformKey = platformKey;
        this.token = token;
        this.accessTokenSecret = accessTokenSecret;
        this.tokenType = tokenType;
    }

    public final ObservableSource<LoginUserResponse> apply(Object emittedKeyPair) throws Exception {
        return createRequest();
    }

    private ObservableSource<LoginUserResponse> createRequest() {
        // A null openId is reported through Bugly.postCaughtException but does not stop the
        // request; it is sent as an empty string.
        if (this.openId == null) {
            Bugly.postCaughtException(new IllegalArgumentException("openId is null:" + this.platformKey + "\n"));
        }
        Map params = new HashMap();
        params.put("platform", this.platformKey);
        params.put("access_token", this.token);
        // A null secret or open id becomes an empty string, while a null token or token type goes
        // into the map as null.
        params.put("access_token_secret", this.accessTokenSecret == null ? "" : this.accessTokenSecret);
        params.put("open_id", this.openId == null ? "" : this.openId);
        params.put("token_type", this.tokenType);
        String oldAppToken = PreferenceStore.getOldAppToken();
        // A stored earlier app token is sent as JSON, e.g. token abc gives user_login_info
        // {"token":"abc"}; a JSONException only drops that field.
        if (!StringUtils.isEmpty((CharSequence) oldAppToken)) {
            try {
                params.put("user_login_info", new JSONObject().put("token", oldAppToken).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sign the current timestamp with the private key
        if (this.loginManager.keyPair != null) {
            // raw is the epoch time in milliseconds as a decimal string; raw and secret are sent
            // only when keyPair is non-null.
            String raw = String.valueOf(System.currentTimeMillis());
            params.put("raw", raw);
            try {
                params.put("secret", AccountSecurityManager.sign(this.loginManager.keyPair.getPrivate(), raw));
            } catch (InvalidKeyException | NoSuchAlgorithmException | UnsupportedEncodingException | SignatureException e) {
                // A signing exception is printed and the request goes without secret.
                e.printStackTrace();
            }
        }
        // ThirdPartyLoginObserver commits the new user before the item goes downstream, so the
        // new-user check in LoginManager reads the new id.
        Observable loginObservable = MainApplication.getHttpsService().thirdPlatformLogin(params).observeOn(RetrofitSchedulers.NETWORKING).map(new ResponseTransformer()).lift(new ThirdPartyLoginObserver(this));
        Consumer thirdPartyFriendsConsumer = new ThirdPartyFriendsConsumer(this);
        ObjectHelper.requireNonNull(thirdPartyFriendsConsumer, "onAfterNext is null");
        // Built by hand as ObservableDoAfterNext, the wrapper that doAfterNext creates, so the
        // friends upload runs after each item has been delivered downstream.
        return RxJavaPlugins.onAssembly(new ObservableDoAfterNext(loginObservable, thirdPartyFriendsConsumer));
    }
}
