package com.velbeno.plugin.magicemoji.filter.morph.geometry;

import java.util.List;

/** Point helpers; each returns a new point and leaves its arguments unchanged. */
public final class PointMath {
    private PointMath() {
    }

    public static float distance(Vec2 a, Vec2 b) {
        return a.distance(b);
    }

    public static Vec2 midpoint(Vec2 a, Vec2 b) {
        return new Vec2((a.x + b.x) / 2.0f, (a.y + b.y) / 2.0f);
    }

    public static Vec2 centroid(Vec2... points) {
        return centroid(java.util.Arrays.asList(points));
    }

    /** The mean of the points; (0, 0) for none. */
    public static Vec2 centroid(List<Vec2> points) {
        Vec2 sum = new Vec2();
        for (Vec2 point : points) {
            sum.add(point);
        }
        return points.isEmpty() ? sum : sum.scale(1.0f / points.size());
    }

    /** a * weights.x + b * weights.y + c * weights.z, e.g. a point from barycentric weights. */
    public static Vec2 weightedSum(Vec3 weights, Vec2 a, Vec2 b, Vec2 c) {
        return new Vec2(a.x * weights.x + b.x * weights.y + c.x * weights.z, a.y * weights.x + b.y * weights.y + c.y * weights.z);
    }

    /** Sum of points[i] * weights[i]. */
    public static Vec2 weightedSum(List<Vec2> points, float[] weights) {
        Vec2 sum = new Vec2();
        for (int i = 0; i < points.size(); i++) {
            sum.add(points.get(i).copy().scale(weights[i]));
        }
        return sum;
    }

    /** Rotation by the angle (radians, counter-clockwise) about the origin. */
    public static Matrix3x3 rotationMatrix(double angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        return new Matrix3x3(new float[]{cos, -sin, 0, sin, cos, 0, 0, 0, 1});
    }
}
