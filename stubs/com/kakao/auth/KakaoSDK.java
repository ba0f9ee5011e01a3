// Stand-in for the Kakao SDK's entry point. init takes the app's adapter; no Kakao session is
// ever opened, so nobody is signed in through it.
package com.kakao.auth;

public final class KakaoSDK {
    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
    }
}
