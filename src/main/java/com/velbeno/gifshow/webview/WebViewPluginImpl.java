package com.velbeno.gifshow.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbeno.gifshow.advertisement.AdHelper;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.plugin.impl.webview.WebViewPlugin;

/**
 * 网页插件：广告落地页用的 WebViewClient
 */
public class WebViewPluginImpl implements WebViewPlugin {

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * 落地页里点开的每个链接（下载链接也是）都记作这条广告的一次点击，记下链接地址，再照常打开
     */
    @Override
    public WebViewClient createBannerWebViewClient(WebViewActivity activity, final Advertisement advertisement) {
        return new KwaiWebViewClient(activity) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdHelper.logAdEvent(EventType.AD_CLICK, url, advertisement);
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
