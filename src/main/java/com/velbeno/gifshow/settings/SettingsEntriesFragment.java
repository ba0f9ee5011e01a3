/*
 * Shows a list of SettingEntry rows in a single LinearLayout. onViewCreated inflates one view per
 * entry, lets the entry's adapter create it, and tags the view with the entry. onResume binds each
 * entry's model, and onDestroyView unbinds it. The entries list must be set before the view is
 * created, usually through SettingsFragment.setEntries; when it is null, the host activity is
 * finished. isLastInGroup reads the row tags back to find where a model sits relative to
 * splitters.
 */
package com.velbeno.gifshow.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.settings.entry.SettingsContext;
import com.velbeno.gifshow.settings.entries.CheckUpgradeModel;
import com.velbeno.gifshow.settings.entries.SplitterItem;

import java.util.Iterator;
import java.util.List;

public final class SettingsEntriesFragment extends BaseRecyclerFragment
{

    private LinearLayout container;
    public List<SettingEntry> entries;
    private View rootView;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The root view is kept across view recreations, so it is inflated only once per fragment
        // instance.
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(AppResources.Layout2.settings_about_entry_wrapper, viewgroup, false);
            // -1 is 0xFFFFFFFF, which is opaque white.
            rootView.setBackgroundColor(-1);
        }
        // The inflated root itself serves as the row container, so that layout's root must be a
        // LinearLayout or this cast fails.
        container = (LinearLayout)rootView;
        return rootView;
    }

    // True when the model has no entry here or its entry is followed by a splitter or by nothing
    public final boolean isLastInGroup(CheckUpgradeModel checkupgrademodel)
    {
        int j;
        // This is a linear scan that matches the row whose tagged entry holds this exact model
        // instance.
        for (j = 0; j < container.getChildCount(); j++)
        {
            SettingEntry settingentry = (SettingEntry)container.getChildAt(j).getTag(AppResources.Id.entry_holder_tag_id);
            if (settingentry != null && settingentry.getModel() == checkupgrademodel)
                break;
        }
        if (j >= container.getChildCount())
            j = -1;

        // If the model has no row, the method answers true.
        if (j == -1)
        {
            return true;
        }
        // Example: rows [A, B, Splitter] with B matching give j=1, so the row at index 2 is a
        // SplitterItem and the result is true. If B were the final row, next would be null and the
        // result would also be true.
        j++;
        SettingEntry next;
        if (j >= 0 && j < container.getChildCount())
            next = (SettingEntry)container.getChildAt(j).getTag(AppResources.Id.entry_holder_tag_id);
        else
            next = null;
        return next == null || (next instanceof SplitterItem);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding only happens when entries exist. Each entry's adapter is obtained through
        // createAdapter(this) and then unbound.
        if (entries != null)
        {
            for (Iterator<SettingEntry> iterator = entries.iterator(); iterator.hasNext(); )
            {
                SettingEntry settingentry = iterator.next();
                settingentry.createAdapter(this).unbind();
            }

        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (entries == null)
        {
            // With no entries there is nothing to show, so the whole host activity is closed.
            getActivity().finish();
        } else
        {
            SettingsContext settingscontext = new SettingsContext();
            // Every adapter receives the same context, whose filter is this fragment.
            settingscontext.filter = this;
            Iterator<SettingEntry> iterator = entries.iterator();
            while (iterator.hasNext()) 
            {
                SettingEntry settingentry = iterator.next();
                settingentry.createAdapter(this).bindData(settingentry.getModel(), settingscontext);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        if (entries == null)
        {
            getActivity().finish();
        } else
        {
            LayoutInflater layoutinflater = LayoutInflater.from(getContext());
            // The root view is reused, so old rows are cleared first; otherwise a recreated view
            // would repeat every row.
            container.removeAllViews();
            Iterator<SettingEntry> iterator = entries.iterator();
            while (iterator.hasNext()) 
            {
                SettingEntry settingentry = iterator.next();
                view = layoutinflater.inflate(settingentry.getDescriptionResId(), container, false);
                container.addView(view);
                settingentry.createAdapter(this).create(view);
                // The tag is what isLastInGroup reads to map a row back to its entry.
                view.setTag(AppResources.Id.entry_holder_tag_id, settingentry);
            }
            container.setBackgroundColor(-1);
        }
    }
}
