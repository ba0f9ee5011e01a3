/*
 * Runs four filters in order: a feed filter, smoothing at strength 7, a hue mask at opacity 0.5,
 * then a second feed filter. The first feed passes the unsmoothed frame to the mask as its second
 * input, and the second feed resets that input once the mask has drawn.
 */
package com.velbeno.plugin.magicemoji.filter.beauty;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public final class BeautyFilterGroup extends GPUImageFilterGroup {
    public SmoothFilter smooth;
    public HueMaskFilter hueMask;
    TargetFeedFilter maskFilter;

    public BeautyFilterGroup() {
        SmoothFilter smooth = new SmoothFilter();
        smooth.setStrength(7.0f);
        HueMaskFilter hueMask = new HueMaskFilter();
        hueMask.setOpacity(0.5f);
        TargetFeedFilter maskFilter = new TargetFeedFilter();
        maskFilter.leftTarget = hueMask;
        addFilter(maskFilter);
        addFilter(smooth);
        addFilter(hueMask);
        TargetFeedFilter maskFilter2 = new TargetFeedFilter();
        maskFilter2.rightTarget = hueMask;
        addFilter(maskFilter2);
        this.smooth = smooth;
        this.hueMask = hueMask;
        this.maskFilter = maskFilter;
    }
}
