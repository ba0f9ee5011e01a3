/*
 * Refreshes the current user in the background and then broadcasts MainApplication.currentUser on
 * the default EventBus.
 */
package com.velbeno.gifshow.settings;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.interact.CurrentUserRefreshTask;

import de.greenrobot.event.EventBus;

public final class SettingsBootstrap
{
    static final class BootstrapTask
        implements Runnable
    {

        @Override
        public final void run()
        {
            (new CurrentUserRefreshTask()).run();
            // The post happens after the refresh task's run() returns.
            EventBus.getDefault().post(MainApplication.currentUser);
        }
    }

}
