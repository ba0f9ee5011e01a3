/*
 * Shares to the Kik app by building a Kik API message and opening its link representation as a
 * VIEW intent. Photos that are images become photo messages. Other photos, and all profile and
 * page-detail shares, become article messages whose title and text come from the configured
 * templates, falling back to the content's own fields. The KikMessage interface lets both message
 * kinds feed one intent path. Results arrive through startActivityForCallback: RESULT_OK reports
 * success and any other code reports a cancel.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.kik.kikapi.KikArticleMessage;
import com.kik.kikapi.KikPhotoMessage;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;

public final class KikShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    /**
     * Common view of the two SDK message subclasses, so code can get the link without knowing
     * which kind it holds.
     */
    interface KikMessage {
        String linkRepresentation();
    }

    static final class KikArticle extends KikArticleMessage implements KikMessage {
        public KikArticle(Context context, String title, String text, String url, String previewUrl) throws IllegalArgumentException {
            super(context, title, text, url, previewUrl);
        }

        /**
         * Forwards to the SDK implementation so the link can be reached through KikMessage.
         */
        @Override
        public final String linkRepresentation() {
            return super.linkRepresentation();
        }
    }

    static final class KikPhoto extends KikPhotoMessage implements KikMessage {
        public KikPhoto(Context context, String imageUrl, String caption) throws IllegalArgumentException {
            super(context, imageUrl, caption);
        }

        @Override
        public final String linkRepresentation() {
            return super.linkRepresentation();
        }
    }

    public KikShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
        this.activity = gifshowActivity;
    }

    @Override
    public final String getPlatformName() {
        return "kik";
    }

    @Override
    public final String getShareType() {
        return "kik";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_kik;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "Kik";
    }

    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, "kik.android");
    }

    @Override
    public final String getPackageName() {
        return "kik.android";
    }

    @Override
    public final void sharePhoto(final ShareRequest shareRequest, final ShareListener shareListener) {
        KikMessage kikMessage;
        try {
            // Image photos are sent by their location with their caption; anything else falls back
            // to an article message.
            if (shareRequest.photo.isImage()) {
                kikMessage = new KikPhoto(this.activity, shareRequest.photo.location, shareRequest.photo.caption);
            } else {
                // A configured template wins; when buildText returns empty, the request title is
                // used. buildText runs twice here, once to test the value and once to use it.
                String title = TextUtils.isEmpty(buildText("photo", shareRequest.url, shareRequest.title)) ? shareRequest.title : buildText("photo", shareRequest.url, shareRequest.title);
                String text = shareRequest.description;
                // The caption template replaces the description only when it yields non-empty
                // text.
                if (!TextUtils.isEmpty(buildCaption("photo", shareRequest.url, shareRequest.title))) {
                    text = buildCaption("photo", shareRequest.url, shareRequest.title);
                }
                // The request url becomes the article link, and the photo caption is passed in the
                // SDK's preview-URL position.
                kikMessage = new KikArticle(this.activity, title, text, shareRequest.url, shareRequest.photo.caption);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(2097152);
            // The SDK's link representation becomes the intent data, so the share is carried
            // entirely by the URI; no extras are set.
            intent.setData(Uri.parse(kikMessage.linkRepresentation()));
            // Request code 2449 matches the other templated share paths in this package. The
            // callback maps RESULT_OK to onSuccess and every other result code to onCancel.
            this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(KikShare.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(KikShare.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            // The constructors declare IllegalArgumentException. That exception, and any other
            // thrown while building or launching, ends here and is reported through onFailure when
            // a listener is set.
            Exception exception = e;
            exception.printStackTrace();
            if (shareListener != null) {
                shareListener.onFailure(exception, new HashMap());
            }
        }
    }

    @Override
    public final void shareProfile(ShareContent shareContent, ShareListener shareListener) {
        shareArticle("profile", shareContent, shareListener);
    }

    @Override
    public final void sharePageDetail(ShareContent shareContent, ShareListener shareListener) {
        shareArticle("page_detail", shareContent, shareListener);
    }

    /**
     * Shared by shareProfile and sharePageDetail, with str as the content type used as the
     * template key. Unlike sharePhoto there is no try/catch, so an exception from the KikArticle
     * constructor or from the launch reaches the caller.
     */
    private void shareArticle(String str, ShareContent shareContent, final ShareListener shareListener) {
        // Example: with no configured templates, the title is shareContent.title, the text is
        // shareContent.description, and shareContent.imageUrl is the preview.
        KikArticle kikArticle = new KikArticle(this.activity, TextUtils.isEmpty(buildText(str, shareContent.url, shareContent.title)) ? shareContent.title : buildText(str, shareContent.url, shareContent.title), TextUtils.isEmpty(buildCaption(str, shareContent.url, shareContent.title)) ? shareContent.description : buildCaption(str, shareContent.url, shareContent.title), shareContent.url, shareContent.imageUrl);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(2097152);
        intent.setData(Uri.parse(kikArticle.linkRepresentation()));
        this.activity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (shareListener != null) {
                        shareListener.onSuccess(KikShare.this, new HashMap());
                    }
                } else if (shareListener != null) {
                    shareListener.onCancel(KikShare.this, new HashMap());
                }
            }
        });
    }
}
