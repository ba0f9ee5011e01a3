package com.velbeno.gifshow.login.activity;

/**
 * Line 登录（SDK 为替身，回答未登录）
 */
public class LineSSOActivity extends SSOActivity {

    @Override
    public String getUrl() {
        return "ks://sso/line";
    }
}
