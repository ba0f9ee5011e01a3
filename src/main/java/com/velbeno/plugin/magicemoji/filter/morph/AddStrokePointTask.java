package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

/**
 * Appends a point to the newest stroke, converting 0..1 y-down input; it does nothing without a
 * stroke.
 */
public final class AddStrokePointTask implements Runnable {

    final PaintFilter filter;
    final Vec2 point;

    public AddStrokePointTask(PaintFilter filter, Vec2 point) {
        this.filter = filter;
        this.point = point;
    }

    @Override
    public final void run() {
        if (point != null && filter.strokes.size() != 0) {
            filter.strokes.get(filter.strokes.size() - 1).addPoint(new Vec2(point.x * 2.0F - 1.0F, (1.0F - point.y) * 2.0F - 1.0F));
        }

    }
}
