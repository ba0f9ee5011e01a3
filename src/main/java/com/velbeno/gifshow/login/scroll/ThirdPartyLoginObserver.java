/*
 * Saves the outcome of each third-party login response that passes through the chain
 * ThirdPartyLoginFunction builds: it records the platform key as a recent tag, logs the binding,
 * writes the account and flags whether the user is new to that platform.
 */
package com.velbeno.gifshow.login.scroll;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.rx.ConsumingTransformer;
import com.velbeno.gifshow.util.AppSettings;

final class ThirdPartyLoginObserver extends ConsumingTransformer {
    final ThirdPartyLoginFunction thirdPartyLoginFunction;

    ThirdPartyLoginObserver(ThirdPartyLoginFunction thirdPartyLoginFunction) {
        this.thirdPartyLoginFunction = thirdPartyLoginFunction;
    }

    public final void consume(Object obj) {
        LoginUserResponse loginUserResponse = (LoginUserResponse) obj;
        AppSettings.addRecentTag(this.thirdPartyLoginFunction.platformKey);
        LogDispatcher.logAction("ks://binduserid", "thirdparty", "platform", this.thirdPartyLoginFunction.platformKey, "userid", loginUserResponse.mUserInfo.mId);
        // Tokens and profile fields are written in one edit and committed together; URL lists are
        // stored as Gson JSON strings.
        MainApplication.currentUser.startEdit().setToken(loginUserResponse.mToken).setSecurityToken(loginUserResponse.mSecurityToken).setTokenClientSalt(loginUserResponse.mTokenClientSalt).setId(loginUserResponse.mUserInfo.mId).setName(loginUserResponse.mUserInfo.mName).setSex(loginUserResponse.mUserInfo.mSex).setHeadUrl(loginUserResponse.mUserInfo.mHeadUrl).setBackgroundUrl(loginUserResponse.mUserInfo.mBackgroundUrl).setHeadUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mHeadUrls)).setText(loginUserResponse.mUserInfo.mText).setBackgroundUrls(GsonUtil.GSON.toJson(loginUserResponse.mUserInfo.mBackgroundUrls)).commit();
        PreferenceStore.setBindPhone(loginUserResponse.mMobile);
        // A second edit is opened after the first commit so getId returns the id just saved, e.g.
        // id 42 gives the key gifshow_is_new_third_platform_user42.
        QCurrentUser currentUser = MainApplication.currentUser.startEdit();
        currentUser.putBoolean("gifshow_is_new_third_platform_user" + currentUser.getId(), loginUserResponse.mIsNewThirdPlatformUser).commit();
        // Unlike the email and phone login functions, this runs on every third-party login with no
        // old-login switch.
        AccountSecurityManager.onAccountChanged(38, 11);
    }
}
