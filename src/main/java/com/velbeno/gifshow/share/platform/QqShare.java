/*
 * Tencent share variant for QQ friends: it sets the Qzone flag to false and supplies its own
 * tracking name, template share type and localized label on top of TencentShareBase.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;

public final class QqShare extends TencentShareBase {
    public QqShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }

    @Override
    protected final boolean isQzoneFlag() {
        return false;
    }

    @Override
    public final String getTrackingName() {
        return "share_qq_friend";
    }

    @Override
    public final String getPlatformName() {
        return "qq";
    }

    /**
     * buildText and buildCaption look up templates by this type, not by "qq" from getPlatformName().
     */
    @Override
    public final String getShareType() {
        return "qq2.0";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_tencent_qq;
    }

    @Override
    public final String getLabel(Resources resources) {
        // The label is read through the application instance, so the resources argument is not
        // used.
        return MainApplication.getInstance().getString(AppResources.StringRes.qq_friends);
    }
}
