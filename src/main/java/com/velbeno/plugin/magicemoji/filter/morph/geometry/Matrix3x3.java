package com.velbeno.plugin.magicemoji.filter.morph.geometry;

/** A 3x3 matrix, row-major, for 2D transforms of points (w 1). */
public final class Matrix3x3 {
    public final float[] m;

    public Matrix3x3(float[] values) {
        m = values;
    }

    /** Transforms the point in place and returns it. */
    public Vec2 transform(Vec2 point) {
        float x = m[0] * point.x + m[1] * point.y + m[2];
        float y = m[3] * point.x + m[4] * point.y + m[5];
        point.x = x;
        point.y = y;
        return point;
    }
}
