/*
 * Runnable that, when run, sets the given marker as the detector of every AnimationFilter among
 * the group's flattened panel items, so filters nested in panel items or held by the placeholder
 * are reached too.
 */
package com.velbeno.plugin.magicemoji.filter;

import com.velbeno.gifshow.magicemoji.Marker;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class SetExpressionListenerAction implements Runnable
{
    final Marker marker;
    final MagicEmojiGroupFilter group;
    
    public SetExpressionListenerAction(final MagicEmojiGroupFilter group, final Marker marker) {
        this.group = group;
        this.marker = marker;
    }
    
    @Override
    public final void run() {
        for (final GPUImageFilter gpuImageFilter : this.group.getItems()) {
            if (gpuImageFilter instanceof AnimationFilter) {
                ((AnimationFilter)gpuImageFilter).detector = this.marker;
            }
        }
    }
}
