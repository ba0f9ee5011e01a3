/*
 * Hosts the reminder tab fragment directly in the window's content view and takes its url and page
 * number from that fragment, which is created once per activity instance.
 */
package com.velbeno.gifshow.activity;

import android.os.Bundle;

import com.velbeno.gifshow.fragment.ReminderTabHostFragment;
import com.velbeno.gifshow.util.SwipeBinder;

public class ReminderActivity extends GifshowActivity {
    private ReminderTabHostFragment reminderFragment = new ReminderTabHostFragment();

    @Override
    public final String getUrl() {
        return this.reminderFragment == null ? "ks://reminder" : this.reminderFragment.getPageName();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SwipeBinder.attachSwipeLayout(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, this.reminderFragment).commit();
    }

    @Override
    public final int getPage() {
        return this.reminderFragment == null ? 0 : this.reminderFragment.getPage();
    }
}
