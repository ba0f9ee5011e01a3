package com.velbeno.plugin.magicemoji.filter.morph.geometry;

/**
 * A 2D point or vector. The arithmetic changes this vector and returns it, so calls chain; copy()
 * first to keep the original.
 */
public final class Vec2 {
    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(double x, double y) {
        this((float) x, (float) y);
    }

    public Vec2(Vec2 other) {
        this(other.x, other.y);
    }

    public Vec2 copy() {
        return new Vec2(x, y);
    }

    public Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 add(Vec2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public Vec2 subtract(Vec2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    /** Multiplies component by component. */
    public Vec2 multiply(Vec2 other) {
        x *= other.x;
        y *= other.y;
        return this;
    }

    public Vec2 multiply(float factor) {
        return scale(factor);
    }

    /** Adds other times factor, e.g. center.addScaled(offset, 1.5f) moves 1.5 offsets away. */
    public Vec2 addScaled(Vec2 other, float factor) {
        x += other.x * factor;
        y += other.y * factor;
        return this;
    }

    /** Divides component by component. */
    public Vec2 divide(Vec2 other) {
        x /= other.x;
        y /= other.y;
        return this;
    }

    public Vec2 scale(float factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    public float dot(Vec2 other) {
        return x * other.x + y * other.y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float distance(Vec2 other) {
        float dx = x - other.x;
        float dy = y - other.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Scales to length 1; a zero vector stays zero. */
    public Vec2 normalize() {
        float length = length();
        if (length > 0) {
            x /= length;
            y /= length;
        }
        return this;
    }

    /** Transforms by a 4x4 column-major matrix (as android.opengl.Matrix makes), z 0 and w 1. */
    public Vec2 applyMatrix(float[] m) {
        float nx = m[0] * x + m[4] * y + m[12];
        float ny = m[1] * x + m[5] * y + m[13];
        x = nx;
        y = ny;
        return this;
    }

    /** Transforms by a 3x3 matrix, as a point (w 1). */
    public Vec2 applyMatrix(Matrix3x3 m) {
        return m.transform(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vec2)) {
            return false;
        }
        Vec2 other = (Vec2) o;
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
