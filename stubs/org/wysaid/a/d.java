// Stand-in for the CGE library's normalized rectangle, under its obfuscated name (org.wysaid.a.d):
// offset (a, b) and size (c, d), as fractions of the output.
package org.wysaid.a;

public class d {
    public float a;
    public float b;
    public float c = 1.0f;
    public float d = 1.0f;

    public d(byte unused) {
    }
}
