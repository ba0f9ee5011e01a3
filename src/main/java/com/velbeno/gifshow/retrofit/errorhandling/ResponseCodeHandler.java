/*
 * Checks each value passing through an RxJava stream and throws a KwaiException for any
 * ApiResponse whose result is not 1, after handling two account codes first. Results 63 and 64
 * open the server's appeal URL in a web view on the top activity; with no URL and a logged-in user
 * they open the bind-phone or phone-verify screen with the server message instead. Because the
 * throw comes after the switch, those screens open alongside the error rather than in place of it.
 * Values that are not an ApiResponse pass through untouched.
 */
package com.velbeno.gifshow.retrofit.errorhandling;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.account.phone.PhoneVerifyActivity;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;

import io.reactivex.functions.Consumer;

public final class ResponseCodeHandler implements Consumer<Object> {
    @Override
    public final void accept(Object response) throws Exception {
        if (response instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) response;
            Intent intent;
            Activity topActivity;
            switch (apiResponse.result) {
                // 63: the account has to bind a phone, or appeal in a web page
                case 63:
                    String bindAppealUrl = apiResponse.errorUrl;
                    String bindMessage = apiResponse.errorMessage;
                    // A given appeal URL takes precedence; if one is present but no activity is on
                    // top, nothing opens, because the else-if branch is not tried.
                    if (!TextUtils.isEmpty(bindAppealUrl)) {
                        topActivity = MainApplication.getTopActivity();
                        if (topActivity != null) {
                            WebViewActivity.WebViewIntentBuilder webViewBuilder = new WebViewActivity.WebViewIntentBuilder(topActivity, WebViewUrls.buildUrl(bindAppealUrl));
                            webViewBuilder.pageUri = "ks://account_appeal";
                            topActivity.startActivity(webViewBuilder.build());
                            break;
                        }
                    } else if (MainApplication.currentUser.isLoggedIn() && MainApplication.getTopActivity() != null) {
                        BindPhoneActivity.IntentBuilder bindPhoneBuilder = new BindPhoneActivity.IntentBuilder(MainApplication.getTopActivity());
                        bindPhoneBuilder.message = bindMessage;
                        intent = bindPhoneBuilder.build();
                        MainApplication.getTopActivity().startActivity(intent);
                        break;
                    }
                    break;
                // 64: the phone has to be verified, or an appeal made in a web page
                case 64:
                    String verifyAppealUrl = apiResponse.errorUrl;
                    String verifyMessage = apiResponse.errorMessage;
                    // This follows the same precedence as case 63, but the fallback is phone
                    // verification.
                    if (!TextUtils.isEmpty(verifyAppealUrl)) {
                        topActivity = MainApplication.getTopActivity();
                        if (topActivity != null) {
                            WebViewActivity.WebViewIntentBuilder webViewBuilder = new WebViewActivity.WebViewIntentBuilder(topActivity, WebViewUrls.buildUrl(verifyAppealUrl));
                            webViewBuilder.pageUri = "ks://account_appeal";
                            topActivity.startActivity(webViewBuilder.build());
                            break;
                        }
                    } else if (MainApplication.currentUser.isLoggedIn() && MainApplication.getTopActivity() != null) {
                        PhoneVerifyActivity.IntentBuilder phoneVerifyBuilder = new PhoneVerifyActivity.IntentBuilder(MainApplication.getTopActivity());
                        phoneVerifyBuilder.message = verifyMessage;
                        intent = phoneVerifyBuilder.build();
                        MainApplication.getTopActivity().startActivity(intent);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // For example, result 63 opens a screen and then still throws, while result 1 passes
            // with no side effect.
            if (apiResponse.result != 1) {
                throw new KwaiException(apiResponse);
            }
        }
    }
}
