/*
 * Shows the suggested-users list: onCreate sets a titled container layout, binds views, adds swipe
 * support, sets the back icon and title on the action bar, then places a RecommendUsersFragment in
 * the content area.
 */
package com.velbeno.gifshow.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.RecommendUsersFragment;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class RecommendUsersActivity extends GifshowActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.Layout2.fragment_container_with_title);
        ButterKnife.bind(this);
        SwipeBinder.attachSwipeLayout(this);
        ((KwaiActionBar) findViewById(AppResources.Id.title_root)).configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.suggested_users);
        RecommendUsersFragment recommendUsersFragment = new RecommendUsersFragment();
        // replace leaves this fragment as the only one in the container.
        getSupportFragmentManager().beginTransaction().replace(AppResources.Id.content_fragment, recommendUsersFragment).commit();
    }

    @Override
    public final String getUrl() {
        // Url and page number are fixed, independent of the fragment's state.
        return "ks://recommendusers";
    }

    @Override
    public final int getPage() {
        return 22;
    }
}
