package com.velbeno.gifshow.tips;

import com.velbeno.gifshow.AppResources;

/**
 * The tips a list shows over itself, each with its layout.
 */
public enum TipsType {

    EMPTY(AppResources.Layout2.tips_empty),
    LOADING(AppResources.Layout2.loading_view),
    LOADING_FAILED(AppResources.Layout2.tips_loading_failed);

    public final int layoutResId;

    private TipsType(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
