/*
 * Immutable pairing of an effect with an integer index, so both can be passed as one value.
 */
package com.velbeno.gifshow.v3.c;

import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;

public final class AdvEffectPosition {
    public final AdvEffectAdapter.AdvEffect effect;
    public final int index;

    public AdvEffectPosition(AdvEffectAdapter.AdvEffect effect, int index) {
        this.effect = effect;
        this.index = index;
    }
}
