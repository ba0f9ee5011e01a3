// Part of the stand-in for the video render SDK (com.kwai.ksvideorendersdk): the Gson exclusion
// strategy that leaves the fields marked @DoNotExpose out of a project's JSON, both ways.
package com.kwai.ksvideorendersdk;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class KSProjectExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(DoNotExpose.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
