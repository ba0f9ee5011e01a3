/*
 * Builds the privacy settings screen from a fixed list of entries and hosts it in a
 * SettingsFragment. In display order, onCreate adds a splitter, switches for private location and
 * private user, the stranger comment and stranger message items, a second splitter and a blacklist
 * entry. It then places the fragment in the window's content view. getPage and getUrl pass on
 * whatever the fragment reports.
 */
package com.velbeno.gifshow.activity;

import android.os.Bundle;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.SettingsFragment;
import com.velbeno.gifshow.settings.SocialPrivacyPresenter;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.settings.entries.BlacklistClickListener;
import com.velbeno.gifshow.settings.entries.ClickEntry.ClickEntryBuilder;
import com.velbeno.gifshow.settings.entries.PrivateLocationListener;
import com.velbeno.gifshow.settings.entries.PrivateUserListener;
import com.velbeno.gifshow.settings.entries.SplitterItem;
import com.velbeno.gifshow.settings.entries.StrangerCommentItem;
import com.velbeno.gifshow.settings.entries.StrangerMessageItem;
import com.velbeno.gifshow.settings.entries.SwitchEntry.SwitchEntryBuilder;
import com.velbeno.gifshow.util.SwipeBinder;

import java.util.ArrayList;
import java.util.List;

public class PrivateSettingsActivity extends GifshowActivity {
    /**
     * Null until onCreate runs, so getPage and getUrl return 0 and "" before then.
     */
    private BaseRecyclerFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        SettingsFragment fragment = new SettingsFragment();
        List<SettingEntry> entries = new ArrayList();
        entries.add(new SplitterItem());
        // Each switch starts from the current user's stored flag, so MainApplication.currentUser
        // must be set when this screen opens.
        SwitchEntryBuilder locationBuilder = new SwitchEntryBuilder().withEntry(0, getString(StringRes.set_private_location), getString(StringRes.private_location_prompt), 0);
        PrivateLocationListener locationListener = new PrivateLocationListener();
        // Both switch listeners receive the activity and a SocialPrivacyPresenter as their logger,
        // while the blacklist listener receives only the activity.
        locationListener.activity = this;
        locationListener.logger = new SocialPrivacyPresenter(this);
        entries.add(locationBuilder.withListener(locationListener).withChecked(MainApplication.currentUser.isPrivateLocation()).entry);
        SwitchEntryBuilder privacyBuilder = new SwitchEntryBuilder().withEntry(0, getString(StringRes.set_private_user), getString(StringRes.private_user_prompt), 0);
        PrivateUserListener privacyListener = new PrivateUserListener();
        privacyListener.logger = new SocialPrivacyPresenter(this);
        privacyListener.activity = this;
        entries.add(privacyBuilder.withListener(privacyListener).withChecked(MainApplication.currentUser.isPrivateUser()).entry);
        entries.add(new StrangerCommentItem(this));
        entries.add(new StrangerMessageItem(this));
        entries.add(new SplitterItem());
        ClickEntryBuilder blackListBuilder = new ClickEntryBuilder().withEntry(0, getString(StringRes.black_list), 0);
        BlacklistClickListener blackListListener = new BlacklistClickListener();
        blackListListener.activity = this;
        entries.add(blackListBuilder.withClickListener(blackListListener).entry);
        fragment.setEntries(entries);
        fragment.titleRes = StringRes.privacy_setting;
        this.settingsFragment = fragment;
        // The fragment goes into android.R.id.content, so this activity sets no layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, this.settingsFragment).commit();
    }

    @Override
    public final int getPage() {
        return this.settingsFragment != null ? this.settingsFragment.getPageIndex() : 0;
    }

    @Override
    public final String getUrl() {
        return this.settingsFragment != null ? this.settingsFragment.getPageName() : "";
    }
}
