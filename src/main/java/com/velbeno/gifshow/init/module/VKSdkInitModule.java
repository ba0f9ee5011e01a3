/*
 * Initializes the VK SDK with the application instance when the application is created.
 */
package com.velbeno.gifshow.init.module;

import com.vk.sdk.VKSdk;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

public class VKSdkInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(MainApplication application) {
        VKSdk.initialize(application);
    }
}
