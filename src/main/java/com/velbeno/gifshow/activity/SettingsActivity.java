package com.velbeno.gifshow.activity;

import android.os.Bundle;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.SettingsCallbacks;
import com.velbeno.gifshow.settings.SettingsFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.settings.entries.AboutUsEntry;
import com.velbeno.gifshow.settings.entries.AccountSecurityEntry;
import com.velbeno.gifshow.settings.entries.AutoSaveToLocalListener;
import com.velbeno.gifshow.settings.entries.BindPhoneEntry;
import com.velbeno.gifshow.settings.entries.ClickEntry;
import com.velbeno.gifshow.settings.entry.items.ContentEntry;
import com.velbeno.gifshow.settings.entries.FeedbackItem;
import com.velbeno.gifshow.settings.entries.LogoutItem;
import com.velbeno.gifshow.settings.entries.PrivateSettingsClickListener;
import com.velbeno.gifshow.settings.entries.SplitterItem;
import com.velbeno.gifshow.settings.entries.SwitchEntry;
import com.velbeno.gifshow.util.SwipeBinder;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends GifshowActivity {
    private BaseRecyclerFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        SettingsFragment fragment = new SettingsFragment();
        // List order is display order. Each SplitterItem starts a new visual group.
        List<SettingEntry> entries = new ArrayList<>();
        entries.add(new SplitterItem());
        entries.add(new BindPhoneEntry(this));
        entries.add(new AccountSecurityEntry(this));
        ClickEntry.ClickEntryBuilder privacyBuilder = new ClickEntry.ClickEntryBuilder().withEntry(AppResources.Drawable2.setting_icon_newversion_normal, getString(AppResources.StringRes.privacy_setting), AppResources.Drawable2.line_vertical_divider_50);
        PrivateSettingsClickListener privacyListener = new PrivateSettingsClickListener();
        // The activity must be set before the entry can be clicked, since the listener uses it.
        privacyListener.activity = this;
        entries.add(privacyBuilder.withClickListener(privacyListener).entry);
        entries.add(new SplitterItem());
        entries.add(new ContentEntry(fragment));
        // The checked state is read from currentUser once, when the screen is created, so
        // currentUser must be non-null here. Later changes made elsewhere are not shown until the
        // screen is created again.
        entries.add(new SwitchEntry.SwitchEntryBuilder().withEntry(AppResources.Drawable2.setting_icon_portfolio_normal, getString(AppResources.StringRes.auto_save_to_local), null, AppResources.Drawable2.line_vertical_divider_50).withListener(new AutoSaveToLocalListener()).withChecked(MainApplication.currentUser.isAutoSaveEnabled()).entry);
        entries.add(new SplitterItem());
        entries.add(new FeedbackItem(this));
        entries.add(new AboutUsEntry(this));
        entries.add(new LogoutItem());
        SettingsFragment configured = fragment.setEntries(entries);
        configured.titleRes = AppResources.StringRes.settings;
        configured.fragmentCallbacks = new SettingsCallbacks(fragment);
        this.settingsFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(16908290, this.settingsFragment).commit();
    }

    @Override
    public final String getUrl() {
        // Before onCreate has set the fragment, this returns "" and the page type below returns 0,
        // instead of throwing.
        return this.settingsFragment != null ? this.settingsFragment.getPageName() : "";
    }

    @Override
    public final int getPage() {
        return this.settingsFragment != null ? this.settingsFragment.getPageIndex() : 0;
    }
}
