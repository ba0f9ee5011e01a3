// Stand-in for the CGE library's 2D vector, under its obfuscated name (org.wysaid.a.b_2).
package org.wysaid.a;

public class b_2 {
    public float a;
    public float b;

    public b_2(float x, float y) {
        a = x;
        b = y;
    }
}
