package com.velbeno.gifshow.webview;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.velbeno.gifshow.MainApplication;

/**
 * 把当前用户的登录信息写成网页 cookie；验证完成后清掉 cookie 和各 WebView 的缓存
 */
public final class WebCookieManager {

    private WebCookieManager() {
    }

    public static void injectCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (MainApplication.currentUser.isLoggedIn()) {
            cookieManager.setCookie(url, "userId=" + MainApplication.currentUser.getId());
            cookieManager.setCookie(url, "token=" + MainApplication.currentUser.getToken());
        }
        cookieManager.setCookie(url, "did=" + MainApplication.versionName);
        cookieManager.flush();
    }

    public static void clearCookies(WebView webView) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        for (WebView registered : WebViewRegistry.liveWebViews()) {
            registered.clearCache(true);
        }
    }
}
