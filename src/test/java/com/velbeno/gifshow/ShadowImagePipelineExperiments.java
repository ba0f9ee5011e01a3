package com.velbeno.gifshow;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's JVM cannot load Fresco's Android native library (see ShadowSoLoader): the image
 * pipeline runs in its own no-native-code mode, with Java buffer memory for encoded images.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {
  @Implementation
  protected boolean isNativeCodeDisabled() {
    return true;
  }
}
