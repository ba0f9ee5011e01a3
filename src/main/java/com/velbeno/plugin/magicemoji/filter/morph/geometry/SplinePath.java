package com.velbeno.plugin.magicemoji.filter.morph.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A smooth path through points: one natural cubic spline for x and one for y, each a list of
 * segments that evaluate(t) for t in 0..1 between two neighbouring points.
 */
public final class SplinePath {
    public final List<Vec2> points = new ArrayList<Vec2>();
    public final List<Cubic> xCurves = new ArrayList<Cubic>();
    public final List<Cubic> yCurves = new ArrayList<Cubic>();

    /** One segment: a + b t + c t^2 + d t^3. */
    public static final class Cubic {
        final float a;
        final float b;
        final float c;
        final float d;

        Cubic(float a, float b, float c, float d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        public float evaluate(float t) {
            return ((d * t + c) * t + b) * t + a;
        }

        @Override
        public String toString() {
            return "[" + a + ", " + b + ", " + c + ", " + d + "]";
        }
    }

    /** Fills curves with the segments of the natural cubic spline through the values (none for fewer than two). */
    public static void buildCurve(List<Float> values, List<Cubic> curves) {
        int n = values.size() - 1;
        if (n < 1) {
            return;
        }
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] slope = new float[n + 1];
        gamma[0] = 0.5f;
        for (int i = 1; i < n; i++) {
            gamma[i] = 1.0f / (4.0f - gamma[i - 1]);
        }
        gamma[n] = 1.0f / (2.0f - gamma[n - 1]);
        delta[0] = 3.0f * (values.get(1) - values.get(0)) * gamma[0];
        for (int i = 1; i < n; i++) {
            delta[i] = (3.0f * (values.get(i + 1) - values.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3.0f * (values.get(n) - values.get(n - 1)) - delta[n - 1]) * gamma[n];
        slope[n] = delta[n];
        for (int i = n - 1; i >= 0; i--) {
            slope[i] = delta[i] - gamma[i] * slope[i + 1];
        }
        for (int i = 0; i < n; i++) {
            float p0 = values.get(i);
            float p1 = values.get(i + 1);
            curves.add(new Cubic(p0, slope[i], 3.0f * (p1 - p0) - 2.0f * slope[i] - slope[i + 1], 2.0f * (p0 - p1) + slope[i] + slope[i + 1]));
        }
    }
}
