package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.util.BackendDialogUtils;

/**
 * Shows the dialog the server has for the app's start, if any, once the home page is up.
 */
public class CheckStartUpDialogModule extends InitModule {
    @Override
    public final void onPostLaunch() {
        super.onPostLaunch();
        BackendDialogUtils.showServerDialog(BackendDialogUtils.Source.STARTUP);
    }
}
