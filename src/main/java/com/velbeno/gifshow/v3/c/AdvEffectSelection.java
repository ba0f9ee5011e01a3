/*
 * Immutable record of an effect, its integer index and whether it is selected, so all three travel
 * as one value.
 */
package com.velbeno.gifshow.v3.c;

import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;

public final class AdvEffectSelection {
    public final AdvEffectAdapter.AdvEffect effect;
    public final int index;
    public final boolean selected;

    public AdvEffectSelection(AdvEffectAdapter.AdvEffect effect, int index, boolean selected) {
        this.effect = effect;
        this.index = index;
        this.selected = selected;
    }
}
