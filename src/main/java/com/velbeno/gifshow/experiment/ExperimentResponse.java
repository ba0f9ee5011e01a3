package com.velbeno.gifshow.experiment;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of n/system/experiment: the value of each experiment, under its key.
 */
public class ExperimentResponse implements Serializable {
    private static final long serialVersionUID = 4160383305958347141L;

    @SerializedName("experiments")
    public JsonObject mExperiments;
}
