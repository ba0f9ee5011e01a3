/*
 * Settings page host. On first view creation it inflates the settings layout, places one
 * SettingsEntriesFragment into the wrapper, and sets the action bar with a back icon and the
 * titleRes title. Callers supply entries through setEntries, which returns this for chaining, and
 * may set fragmentCallbacks and titleRes. Those values must be set before attach and view
 * creation, because they are read only then. Any callbacks are registered with the fragment
 * manager on attach and removed on detach.
 */
package com.velbeno.gifshow.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.widget.KwaiActionBar;

import java.util.List;

public final class SettingsFragment extends BaseRecyclerFragment
{

    private SettingsEntriesFragment contentFragment;
    public FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;
    private FragmentManager.FragmentLifecycleCallbacks registeredCallbacks;
    private View rootView;
    public int titleRes;

    public SettingsFragment()
    {
        // The content fragment exists from construction, so setEntries can be called before any
        // view is created.
        contentFragment = new SettingsEntriesFragment();
    }

    @Override
    public final int getPageCount()
    {
        return 5;
    }

    @Override
    public final String getPageName()
    {
        return "ks://settings";
    }

    @Override
    public final int getPageIndex()
    {
        return 1;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (fragmentCallbacks != null)
        {
            // The instance that was actually registered is remembered, so onDetach removes that
            // same object even if fragmentCallbacks changes later.
            registeredCallbacks = fragmentCallbacks;
            // false registers the callbacks non-recursively, for fragments managed directly by
            // this manager only.
            getFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        }
    }

    @Override
    public void onDetach()
    {
        if (registeredCallbacks != null)
        {
            getFragmentManager().unregisterFragmentLifecycleCallbacks(registeredCallbacks);
            registeredCallbacks = null;
        }
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(AppResources.Layout2.settings, viewgroup, false);
            // The replace runs only on the first inflation, and commit() applies it
            // asynchronously.
            getFragmentManager().beginTransaction().replace(AppResources.Id.wrapper, contentFragment).commit();
            ((KwaiActionBar)rootView.findViewById(AppResources.Id.title_root)).configure(AppResources.Drawable2.nav_btn_back_black, -1, titleRes);
        }
        return rootView;
    }

    public final SettingsFragment setEntries(List<SettingEntry> list)
    {
        // Stored directly on the content fragment. If this is not called before its view is
        // created, that fragment finishes the activity.
        contentFragment.entries = list;
        return this;
    }
}
