package com.velbeno.gifshow.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbeno.gifshow.util.IntentResolver;

/**
 * 网页地址在本页打开，其他协议（kwai://、intent:// 等）交给对应的页面或应用
 */
public class KwaiWebViewClient extends WebViewClient {
    private final WebViewActivity activity;

    public KwaiWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((KwaiWebView) view).setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((KwaiWebView) view).setProgressVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        Intent intent = IntentResolver.resolveIntent(activity, Uri.parse(url), true);
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (Exception ignored) {
                // 没有能打开它的应用
            }
        }
        return true;
    }
}
