package com.velbeno.gifshow.webview;

import android.net.Uri;

import com.velbeno.utility.LocaleStringUtils;

/**
 * 可以拿到登录 cookie 的网页：自己的网页主机及其子域名
 */
public final class TrustedUrls {
    private static final String[] TRUSTED_DOMAINS = {".kuaishou.com", ".kwai.com"};

    private TrustedUrls() {
    }

    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())) {
            return false;
        }
        if (WebHostMatcher.isWebHost(url)) {
            return true;
        }
        host = LocaleStringUtils.toLowerCase(host);
        for (String domain : TRUSTED_DOMAINS) {
            if (host.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }
}
