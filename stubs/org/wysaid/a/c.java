// Stand-in for the CGE library's 3D vector, under its obfuscated name (org.wysaid.a.c).
package org.wysaid.a;

public class c {
    public float a;
    public float b;
    public float c;

    public c(float x, float y, float z) {
        a = x;
        b = y;
        this.c = z;
    }
}
