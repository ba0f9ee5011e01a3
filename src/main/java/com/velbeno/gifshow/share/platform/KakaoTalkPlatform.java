/*
 * Describes the KakaoTalk target on top of PackageShare, which supplies the sharing itself. This
 * class fixes the package, names, platform id and label, and trims the intent that PackageShare
 * prepares.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;

public final class KakaoTalkPlatform extends PackageShare {
    public KakaoTalkPlatform(GifshowActivity activity) {
        super(activity);
    }

    @Override
    public final String getPackageName() {
        return "com.kakao.talk";
    }

    @Override
    public final String getPlatformName() {
        return "kakaotalk";
    }

    @Override
    public final String getShareType() {
        return "kakaotalk";
    }

    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_kakaotalk;
    }

    @Override
    public final String getLabel(Resources resources) {
        return "KakaoTalk";
    }

    @Override
    protected final void prepareIntent(Intent intent) {
        super.prepareIntent(intent);
        // Runs after the base preparation, so any subject extra it set is dropped while the rest
        // of the intent stays as prepared.
        intent.removeExtra("android.intent.extra.SUBJECT");
    }
}
