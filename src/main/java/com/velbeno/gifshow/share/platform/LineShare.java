/*
 * Shares a photo to the LINE app as a text/plain SEND intent pinned to its package. The body is
 * the title and description joined by a colon, followed by the request url or, when there is no
 * url, the photo's author tag. That same value is the link handed to the templates. Configured
 * templates replace the composed subject and text when present, and the result code maps to
 * success on RESULT_OK and to cancel otherwise.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;

public final class LineShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public LineShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final String getPlatformName() {
        return "line";
    }

    @Override
    public final String getShareType() {
        return "line";
    }

    @Override
    public final String getPackageName() {
        return "jp.naver.line.android";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_line;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "Line";
    }

    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, "jp.naver.line.android");
    }

    @Override
    public final void sharePhoto(final ShareRequest shareRequest, final ShareListener shareListener) {
        GifshowActivity gifshowActivity = this.activity;
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setPackage(getPackageName());
            intent.setType("text/plain");
            // Stays empty when neither a url nor an author tag is set, so the templates then get
            // an empty link and keep their $url$ placeholder.
            String link = "";
            StringBuilder stringBuilder = new StringBuilder();
            // The builder always holds at least the colon, so the length checks below always add a
            // newline. Example: title "T", description "D", no url and author tag "@a" give
            // "T:D\n@a" with link "@a".
            stringBuilder.append(shareRequest.title + ":" + shareRequest.description);
            if (TextUtils.isEmpty(shareRequest.url)) {
                if (!TextUtils.isEmpty(shareRequest.photo.authorTag)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(shareRequest.photo.authorTag);
                    link = shareRequest.photo.authorTag;
                }
            } else {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(shareRequest.url);
                link = shareRequest.url;
            }
            // Subject and text look up templates under the "line" share type with content type
            // "photo".
            String subject = buildText("photo", link, shareRequest.title);
            String text = buildCaption("photo", link, shareRequest.title);
            if (TextUtils.isEmpty(subject)) {
                // Without a subject template, the localized share string is used.
                subject = gifshowActivity.getString(AppResources.StringRes.share);
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (TextUtils.isEmpty(text)) {
                // Without a caption template, the composed body from the builder is sent.
                text = stringBuilder.toString();
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            gifshowActivity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(LineShare.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(LineShare.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or launching is printed and reported through onFailure
            // when a listener is set.
            e.printStackTrace();
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }
}
