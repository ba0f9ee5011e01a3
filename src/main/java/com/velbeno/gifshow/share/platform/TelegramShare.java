/*
 * Shares a photo file to Telegram as a SEND intent pinned to its package, carrying the file as a
 * stream plus a line of text. The text is a localized prefix string, a newline, then either the
 * configured "photo" caption template or, without one, the bare url. The intent starts with
 * request code 0, and RESULT_OK maps to success while any other result maps to cancel.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.HashMap;

public final class TelegramShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public TelegramShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final boolean isChooser() {
        // Reported to callers that query the target; sharePhoto below pins the package either way.
        return true;
    }

    @Override
    public final String getPlatformName() {
        return "telegram";
    }

    @Override
    public final String getShareType() {
        return "telegram";
    }

    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, "org.telegram.messenger");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_telegram;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "Telegram";
    }

    @Override
    public final String getPackageName() {
        // Must stay equal to the package checked in isInstalled and set on the intent, both of
        // which repeat the literal.
        return "org.telegram.messenger";
    }

    @Override
    public final void sharePhoto(ShareRequest shareRequest, final ShareListener shareListener) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Needs shareRequest.file and shareRequest.context; if either is null, the resulting
            // exception is caught and reported through onFailure.
            intent.setType(StringUtils.getMimeType(shareRequest.file.getAbsolutePath()));
            // Example: with no template and url "u", the text is the prefix, a newline and "u".
            // With a template, the filled template, which already holds the url, replaces the bare
            // url after the newline.
            String text = buildCaption("photo", shareRequest.url, shareRequest.title);
            if (StringUtils.isEmpty(text)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(shareRequest.context.getString(AppResources.StringRes.video_is_fun));
                stringBuilder.append("\n");
                stringBuilder.append(shareRequest.url);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(shareRequest.context.getString(AppResources.StringRes.video_is_fun));
                stringBuilder.append("\n");
                stringBuilder.append(text);
                intent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
            }
            // The file goes in the stream extra as a file URI, next to the text extra.
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareRequest.file));
            intent.setPackage("org.telegram.messenger");
            this.activity.startActivityForCallback(intent, 0, new ActivityResultListener() {
                @Override
                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (shareListener != null) {
                            shareListener.onSuccess(TelegramShare.this, new HashMap());
                        }
                    } else if (shareListener != null) {
                        shareListener.onCancel(TelegramShare.this, new HashMap());
                    }
                }
            });
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }
}
