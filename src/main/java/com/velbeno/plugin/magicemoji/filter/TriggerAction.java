/*
 * Runnable that raises the group's signalFlag, which makes trigger 201 re-check the random signal
 * on each evaluation, then calls release on every Releasable filter that the group reports active
 * from its latest evaluation.
 */
package com.velbeno.plugin.magicemoji.filter;

import com.velbeno.gifshow.magicemoji.Releasable;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class TriggerAction implements Runnable
{
    final MagicEmojiGroupFilter group;
    
    public TriggerAction(final MagicEmojiGroupFilter group) {
        this.group = group;
    }
    
    @Override
    public final void run() {
        this.group.signalFlag = true;
        for (final GPUImageFilter gpuImageFilter : this.group.getActiveFilters()) {
            if (gpuImageFilter instanceof Releasable) {
                ((Releasable)gpuImageFilter).release();
            }
        }
    }
}
