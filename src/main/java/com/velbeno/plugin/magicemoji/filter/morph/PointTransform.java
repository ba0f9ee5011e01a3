package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

/**
 * Turns a point into another coordinate space.
 */
public interface PointTransform {
    Vec2 transform(Vec2 point);
}
