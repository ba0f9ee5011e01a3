/*
 * Per-key holder of a rotation listener, its latest rotation values and its reported accuracy.
 */
package com.velbeno.plugin.magicemoji.morphing;

import android.hardware.SensorEventListener;

public final class SensorState {
    public SensorEventListener listener;
    public float rotationValues[] = new float[16];
    public int accuracy;
}
