package com.velbeno.plugin.magicemoji.filter.morph.geometry;

import java.util.ArrayList;
import java.util.List;

/** Catmull-Rom spline through points. */
public final class CatmullRom {
    private CatmullRom() {
    }

    /**
     * The curve through the points, with steps points for each segment: segment i begins at index
     * steps * i with points[i] itself, followed by steps - 1 points between points[i] and
     * points[i + 1]; the last point closes the list. The ends repeat their point as the missing
     * neighbour.
     */
    public static List<Vec2> subdivide(List<Vec2> points, int steps) {
        List<Vec2> result = new ArrayList<Vec2>();
        int n = points.size();
        if (n == 0) {
            return result;
        }
        for (int i = 0; i < n - 1; i++) {
            Vec2 p0 = points.get(Math.max(i - 1, 0));
            Vec2 p1 = points.get(i);
            Vec2 p2 = points.get(i + 1);
            Vec2 p3 = points.get(Math.min(i + 2, n - 1));
            for (int s = 0; s < steps; s++) {
                float t = (float) s / steps;
                float t2 = t * t;
                float t3 = t2 * t;
                float x = 0.5f * (2 * p1.x + (-p0.x + p2.x) * t + (2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x) * t2 + (-p0.x + 3 * p1.x - 3 * p2.x + p3.x) * t3);
                float y = 0.5f * (2 * p1.y + (-p0.y + p2.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2 + (-p0.y + 3 * p1.y - 3 * p2.y + p3.y) * t3);
                result.add(new Vec2(x, y));
            }
        }
        result.add(points.get(n - 1).copy());
        return result;
    }
}
