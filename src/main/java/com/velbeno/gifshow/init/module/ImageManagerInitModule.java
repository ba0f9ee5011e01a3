package com.velbeno.gifshow.init.module;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.image.ImageStatListener;
import com.velbeno.gifshow.image.tools.CacheKeyFactory;
import com.velbeno.gifshow.init.InitModule;

import java.util.Collections;

/**
 * Starts the Fresco image pipeline, with the listener that reports image load statistics, before
 * any page shows an image.
 */
public class ImageManagerInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .setRequestListeners(Collections.<RequestListener>singleton(new ImageStatListener()))
                .setCacheKeyFactory(new CacheKeyFactory())
                .build();
        Fresco.initialize(application, config);
    }
}
