// Stand-in for the CGE sprite library's 2D vector (org.wysaid.math): an x, y pair.
package org.wysaid.math;

public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
