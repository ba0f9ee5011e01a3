package com.velbeno.plugin.magicemoji.filter.morph.geometry;

/** Three corners. */
public final class Triangle {
    public final Vec2 first;
    public final Vec2 second;
    public final Vec2 third;

    public Triangle(Vec2 first, Vec2 second, Vec2 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
