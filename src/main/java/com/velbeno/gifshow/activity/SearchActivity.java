package com.velbeno.gifshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velbeno.gifshow.search.SearchFragment;
import com.velbeno.gifshow.util.SwipeBinder;

public class SearchActivity extends GifshowActivity {
    private SearchFragment searchFragment = new SearchFragment();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        // 16908290 is android.R.id.content, the root content view of the activity.
        getSupportFragmentManager().beginTransaction().replace(16908290, this.searchFragment).commit();
    }

    @Override
    public final String getUrl() {
        // searchFragment is created when the field is initialised, so this never sees null.
        return this.searchFragment.getPageUrl();
    }

    @Override
    public final int getPage() {
        return this.searchFragment.getPageType();
    }

    @Override
    public void onBackPressed() {
        // The search layout gets the back press first. The activity only closes if that layout
        // does not use it.
        if (!this.searchFragment.mSearchLayout.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final int getActionBarStyle() {
        return 8;
    }
}
