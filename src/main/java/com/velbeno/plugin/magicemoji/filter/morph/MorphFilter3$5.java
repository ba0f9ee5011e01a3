package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

/**
 * Appends a point to the newest stroke, converting 0..1 y-down input; it does nothing without a
 * stroke.
 */
public final class MorphFilter3$5 implements Runnable {

    final MorphFilter3 filter;
    final Vec2 shared;

    public MorphFilter3$5(MorphFilter3 filter, Vec2 shared) {
        this.filter = filter;
        this.shared = shared;
    }

    @Override
    public final void run() {
        if (shared != null && filter.strokes.size() != 0) {
            ((MorphFilter3.Stroke)filter.strokes.get(filter.strokes.size() - 1)).addPoint(new Vec2(shared.x * 2.0F - 1.0F, (1.0F - shared.y) * 2.0F - 1.0F));
        }

    }
}
