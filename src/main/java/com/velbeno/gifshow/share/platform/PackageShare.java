package com.velbeno.gifshow.share.platform;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Base for targets whose installed check uses the package returned by getPackageName(). The check is
 * final, so subclasses only name the package there.
 */
public abstract class PackageShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback {
    public PackageShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(this.activity, getPackageName());
    }
}
