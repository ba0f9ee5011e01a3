/*
 * Starts a new stroke in the current paint color and adds its first point, given in 0..1 view
 * coordinates with y pointing down.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;

public final class StartStrokeTask implements Runnable {

    final PaintFilter filter;
    final Vec2 point;

    public StartStrokeTask(PaintFilter filter, Vec2 point) {
        this.filter = filter;
        this.point = point;
    }

    @Override
    public final void run() {
        filter.strokes.add(filter.new BarycentricStroke(filter.red, filter.green, filter.blue));
        if (point != null && filter.strokes.size() != 0) {
            // Converts to device coordinates, so (0.25, 0.25) becomes (−0.5, 0.5). A rejected
            // point leaves the stroke empty, and onDraw skips it.
            filter.strokes.get(filter.strokes.size() - 1).addPoint(new Vec2(point.x * 2.0F - 1.0F, (1.0F - point.y) * 2.0F - 1.0F));
        }

    }
}
