package com.velbeno.gifshow.login.activity;

/**
 * KakaoTalk 登录（SDK 为替身，回答未登录）
 */
public class KakaoTalkSSOActivity extends SSOActivity {

    @Override
    public String getUrl() {
        return "ks://sso/kakaotalk";
    }
}
