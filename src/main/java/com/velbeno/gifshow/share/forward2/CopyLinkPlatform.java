/*
 * Acts as a ShareTarget whose only distinct value is the share type "copyLink". PhotoForwarder
 * builds one on each copy-link click and passes it only to AnalyticsReporter.reportSharePhoto.
 */
package com.velbeno.gifshow.share.forward2;

import android.content.res.Resources;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.platform.ShareTarget;

// Stand-in target so that copy link clicks are logged like other platforms
final class CopyLinkPlatform extends ShareTarget {
    final PhotoForwarder forwarder;

    @Override
    public final int getPlatformId() {
        return 0;
    }

    @Override
    public final String getPlatformName() {
        return null;
    }

    @Override
    public final String getPackageName() {
        return null;
    }

    CopyLinkPlatform(PhotoForwarder photoForwarder, GifshowActivity gifshowActivity) {
        super(gifshowActivity);
        this.forwarder = photoForwarder;
    }

    @Override
    public final String getShareType() {
        return "copyLink";
    }

    @Override
    public final String getLabel(Resources resources) {
        return null;
    }

    @Override
    public final boolean isInstalled() {
        // Returns false, so a filter on isInstalled, like the grid builder in
        // PhotoForwarder.forward, would leave this target out.
        return false;
    }
}
