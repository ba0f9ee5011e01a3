package com.velbeno.gifshow.login.activity;

/**
 * Naver 登录（SDK 为替身，回答未登录）
 */
public class NaverSSOActivity extends SSOActivity {

    @Override
    public String getUrl() {
        return "ks://sso/naver";
    }
}
