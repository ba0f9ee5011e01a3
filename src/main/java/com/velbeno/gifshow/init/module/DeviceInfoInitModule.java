package com.velbeno.gifshow.init.module;

import android.os.Build;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.utility.utils.DeviceInfo;

/**
 * Reads the device values that web pages and reports carry once, at application create.
 */
public class DeviceInfoInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        MainApplication.DEVICE_ID = DeviceInfo.getDeviceId(application);
        MainApplication.MANUFACTURER = Build.MANUFACTURER;
        MainApplication.SYSTEM_VERSION = Build.VERSION.RELEASE;
    }
}
