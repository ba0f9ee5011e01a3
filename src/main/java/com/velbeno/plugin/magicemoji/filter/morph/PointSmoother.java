package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

/**
 * The smoothed position of one face point: each frame it moves 1 / factor of the way to the point
 * found. It snaps to the point found while not initialized; active tells whether a face holds it.
 */
public final class PointSmoother {
    public final float factor;
    public Vec2 value;
    public boolean initialized;
    public boolean active = true;

    public PointSmoother(float factor) {
        this.factor = factor;
    }
}
