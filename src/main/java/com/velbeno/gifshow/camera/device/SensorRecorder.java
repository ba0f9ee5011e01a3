package com.velbeno.gifshow.camera.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest reading of each motion sensor in current; the recorder moves current into
 * samples every 20 frames. A non-null sensorManager means the listeners are registered.
 */
public class SensorRecorder implements SensorEventListener {
    public SensorManager sensorManager;
    public final List<Sample> samples = new ArrayList<>();
    public Sample current = new Sample();

    public final class Sample {
        float[] orientation;
        float[] accelerometer;
        float[] gravity;
        float[] gyroscope;

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            put(json, "orientation", orientation);
            put(json, "accelerometer", accelerometer);
            put(json, "gravity", gravity);
            put(json, "gyroscope", gyroscope);
            return json;
        }

        private void put(JSONObject json, String key, float[] values) throws JSONException {
            if (values != null) {
                JSONArray array = new JSONArray();
                for (float value : values) {
                    array.put((double) value);
                }
                json.put(key, array);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values.clone();
        synchronized (samples) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ORIENTATION:
                    current.orientation = values;
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    current.accelerometer = values;
                    break;
                case Sensor.TYPE_GRAVITY:
                    current.gravity = values;
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    current.gyroscope = values;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Unregisters the listeners; the next recording registers them again.
     */
    public void stop() {
        synchronized (samples) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                sensorManager = null;
            }
        }
    }

    /**
     * The samples taken so far, oldest first.
     */
    public JSONArray toJson() throws JSONException {
        JSONArray array = new JSONArray();
        synchronized (samples) {
            for (Sample sample : samples) {
                array.put(sample.toJson());
            }
        }
        return array;
    }
}
