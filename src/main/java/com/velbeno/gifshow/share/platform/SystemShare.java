/*
 * Shares a file through the system chooser, with the file's MIME type, a title:description subject
 * and a file URI stream. sharePhoto and shareChooser wrap the same intent in a chooser, add
 * FLAG_ACTIVITY_NEW_TASK and start it with request code 0. RESULT_OK reports success and any other
 * code a cancel. The target reports itself as always installed and as a chooser, with no package.
 */
package com.velbeno.gifshow.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.utility.StringUtils;

import java.util.HashMap;

/**
 * Shares a file through the system chooser. getPackageName() is null and isChooser() is true, so no
 * package is pinned.
 */
public final class SystemShare extends ShareTarget implements LinkShareSupport, PhotoShareSupport {

    /**
     * Requires shareContent.file: a null file throws a NullPointerException, which both callers
     * catch and report as a failure. Example: title "A" and description "B" give the subject
     * "A:B".
     */
    private static Intent createIntent(ShareContent shareContent) {
        Intent intent = new Intent("android.intent.action.SEND");
        // The MIME type is derived from the file path by StringUtils.getMimeType.
        intent.setType(StringUtils.getMimeType(shareContent.file.getAbsolutePath()));
        intent.putExtra("android.intent.extra.SUBJECT", shareContent.title + ":" + shareContent.description);
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareContent.file));
        return intent;
    }

    public SystemShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final String getShareType() {
        return "SYSTEM";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_system;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "System Share";
    }

    @Override
    public final boolean isInstalled() {
        // No particular app needs to be present, because the system chooser handles the intent.
        return true;
    }

    @Override
    public final boolean isDirect() {
        return false;
    }

    @Override
    public final boolean isChooser() {
        return true;
    }

    @Override
    public final String getPlatformName() {
        // Empty platform name; with getPackageName returning null, the inherited share methods
        // also take the chooser path.
        return "";
    }

    @Override
    public final String getPackageName() {
        return null;
    }

    @Override
    public final void sharePhoto(ShareRequest shareRequest, ShareListener shareListener) {
        try {
            Intent createChooser = Intent.createChooser(createIntent(shareRequest), this.activity.getString(AppResources.StringRes.share));
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startChooser(shareListener, createChooser);
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onFailure(e, new HashMap());
            }
        }
    }

    /**
     * Same as sharePhoto but accepts a plain ShareContent, so callers without a photo request can
     * share a file.
     */
    public final void shareChooser(ShareContent shareContent, ShareListener shareListener) {
        try {
            Intent createChooser = Intent.createChooser(createIntent(shareContent), this.activity.getString(AppResources.StringRes.share));
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startChooser(shareListener, createChooser);
        } catch (Exception e) {
            shareListener.onFailure(e, new HashMap());
        }
    }

    /**
     * Uses request code 0, unlike the 2449 used by the templated text shares.
     */
    private void startChooser(final ShareListener shareListener, Intent intent) {
        this.activity.startActivityForCallback(intent, 0, new ActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (shareListener != null) {
                        shareListener.onSuccess(SystemShare.this, new HashMap());
                    }
                } else if (shareListener != null) {
                    shareListener.onCancel(SystemShare.this, new HashMap());
                }
            }
        });
    }
}
