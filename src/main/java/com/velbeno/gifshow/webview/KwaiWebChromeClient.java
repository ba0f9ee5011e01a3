package com.velbeno.gifshow.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 更新进度条；页面没有通过 js 设置标题时用网页标题
 */
public class KwaiWebChromeClient extends WebChromeClient {
    private final WebViewActivity activity;

    public KwaiWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ((KwaiWebView) view).setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!((KwaiWebView) view).jsSetTitle && activity.mActionBar != null) {
            activity.mActionBar.setTitle(title);
        }
    }
}
