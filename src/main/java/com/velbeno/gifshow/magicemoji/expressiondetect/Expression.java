/*
 * Gson-mapped, serializable description of an expression: an id, optional angle ranges, and mouth
 * and eye ratio thresholds that matchesExpression tests against a detected face.
 */
package com.velbeno.gifshow.magicemoji.expressiondetect;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Expression implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("leftEyeRatio")
    public float leftEyeRatio;
    @SerializedName("mouthRatio")
    public float mouthRatio;
    /**
     * A range array is read as [min, max] only when it holds two or more entries; a null or
     * shorter array skips that check, and a ratio of 0 or less disables its check.
     */
    @SerializedName("pitchRange")
    public float[] pitchRange;
    @SerializedName("rightEyeRatio")
    public float rightEyeRatio;
    @SerializedName("rollRange")
    public float[] rollRange;
    @SerializedName("yawRange")
    public float[] yawRange;

    @Override
    public String toString() {
        return "Expression{id=" + this.id + ", yawRange=" + Arrays.toString(this.yawRange) + ", rollRange=" + Arrays.toString(this.rollRange) + ", pitchRange=" + Arrays.toString(this.pitchRange) + ", mouthRatio=" + this.mouthRatio + ", leftEyeRatio=" + this.leftEyeRatio + ", rightEyeRatio=" + this.rightEyeRatio + '}';
    }
}
