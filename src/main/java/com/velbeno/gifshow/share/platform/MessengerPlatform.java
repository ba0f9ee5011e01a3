/*
 * Describes the Messenger target through fixed identity values and inherits its profile, link and
 * photo sharing from ShareTarget. It differs from the simpler targets in two ways: it reports that
 * it is not a chooser, and it checks installation through the Messenger SDK instead of a package
 * lookup.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.facebook.messenger.MessengerUtils;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.support.ProfileShareSupport;

public final class MessengerPlatform extends ShareTarget implements ProfileShareSupport, LinkShareSupport,
        PhotoShareSupport {
    public MessengerPlatform(GifshowActivity activity) {
        super(activity);
    }

    @Override
    public final String getShareType() {
        return "messenger";
    }

    @Override
    public final String getLabel(Resources resources) {
        return "Messenger";
    }

    @Override
    public final String getPackageName() {
        return "com.facebook.orca";
    }

    @Override
    public final String getPlatformName() {
        return "messenger";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_messenger;
    }

    @Override
    public final boolean isChooser() {
        return false;
    }

    @Override
    public final boolean isInstalled() {
        //是否安装了Messenger客户端。
        try {
            // The check uses the application instance rather than the activity, and any Throwable
            // from the SDK call, including a missing class, is treated as not installed.
            return MessengerUtils.hasMessengerInstalled(MainApplication.getInstance());
        } catch (Throwable t) {
            return false;
        }
    }
}
