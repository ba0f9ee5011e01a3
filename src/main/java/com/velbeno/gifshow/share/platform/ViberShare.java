package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.activity.GifshowActivity;

/**
 * Only identifiers are overridden here. All share behaviour is inherited from PackageShare, and
 * getPackageName returns the Viber package name.
 */
public final class ViberShare extends PackageShare {
    @Override
    public final String getPackageName() {
        return "com.viber.voip";
    }

    public ViberShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final String getShareType() {
        return "viber";
    }

    @Override
    public final int getPlatformId() {
        return Id.platform_id_viber;
    }

    @Override
    public final String getLabel(Resources res) {
        return "Viber";
    }

    @Override
    public final String getPlatformName() {
        return "viber";
    }
}
