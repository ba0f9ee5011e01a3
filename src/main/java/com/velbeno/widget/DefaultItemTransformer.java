package com.velbeno.widget;

import android.view.View;

/**
 * Draws the wheel's items smaller and fainter the farther they are from the centre.
 */
public class DefaultItemTransformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float distance = Math.min(1f, Math.abs(fraction));
        float scale = 1f - 0.2f * distance;
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1f - 0.5f * distance);
    }
}
