package com.velbeno.gifshow.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.exception.SSOCancelException;

/**
 * 通过其他应用登录（Google、KakaoTalk、LINE、Naver）：这些登录 SDK 在本工程里只有替身，
 * 不能登录，所以页面一打开就以“未登录”（RESULT_CANCELED 加 SSOCancelException）结束。
 */
public abstract class SSOActivity extends GifshowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLogin();
    }

    void startLogin() {
        finishWithError(new SSOCancelException());
    }

    /**
     * 以未登录结束，异常放在 "exception" 里（见 LoginStats.getLoginException）
     */
    void finishWithError(Throwable error) {
        Intent data = new Intent();
        data.putExtra("exception", error);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
