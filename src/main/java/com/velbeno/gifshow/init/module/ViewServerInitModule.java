/*
 * At application creation, this registers a ViewServerCallbacks instance so it receives lifecycle
 * callbacks for every activity in the application.
 */
package com.velbeno.gifshow.init.module;

import com.android.viewserver.core.ViewServerCallbacks;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;

public class ViewServerInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(MainApplication application) {

        MainApplication.getInstance().registerActivityLifecycleCallbacks(new ViewServerCallbacks());
    }
}
