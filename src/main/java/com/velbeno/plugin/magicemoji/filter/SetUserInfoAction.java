/*
 * Runnable that, when run, passes the given labeled icon to setConfig of every UserInfoFilter
 * among the group's flattened panel items, so filters nested in panel items or held by the
 * placeholder are reached too.
 */
package com.velbeno.plugin.magicemoji.filter;

import com.velbeno.gifshow.magicemoji.model.LabeledIcon;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class SetUserInfoAction implements Runnable
{
    final LabeledIcon icon;
    final MagicEmojiGroupFilter group;
    
    public SetUserInfoAction(final MagicEmojiGroupFilter group, final LabeledIcon icon) {
        this.group = group;
        this.icon = icon;
    }
    
    @Override
    public final void run() {
        for (final GPUImageFilter gpuImageFilter : this.group.getItems()) {
            if (gpuImageFilter instanceof UserInfoFilter) {
                ((UserInfoFilter)gpuImageFilter).setConfig(this.icon);
            }
        }
    }
}
