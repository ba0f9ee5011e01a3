package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

/**
 * Maps a face point from frame pixels to the coordinates a filter draws in.
 */
public interface PointMapper {
    Vec2 map(Vec2 point);
}
