package com.velbeno.gifshow.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;

import java.util.Locale;

/**
 * 给网页地址加上客户端参数（版本、渠道、设备、语言）以及来源、举报信息
 */
public final class WebViewUrls {

    private WebViewUrls() {
    }

    public static String buildUrl(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("os", "android")
                .appendQueryParameter("appver", MainApplication.unknownVersion)
                .appendQueryParameter("c", MainApplication.channel)
                .appendQueryParameter("did", MainApplication.versionName)
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .build().toString();
    }

    /**
     * source 为打开页面的入口，如反馈页的 1（设置）、5（资料编辑）
     */
    public static String buildUrl(String url, int source) {
        return Uri.parse(buildUrl(url)).buildUpon()
                .appendQueryParameter("source", String.valueOf(source))
                .build().toString();
    }

    /**
     * 举报页：带上被举报的作品、评论、消息或用户
     */
    public static String buildUrl(String url, ReportInfo info) {
        Uri.Builder builder = Uri.parse(buildUrl(url)).buildUpon();
        append(builder, "sourceType", info.mSourceType);
        append(builder, "refer", info.mRefer);
        append(builder, "prerefer", info.mPreRefer);
        append(builder, "reportType", info.mReportType);
        append(builder, "userId", info.mUserId);
        append(builder, "photoId", info.mPhotoId);
        append(builder, "commentId", info.mCommentId);
        append(builder, "messageId", info.mMessageId);
        append(builder, "liveId", info.mLiveId);
        append(builder, "expTag", info.mExpTag);
        return builder.build().toString();
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
