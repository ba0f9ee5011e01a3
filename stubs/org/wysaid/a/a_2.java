// Stand-in for the CGE library's 4x4 matrix, under its obfuscated name (org.wysaid.a.a_2): wraps
// a row-major float[16], as SensorManager.getRotationMatrixFromVector fills it.
package org.wysaid.a;

public class a_2 {
    private final float[] values;

    public a_2(float[] values) {
        this.values = values;
    }

    /** The element at row, column. */
    public float a(int row, int column) {
        return values[row * 4 + column];
    }
}
