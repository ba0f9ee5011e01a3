// Stand-in for the CGE sprite library's drawable base (org.wysaid.render). The native renderer
// cannot be had: this keeps the transform (position, scale, rotation in radians, alpha, hotspot
// from -1 to 1, z) that a scene sets and reads back, and draws nothing.
package org.wysaid.render;

import org.wysaid.math.Vector2;

public class Renderable {
    protected Vector2 position = new Vector2(0.0f, 0.0f);
    protected Vector2 scaling = new Vector2(1.0f, 1.0f);
    protected Vector2 hotspot = new Vector2(0.0f, 0.0f);
    protected float rotation;
    protected float alpha = 1.0f;
    protected float z;

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setScale(float x, float y) {
        scaling.x = x;
        scaling.y = y;
    }

    public void scaleBy(float x, float y) {
        scaling.x *= x;
        scaling.y *= y;
    }

    public Vector2 getScale() {
        return scaling;
    }

    public void setRotation(float radians) {
        rotation = radians;
    }

    public void rotateBy(float radians) {
        rotation += radians;
    }

    public float getRotation() {
        return rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setHotspot(float x, float y) {
        hotspot.x = x;
        hotspot.y = y;
    }

    public void resetHotspot() {
        setHotspot(0.0f, 0.0f);
    }

    public Vector2 getHotspot() {
        return hotspot;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    public void render() {
    }

    public void release() {
    }
}
