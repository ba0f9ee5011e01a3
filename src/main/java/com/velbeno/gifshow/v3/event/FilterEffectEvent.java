package com.velbeno.gifshow.v3.event;

import com.velbeno.gifshow.v3.widget.AdvEffectAdapter;

/**
 * A filter effect was pressed (selected) or let go in the effect editor's list; it covers the
 * time between the two.
 */
public class FilterEffectEvent {
    public final AdvEffectAdapter.AdvEffect effect;
    public final boolean selected;

    public FilterEffectEvent(AdvEffectAdapter.AdvEffect effect, boolean selected) {
        this.effect = effect;
        this.selected = selected;
    }
}
