package com.velbeno.gifshow.login.activity;

/**
 * Google 登录（SDK 为替身，回答未登录）
 */
public class GoogleSSOActivity extends SSOActivity {

    @Override
    public String getUrl() {
        return "ks://sso/google";
    }
}
