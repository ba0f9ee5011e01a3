/*
 * Stands for one magic finger effect as an Action of type MAGIC_FINGER, holding the chosen item
 * together with its layer and presentation start time.
 */
package com.velbeno.gifshow.v3.editor.magicfinger;

import com.velbeno.gifshow.widget.adv.Action;

public final class MagicFingerAction extends Action {
    public final MagicFingerAdapter.MagicItem item;

    public MagicFingerAction(MagicFingerAdapter.MagicItem item, int layer, double presentationStartTime) {
        super(-1, Type.MAGIC_FINGER, -1, layer, null, null, presentationStartTime, 0);
        this.item = item;
    }

}
