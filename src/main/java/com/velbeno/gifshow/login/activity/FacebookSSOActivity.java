package com.velbeno.gifshow.login.activity;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.exception.SSOCancelException;
import com.velbeno.gifshow.login.model.FacebookPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过 Facebook SDK 登录，成功后把 token 存进 FacebookPlatform
 */
public class FacebookSSOActivity extends SSOActivity {
    static final String KEY_FRIENDS_PERMISSION = "friends_permission";

    private CallbackManager callbackManager;

    /**
     * friendsPermission 为 true 时同时请求好友列表权限
     */
    public static void start(Context context, ActivityResultListener listener, boolean friendsPermission) {
        Intent intent = new Intent(context, FacebookSSOActivity.class);
        intent.putExtra(KEY_FRIENDS_PERMISSION, friendsPermission);
        if (context instanceof GifshowActivity) {
            ((GifshowActivity) context).startActivityForCallback(intent, 513, listener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    void startLogin() {
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        if (getIntent().getBooleanExtra(KEY_FRIENDS_PERMISSION, false)) {
            permissions.add("user_friends");
        }
        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    AccessToken token = result.getAccessToken();
                    FacebookPlatform platform = new FacebookPlatform(FacebookSSOActivity.this);
                    platform.saveToken(token.getToken(), token.getExpires().getTime(), token.getUserId());
                    platform.setFriendsPermission(token.getPermissions().contains("user_friends"));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onCancel() {
                    finishWithError(new SSOCancelException());
                }

                @Override
                public void onError(FacebookException error) {
                    finishWithError(error);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        } catch (RuntimeException e) {
            // SDK 没有初始化（没有 Facebook 应用 id）时不能登录
            finishWithError(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getUrl() {
        return "ks://sso/facebook";
    }
}
