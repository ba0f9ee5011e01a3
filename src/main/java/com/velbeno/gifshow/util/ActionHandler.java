/*
 * Carries out a server-described Action according to its type: a REPORT fires a request at the
 * action URL, QQ_FRIENDS either syncs the QQ friend list or runs the QQ login first, and WEB or
 * INNER_REDIRECT opens the screen that IntentResolver picks for the URL. The QQ branch shares the
 * boolean preference has_requested_qq_friends_permission with later calls. Once a login has
 * succeeded, later QQ_FRIENDS actions go straight to the friend sync. Other action types do
 * nothing.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.exception.SSOCancelException;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.Action;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;
import com.velbeno.router.RouteType;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.HashMap;
import java.util.Map;

public final class ActionHandler {
    /**
     * The map is read only for WEB and INNER_REDIRECT, where each entry becomes a string extra on
     * the started intent; it may be null or empty.
     */
    public static void handleAction(Activity activity, Action action, Map<String, String> map) {
        switch (action.mActionType) {
            case REPORT:
                Map params = new HashMap();
                if (action.mEcho != null) {
                    params.put("echo", action.mEcho);
                }
                // A URL with no host, such as a bare path, is turned into a full API URL by
                // RequestUtils.buildUrl; a URL with a host is sent unchanged.
                String url = TextUtils.isEmpty(Uri.parse(action.mUrl).getHost()) ? RequestUtils.buildUrl(action.mUrl, RouteType.API) : action.mUrl;
                // Both the result and any error are dropped; passing an error consumer keeps a
                // failed request from reaching RxJava's global error handler.
                MainApplication.getApiService().requestAction(url, params).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                return;
            case QQ_FRIENDS:
                final Platform qqLogin = new QqLogin(MainApplication.getInstance());
                // The sync runs only when permission was asked for before and the session is still
                // logged in; otherwise the login flow below runs first.
                if (AppSettings.getBooleanPref("has_requested_qq_friends_permission", false) && qqLogin.isLoggedIn()) {
                    if (qqLogin.isLoggedIn()) {
                        AppSettings.setFlagTrue("has_requested_qq_friends_permission");
                        Consumer bindSuccessConsumer = new Consumer<Object>() {
                            @Override
                            public final void accept(Object result) throws Exception {
                                ToastUtil.notify(MainApplication.getInstance().getString(StringRes.bind_success));
                            }
                        };
                        // When no qqFriendsUrl is stored, fetchQqFriends returns an empty
                        // observable, so no toast appears.
                        QqFriendsSync.fetchQqFriends(qqLogin.getToken(), qqLogin.getOpenId()).subscribe(bindSuccessConsumer, bindSuccessConsumer);
                        return;
                    }
                    return;
                }
                qqLogin.login(activity, new ActivityResultListener() {
                    @Override
                    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A cancelled result that carries an exception extra is logged either as
                        // an SSO cancel or with the error message, and the user sees a cancelled
                        // toast.
                        if (resultCode == Activity.RESULT_CANCELED && data != null && data.getSerializableExtra("exception") != null) {
                            Throwable error = (Throwable) data.getSerializableExtra("exception");
                            if (error instanceof SSOCancelException) {
                                LogDispatcher.reportDeferred("ks://fetch_qq_friends", "failed", "error", "third_platform_sso_cancel");
                            } else {
                                LogDispatcher.reportDeferred("ks://fetch_qq_friends", "failed", "error", RequestUtils.getErrorMessage(error));
                            }
                            ToastUtil.info(MainApplication.getInstance().getString(StringRes.cancelled));
                        }
                        // This check runs after the cancel branch, whatever the result code, so a
                        // session that is logged in still records the flag and shows the success
                        // toast.
                        if (qqLogin.isLoggedIn()) {
                            AppSettings.setFlagTrue("has_requested_qq_friends_permission");
                            ToastUtil.notify(MainApplication.getInstance().getString(StringRes.bind_success));
                        }
                    }
                });
                return;
            case WEB:
            case INNER_REDIRECT:
                if (activity != null) {
                    // Passing false keeps IntentResolver from returning an intent for an external
                    // app; a null result means nothing is started.
                    Intent resolveIntent = IntentResolver.resolveIntent(activity, Uri.parse(action.mUrl), false);
                    if (resolveIntent != null) {
                        if (!(map == null || map.isEmpty())) {
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                resolveIntent.putExtra(entry.getKey(), entry.getValue());
                            }
                        }
                        activity.startActivity(resolveIntent);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
