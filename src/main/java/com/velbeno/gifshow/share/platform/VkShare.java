/*
 * Supplies the identifiers ShareTarget needs for VK: platform and share-type names, platform id,
 * and a fixed label that is not read from resources.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * No share method is overridden here, so sharing is whatever ShareTarget does. isInstalled and
 * getPackageName both use the exact package name com.vkontakte.android.
 */
public final class VkShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public VkShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    /**
     * Platform name and share type are both "vk", so code keyed on either one sees the same value.
     */
    @Override
    public final String getPlatformName() {
        return "vk";
    }

    @Override
    public final String getShareType() {
        return "vk";
    }

    @Override
    public final int getPlatformId() {
        return Id.platform_id_vk;
    }

    @Override
    public final String getLabel(Resources res) {
        // The label is a literal, so the Resources argument is ignored.
        return "VK";
    }

    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, "com.vkontakte.android");
    }

    @Override
    public final String getPackageName() {
        return "com.vkontakte.android";
    }
}
