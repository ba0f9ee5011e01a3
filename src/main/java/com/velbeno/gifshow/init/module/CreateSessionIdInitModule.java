package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

import java.util.UUID;

/**
 * Starts a new session of the current user at application create and on each return to the
 * foreground; requests such as the own profile refresh send it.
 */
public class CreateSessionIdInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        MainApplication.currentUser.sessionId = UUID.randomUUID().toString();
    }

    @Override
    public final void onForeground() {
        super.onForeground();
        MainApplication.currentUser.sessionId = UUID.randomUUID().toString();
    }
}
