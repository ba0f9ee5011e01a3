/*
 * Describes the BBM share target by overriding ShareTarget's identity getters with fixed values: a
 * platform id from AppResources, the short names, a display label and the app package. The class
 * overrides no sharing method, so profile, link, photo and page shares behave as ShareTarget and
 * the four support interfaces define them. isInstalled asks DeviceInfo about the package, using
 * the activity held by ShareTarget.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PageShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.support.ProfileShareSupport;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * getPackageName returns the app package, the same one isInstalled checks. getPlatformName and
 * getShareType return the short name "bbm".
 */
public final class BbmPlatform extends ShareTarget implements ProfileShareSupport, LinkShareSupport,
        PhotoShareSupport, PageShareSupport {
    public BbmPlatform(GifshowActivity activity) {
        super(activity);
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_bbm;
    }

    @Override
    public final String getShareType() {
        return "bbm";
    }

    @Override
    public final String getLabel(Resources resources) {
        // The label is fixed and ignores the passed resources, so it reads the same in every
        // locale.
        return "BBM";
    }

    @Override
    public final String getPackageName() {
        return "com.bbm";
    }

    @Override
    public final String getPlatformName() {
        return "bbm";
    }

    @Override
    public final boolean isInstalled() {
        // Keep this package name in step with getPackageName.
        return DeviceInfo.isPackageInstalled(this.activity, "com.bbm");
    }
}
