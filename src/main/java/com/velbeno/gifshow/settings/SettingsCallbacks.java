/*
 * A fragment lifecycle listener tied to one SettingsFragment. When that fragment's view is
 * created, it queues a SettingsBootstrap task on the background pool, so the user refresh and the
 * EventBus post happen off the calling thread.
 */
package com.velbeno.gifshow.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.velbeno.utility.ThreadPools;

public final class SettingsCallbacks extends FragmentManager.FragmentLifecycleCallbacks
{

    final SettingsFragment settingsFragment;

    @Override
    public final void onFragmentViewCreated(FragmentManager fragmentmanager, Fragment fragment, View view, Bundle bundle)
    {
        super.onFragmentViewCreated(fragmentmanager, fragment, view, bundle);
        // This is an identity check, so other fragments in the same manager are ignored.
        if (fragment == settingsFragment)
        {
            ThreadPools.backgroundExecutor.submit(new SettingsBootstrap.BootstrapTask());
        }
    }

    public SettingsCallbacks(SettingsFragment settingsfragment)
    {
        super();
        settingsFragment = settingsfragment;
    }
}
