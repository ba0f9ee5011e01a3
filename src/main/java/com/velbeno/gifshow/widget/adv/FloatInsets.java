/*
 * Holds two start and two end float values set once by the constructor; the nested builder starts
 * every value at zero except endY at 0.5 and hands its current values to that constructor.
 */
package com.velbeno.gifshow.widget.adv;

public final class FloatInsets {
    float startX;
    float startY;
    float endX;
    float endY;

    public FloatInsets(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public static final class FloatInsetsBuilder {
        public float startX = 0;
        public float startY = 0;
        public float endX = 0;
        public float endY = 0.5f;

        public final FloatInsets build() {
            return new FloatInsets(startX, startY, endX, endY);
        }
    }
}
