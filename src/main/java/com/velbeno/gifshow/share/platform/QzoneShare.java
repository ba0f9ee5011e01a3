/*
 * Qzone variant of the Tencent share flow. All sharing is inherited from TencentShareBase, and
 * this class supplies only identifiers, a label read from the application's string resources, and
 * the flag that selects the Qzone path.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;

public final class QzoneShare extends TencentShareBase {
    /**
     * Returning true makes TencentShareBase put cflag 1 into every request bundle it sends for
     * this target.
     */
    @Override
    protected final boolean isQzoneFlag() {
        return true;
    }

    public QzoneShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    public final int getPlatformId() {
        return Id.platform_id_tencent_qqzone;
    }

    @Override
    public final String getLabel(Resources res) {
        return MainApplication.getInstance().getString(StringRes.qzone);
    }

    @Override
    public final String getShareType() {
        return "qz";
    }

    @Override
    public final String getPlatformName() {
        return "qz";
    }

    @Override
    public final String getTrackingName() {
        return "share_qq_zone";
    }
}
