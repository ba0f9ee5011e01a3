package com.velbeno.gifshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.fragment.ContactsListFragment;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * Lists the friends found among the phone contacts.
 */
public class ContactsListActivity extends ContentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
        actionBar.leftButtonDoBackPressed = true;
        actionBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.contacts);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.contacts_list;
    }

    @Override
    protected final int getFragmentContainerId() {
        return AppResources.Id.fragment_container;
    }

    @Override
    protected final Fragment createFragment() {
        return new ContactsListFragment();
    }

    @Override
    public final String getUrl() {
        return "ks://contacts";
    }
}
