package com.velbeno.plugin.magicemoji.filter.morph.geometry;

import java.util.HashMap;
import java.util.Map;

/** Three numbers: a point, a triple of angles (yaw, pitch, roll) or of point indices. */
public final class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Reads the "x", "y" and "z" entries; a missing one is 0. */
    public static Vec3 fromMap(Map<String, ? extends Number> map) {
        Vec3 v = new Vec3();
        if (map.get("x") != null) {
            v.x = map.get("x").floatValue();
        }
        if (map.get("y") != null) {
            v.y = map.get("y").floatValue();
        }
        if (map.get("z") != null) {
            v.z = map.get("z").floatValue();
        }
        return v;
    }

    public Map<String, Float> toMap() {
        Map<String, Float> map = new HashMap<String, Float>();
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        return map;
    }
}
