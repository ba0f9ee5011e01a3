package com.velbeno.gifshow.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载交给系统（浏览器或下载管理）
 */
public class KwaiDownloadListener implements DownloadListener {
    private final WebViewActivity activity;

    public KwaiDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
            // 没有能下载的应用
        }
    }
}
