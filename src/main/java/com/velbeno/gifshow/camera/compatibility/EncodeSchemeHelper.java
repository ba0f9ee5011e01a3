package com.velbeno.gifshow.camera.compatibility;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame rates that recent recordings reached, kept per encoder and width in
 * HardwareEncodeConfig, and the encode level they give.
 */
public final class EncodeSchemeHelper {
    /** The level of an encoder and width that has not recorded yet. */
    private static final long DEFAULT_LEVEL = 30;

    /** How many recent frame rates a scheme keeps. */
    private static final int MAX_VALUES = 10;

    public static final class EncodeScheme {
        @SerializedName("fps")
        List<Integer> fps = new ArrayList<>();

        /**
         * Appends a recording's frame rate, dropping the oldest beyond the last ten.
         */
        public EncodeScheme addNewValue(int value) {
            fps.add(value);
            while (fps.size() > MAX_VALUES) {
                fps.remove(0);
            }
            return this;
        }
    }

    /**
     * The stored scheme, or an empty one when none or an unreadable one is stored.
     */
    public static EncodeScheme getEncodeScheme(boolean hardwareEncode, int width) {
        String json = HardwareEncodeConfig.getRecordPfs(hardwareEncode, width);
        EncodeScheme scheme = null;
        if (json != null) {
            try {
                scheme = new Gson().fromJson(json, EncodeScheme.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (scheme == null || scheme.fps == null) {
            scheme = new EncodeScheme();
        }
        return scheme;
    }

    /**
     * The average frame rate of the stored recordings, e.g. 12, 15 and 18 give 15; 30 while none
     * is stored.
     */
    public static long getEncodeLevel(boolean hardwareEncode, int width) {
        List<Integer> fps = getEncodeScheme(hardwareEncode, width).fps;
        if (fps.isEmpty()) {
            return DEFAULT_LEVEL;
        }
        long sum = 0;
        for (int value : fps) {
            sum += value;
        }
        return sum / fps.size();
    }
}
