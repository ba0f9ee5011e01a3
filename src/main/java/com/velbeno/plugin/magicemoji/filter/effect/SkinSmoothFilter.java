package com.velbeno.plugin.magicemoji.filter.effect;

import com.viktorpih.VPCFiltersPlatform.android.SkinSmootherFilter.KSImageSkinSmootherFilter4;

/**
 * The VPCFilters skin smoother as the magic faces use it: besides soften and bright it runs in a
 * fast mode or not, and whitens through the colour lookup image at the given asset path.
 */
public final class SkinSmoothFilter extends KSImageSkinSmootherFilter4 {
    private boolean fastMode;
    private String lookupPath;

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public void loadLookupFromPath(String assetPath) {
        this.lookupPath = assetPath;
    }
}
