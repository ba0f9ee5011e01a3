package com.velbeno.gifshow.webview;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记下已创建的 WebView，清除 cookie 时一并清掉它们的缓存
 */
public final class WebViewRegistry {
    private static final List<WeakReference<WebView>> WEB_VIEWS = new ArrayList<>();

    private WebViewRegistry() {
    }

    public static synchronized void register(WebView webView) {
        WEB_VIEWS.add(new WeakReference<>(webView));
    }

    static synchronized List<WebView> liveWebViews() {
        List<WebView> result = new ArrayList<>();
        for (Iterator<WeakReference<WebView>> it = WEB_VIEWS.iterator(); it.hasNext(); ) {
            WebView webView = it.next().get();
            if (webView == null) {
                it.remove();
            } else {
                result.add(webView);
            }
        }
        return result;
    }
}
