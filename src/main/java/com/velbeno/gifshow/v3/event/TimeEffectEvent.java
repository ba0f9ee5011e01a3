package com.velbeno.gifshow.v3.event;

import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;

/**
 * A time effect (or undo) was chosen in the effect editor's list.
 */
public class TimeEffectEvent {
    public final AdvEffectAdapter.AdvEffect effect;
    public final boolean selected;

    public TimeEffectEvent(AdvEffectAdapter.AdvEffect effect, boolean selected) {
        this.effect = effect;
        this.selected = selected;
    }
}
