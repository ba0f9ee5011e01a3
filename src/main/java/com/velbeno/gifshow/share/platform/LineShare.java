package com.velbeno.gifshow.share.platform;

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

/**
 * Shares plain text straight to the Line package with a SEND intent.
 */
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
            String str = "text/plain";
            intent.setType(str);
            String str2 = "";
            // The builder always holds at least ":", so the length checks below always pass and a
            // newline always comes before the url or tag.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(shareRequest.title + ":" + shareRequest.description);
            // A non-empty url wins over the author tag, and whichever is used also fills $url$ in
            // the templates. With neither, the templates get an empty string and keep $url$ as is.
            if (TextUtils.isEmpty(shareRequest.url)) {
                if (!TextUtils.isEmpty(shareRequest.photo.authorTag)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(shareRequest.photo.authorTag);
                    str2 = shareRequest.photo.authorTag;
                }
            } else {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(shareRequest.url);
                str2 = shareRequest.url;
            }
            String buildText = buildText("photo", str2, shareRequest.title);
            String buildCaption = buildCaption("photo", str2, shareRequest.title);
            String str3 = "android.intent.extra.SUBJECT";
            // The subject falls back to the generic share string, the body to the assembled
            // "title:description" text.
            if (TextUtils.isEmpty(buildText)) {
                buildText = gifshowActivity.getString(AppResources.StringRes.share);
            }
            intent.putExtra(str3, buildText);
            str3 = "android.intent.extra.TEXT";
            if (TextUtils.isEmpty(buildCaption)) {
                buildCaption = stringBuilder.toString();
            }
            intent.putExtra(str3, buildCaption);
            gifshowActivity.startActivityForCallback(intent, 2449, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int i, int i2, Intent intent) {
                    // Any result other than RESULT_OK is reported as a cancel.
                    if (i2 == -1) {
                        if (shareListener != null) {
                            shareListener.onSuccess(LineShare.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(LineShare.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }
}
