/*
 * Shares photos, profiles and page details through the Tencent SDK for QQ-based targets, and
 * subclasses choose the cflag value through isQzoneFlag. sharePhoto goes through shareWithType,
 * which builds its own bundle with default titles and summaries; shareProfile and sharePageDetail
 * go through sendShareBundle instead. Both paths end in sendShare. sendShare registers a one-shot
 * activity-result listener before calling shareToQQ, so the SDK's result reaches the IUiListener.
 * That listener forwards success, failure or cancel to the caller's ShareListener.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.model.QqLogin;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;

import java.util.HashMap;

public abstract class TencentShareBase extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public TencentShareBase(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    /**
     * isInstalled is final and asks QqLogin, so every subclass, Qzone included, uses this same QQ
     * installation check.
     */
    @Override
    public final boolean isInstalled() {
        return QqLogin.isQqInstalled(this.activity);
    }

    @Override
    public final int getPriority() {
        return 160;
    }

    @Override
    public final void sharePhoto(ShareRequest request, ShareListener listener) {
        shareWithType("photo", request, listener);
    }

    /**
     * A non-empty URL selects req_type 1 with targetUrl. Otherwise the local file path selects
     * req_type 5 with imageLocalUrl. When both the URL and the file path are empty, the method
     * returns before anything is sent, and the listener gets no callback.
     */
    @Override
    protected final void shareWithType(String type, final ShareRequest request, final ShareListener listener) {
        Bundle params = new Bundle();
        // Link share when a URL is present, otherwise share the local image
        if (!TextUtils.isEmpty(request.url)) {
            params.putInt("req_type", 1);
            params.putString("targetUrl", request.url);
            if (!TextUtils.isEmpty(request.photo.caption)) {
                params.putString("imageUrl", request.photo.caption);
            }
        } else if (TextUtils.isEmpty(request.file.getAbsolutePath())) {
            return;
        } else {
            params.putString("imageLocalUrl", request.file.getAbsolutePath());
            params.putInt("req_type", 5);
        }
        String defaultCaption;
        // Default titles depend on whether the photo belongs to the current user and on its kind,
        // checked in the order image, live stream, then video. For another user's photo the
        // template's ${0} is replaced by request.title, so a title of Cat puts Cat where ${0}
        // stood. Templates for the user's own photos get no substitution.
        if (request.photo.getUserId().equals(MainApplication.currentUser.getId())) {
            defaultCaption = request.photo.isImage() ? this.activity.getString(StringRes.self_pic_feed_share_default_title) : request.photo.isLiveStream() ? this.activity.getString(StringRes.self_live_share_default_title) : this.activity.getString(StringRes.self_video_feed_share_default_title);
        } else {
            defaultCaption = request.photo.isImage() ? this.activity.getString(StringRes.pic_feed_share_default_title).replace("${0}", request.title) : request.photo.isLiveStream() ? this.activity.getString(StringRes.live_share_default_title).replace("${0}", request.title) : this.activity.getString(StringRes.video_feed_share_default_title).replace("${0}", request.title);
        }
        // A description that is empty or exactly "..." counts as missing and is replaced by the
        // kind-specific default description, with ${0} filled from request.title. Any other
        // description is used as is.
        String defaultText = TextUtils.isEmpty(request.description) || "...".equals(request.description) ? request.photo.isImage() ? this.activity.getString(StringRes.pic_share_default_desc).replace("${0}", request.title) : request.photo.isLiveStream() ? this.activity.getString(StringRes.live_share_default_desc).replace("${0}", request.title) : this.activity.getString(StringRes.video_share_default_desc).replace("${0}", request.title) : request.description;
        // buildText and buildCaption are each called twice, once to test and once to use. A
        // non-empty result overrides the default caption or the default text respectively.
        String title = !TextUtils.isEmpty(buildText(type, request.url, request.title)) ? buildText(type, request.url, request.title) : defaultCaption;
        String desc = !TextUtils.isEmpty(buildCaption(type, request.url, request.title)) ? buildCaption(type, request.url, request.title) : defaultText;
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("appName", this.activity.getString(StringRes.app_name));
        params.putInt("cflag", isQzoneFlag() ? 1 : 0);
        // Every callback checks the listener for null and passes a new empty map. An SDK error is
        // wrapped in an Exception that carries its errorMessage.
        sendShare(this.activity, new IUiListener() {
            @Override
            public final void onComplete(Object o) {
                if (listener != null) {
                    listener.onSuccess(TencentShareBase.this, new HashMap());
                }
            }

            @Override
            public final void onError(UiError uiError) {
                if (listener != null) {
                    listener.onFailure(new Exception(uiError.errorMessage), new HashMap());
                }
            }

            @Override
            public final void onCancel() {
                if (listener != null) {
                    listener.onCancel(TencentShareBase.this, new HashMap());
                }
            }
        }, params);
    }

    /**
     * Unlike shareWithType, this adds title and summary only for URL shares, so a local-image
     * share carries just the path, app name and cflag. If url and localUrl are both empty, it
     * returns without calling sendShare and the listener is never notified.
     */
    private static void sendShareBundle(GifshowActivity gifshowActivity, final IUiListener listener, String imageUrl, String localUrl, String url, String title, String defaultText, boolean isQzoneFlag) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            params.putString("summary", defaultText);
            if (!TextUtils.isEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            }
        } else if (!TextUtils.isEmpty(localUrl)) {
            params.putString("imageLocalUrl", localUrl);
            params.putInt("req_type", 5);
        } else {
            return;
        }
        // The app name here comes from a different string resource than the one shareWithType
        // uses.
        params.putString("appName", gifshowActivity.getString(StringRes.kwai_app_name));
        params.putInt("cflag", isQzoneFlag ? 1 : 0);
        sendShare(gifshowActivity, listener, params);
    }

    private static void sendShare(final GifshowActivity gifshowActivity, final IUiListener listener, Bundle params) {
        // The result listener is added before shareToQQ starts, so the result of the SDK's screen
        // has a receiver waiting. It removes itself on the first activity result it sees, whatever
        // the request code.
        gifshowActivity.addActivityResultListener(new ActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resltCode, Intent result) {
                gifshowActivity.activityResultListeners.remove(this);
                Tencent.onActivityResultData(requestCode, resltCode, result, listener);
                // These result codes are only delivered through handleResultData
                if (requestCode == 10100) {
                    if (resltCode == 10103 || resltCode == 10104 || resltCode == 11103) {
                        Tencent.handleResultData(result, listener);
                    }
                }
            }
        });
        Tencent.createInstance("YOUR_QQ_APP_ID", gifshowActivity.getApplicationContext()).shareToQQ(gifshowActivity, params, listener);
    }

    @Override
    public final void shareProfile(ShareContent content, final ShareListener listener) {
        // The title falls back to content.description when buildText for "profile" returns empty,
        // and the summary falls back to content.tag when buildCaption does. content.file must be
        // non-null, because its path is read before the call.
        sendShareBundle(this.activity, new IUiListener() {
            @Override
            public final void onError(UiError uiError) {
                if (listener != null) {
                    listener.onFailure(new Exception(uiError.errorMessage), new HashMap());
                }
            }

            @Override
            public final void onComplete(Object o) {
                if (listener != null) {
                    listener.onSuccess(TencentShareBase.this, new HashMap());
                }
            }

            @Override
            public final void onCancel() {
                if (listener != null) {
                    listener.onCancel(TencentShareBase.this, new HashMap());
                }
            }
        }, content.imageUrl, content.file.getAbsolutePath(), content.url, TextUtils.isEmpty(buildText("profile", content.url, content.title)) ? content.description : buildText("profile", content.url, content.title), TextUtils.isEmpty(buildCaption("profile", content.url, content.title)) ? content.tag : buildCaption("profile", content.url, content.title), isQzoneFlag());
    }

    @Override
    public final void sharePageDetail(ShareContent content, final ShareListener listener) {
        // Unlike shareProfile, page-detail shares pass content.description and content.tag
        // directly, with no buildText or buildCaption override.
        sendShareBundle(this.activity, new IUiListener() {
            @Override
            public final void onError(UiError uiError) {
                if (listener != null) {
                    listener.onFailure(new Exception(uiError.errorMessage), new HashMap());
                }
            }

            @Override
            public final void onComplete(Object o) {
                if (listener != null) {
                    listener.onSuccess(TencentShareBase.this, new HashMap());
                }
            }

            @Override
            public final void onCancel() {
                if (listener != null) {
                    listener.onCancel(TencentShareBase.this, new HashMap());
                }
            }
        }, content.imageUrl, content.file.getAbsolutePath(), content.url, content.description, content.tag, isQzoneFlag());
    }

    @Override
    public final String getPackageName() {
        // getPackageName is final here, so QQ and Qzone targets report the same package.
        return "com.tencent.mobileqq";
    }

    /**
     * Subclasses return true to send cflag 1 and false to send 0. shareWithType and both
     * sendShareBundle callers read it on each share.
     */
    protected abstract boolean isQzoneFlag();
}
