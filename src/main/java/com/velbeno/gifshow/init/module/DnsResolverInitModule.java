package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

/**
 * Builds the HTTP DNS resolver off the main thread at application create; the startup config then
 * hands it the hosts to resolve.
 */
public class DnsResolverInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                MainApplication.getDnsResolver();
            }
        });
    }
}
