package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.init.InitModule;

/**
 * Loads the stored user, so MainApplication.currentUser is never null after application create.
 */
public class CurrentUserInitModule extends InitModule {
    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        MainApplication.currentUser = QCurrentUser.getInstance();
    }
}
