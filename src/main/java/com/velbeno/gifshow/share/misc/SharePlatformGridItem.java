package com.velbeno.gifshow.share.misc;

import com.velbeno.gifshow.MainApplication;

/**
 * 分享面板里的一格：平台图标、名字、平台 id、是否可点，以及发布页里是否勾选
 */
public class SharePlatformGridItem {
    public final int mIconId;
    public final CharSequence mText;
    public final int mPlatformId;
    public boolean mSelected;
    /** false 时格子显示为不可点 */
    public boolean mEnable = true;

    public SharePlatformGridItem(int iconId, CharSequence text, int platformId) {
        mIconId = iconId;
        mText = text;
        mPlatformId = platformId;
    }

    public SharePlatformGridItem(int iconId, int textRes, int platformId) {
        this(iconId, MainApplication.getInstance().getString(textRes), platformId);
    }
}
