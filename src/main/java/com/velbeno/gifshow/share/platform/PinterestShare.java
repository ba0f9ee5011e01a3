package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Overrides no share method, so photos go through ShareTarget.shareWithType. That sends a text
 * SEND intent pinned to the package from getPackageName(); getActivityName() stays null, so no class
 * is set.
 */
public final class PinterestShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public PinterestShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final String getPlatformName() {
        return "pinterest";
    }

    @Override
    public final String getShareType() {
        return "pinterest";
    }

    /**
     * Must match the package returned by getPackageName(), which is the one the intent targets.
     */
    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, "com.pinterest");
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_pinterest;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "Pinterest";
    }

    @Override
    public final String getPackageName() {
        return "com.pinterest";
    }
}
