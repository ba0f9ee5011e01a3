package com.velbeno.gifshow.plugin.impl.webview;

import android.webkit.WebViewClient;

import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;
import com.velbeno.gifshow.webview.WebViewActivity;

/**
 * 广告落地页的网页插件
 */
public interface WebViewPlugin extends PluginAvailability {
    /**
     * 广告落地页用的 WebViewClient，带着广告以便记录点击和下载
     */
    WebViewClient createBannerWebViewClient(WebViewActivity activity, Advertisement advertisement);
}
