/*
 * Stores rotation-vector readings in its SensorState, from which the controller's face callback
 * copies them into Settings filters.
 */
package com.velbeno.plugin.magicemoji.morphing;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class RotationListener implements SensorEventListener {
    final int sensorType;
    final PreviewController controller;
    final SensorState state;

    RotationListener(PreviewController controller, int type, SensorState state) {
        this.controller = controller;
        this.sensorType = Sensor.TYPE_ROTATION_VECTOR;
        this.state = state;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Readings are kept only after an accuracy other than 0 has been reported. Each is copied,
        // so the stored array does not depend on the event.
        if (event.sensor.getType() == sensorType && state.accuracy != 0) {
            state.rotationValues = event.values.clone();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == sensorType) {
            // Accuracy is tracked only for the rotation-vector type.
            state.accuracy = accuracy;
        }
    }
}
