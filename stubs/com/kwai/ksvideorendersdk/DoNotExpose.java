// Part of the stand-in for the video render SDK (com.kwai.ksvideorendersdk): marks a field that a
// project's JSON leaves out; KSProjectExclusionStrategy skips it.
package com.kwai.ksvideorendersdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DoNotExpose {
}
