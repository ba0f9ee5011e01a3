package com.velbeno.gifshow.webview;

import android.net.Uri;

/**
 * 是否为 WebTools 拼出的网页所在的主机（测试环境会替换这些主机）
 */
public final class WebHostMatcher {
    static final String[] WEB_HOSTS = {"m.kuaishou.com", "www.kwai.com", "webapp.kuaishou.com"};

    private WebHostMatcher() {
    }

    public static boolean isWebHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String webHost : WEB_HOSTS) {
            if (webHost.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
