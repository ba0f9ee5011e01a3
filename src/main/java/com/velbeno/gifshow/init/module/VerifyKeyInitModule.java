/*
 * Each time the home activity is created, this runs the account security verification with a null
 * argument, unless AccountSecurityManager already reports the account as verified.
 */
package com.velbeno.gifshow.init.module;

import android.os.Bundle;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.activity.AccountSecurityManager;
import com.velbeno.gifshow.init.InitModule;

public class VerifyKeyInitModule extends InitModule {

    @Override
    public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
        super.onHomeCreate(activity, savedInstanceState);

        if (!AccountSecurityManager.isVerified()) {
            AccountSecurityManager.verify(null);
        }
    }
}
