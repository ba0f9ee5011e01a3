package com.velbeno.gifshow.homepage.homemenu.data;

/**
 * The title and icon of one drawer entry; -1 where the entry shows none.
 */
public class HomeMenuData {
    public final int mTitleRes;
    public final int mIconRes;

    public HomeMenuData(int titleRes, int iconRes) {
        this.mTitleRes = titleRes;
        this.mIconRes = iconRes;
    }
}
