/*
 * Holds one recommendation tile: the string, drawable and color resource ids it is drawn with,
 * plus the action its subclass runs when the tile is tapped.
 */
package com.velbeno.gifshow.search.recommend;

import android.view.View;

public abstract class SearchRecommendItem {
    public int colorRes;
    public int iconRes;
    public int nameRes;

    public abstract void onClick(View view);

    public SearchRecommendItem(int nameRes, int iconRes, int colorRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }
}
