/*
 * Hosts the search history pages as two tabs, users first and tags second. It passes its
 * SearchHistoryListener to each page as that page is bound, and it delegates retry, page name and
 * tab tag to the page currently shown. When no page exists yet, it answers with fixed fallback
 * values: for the tab tag, it picks the fallback from the selected tab index.
 */
package com.velbeno.gifshow.search.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.TabDelegate;
import com.velbeno.gifshow.fragment.a.Retryable;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.widget.search.SearchHistoryListener;
import com.velbeno.gifshow.widget.search.SearchResultFragment;
import com.velbeno.gifshow.widget.search.SearchTabPage;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryFragment extends TabHostFragment implements SearchTabPage {
    /**
     * This field is copied into each page during onBindFragment. A listener set after a page has
     * been bound does not reach that page until it is bound again.
     */
    protected SearchHistoryListener searchListener;

    @Override
    protected final int getLayoutResId() {
        return AppResources.Layout.fragment_search_history_tab;
    }

    @Override
    public final String getPageName() {
        // The current page must be a BaseRecyclerFragment for this cast. With no current page, the
        // fixed history URI is returned.
        BaseRecyclerFragment currentFragment = (BaseRecyclerFragment) getCurrentFragment();
        return currentFragment == null ? "ks://search/history" : currentFragment.getPageName();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.tabLayout.setMode(1);
    }

    @Override
    public final List<TabDelegate> getTabItems() {
        List<TabDelegate> tabs = new ArrayList();
        // The order of the tabs matters: index 0 is users and index 1 is tags, which the fallback
        // in getTabTag relies on.
        tabs.add(new TabDelegate(createTabView(AppResources.StringRes.user), SearchUserFragment.class, null) {
            @Override
            public final void onBindFragment(int position, Fragment fragment) {
                SearchResultFragment searchResultFragment = (SearchUserFragment) fragment;
                // The default binding runs first, and then the page gets this fragment's current
                // listener.
                super.onBindFragment(position, fragment);
                searchResultFragment.searchListener = SearchHistoryFragment.this.searchListener;
            }
        });
        tabs.add(new TabDelegate(createTabView(AppResources.StringRes.tag), SearchTagFragment.class, null) {
            @Override
            public final void onBindFragment(int position, Fragment fragment) {
                SearchResultFragment searchResultFragment = (SearchTagFragment) fragment;
                super.onBindFragment(position, fragment);
                searchResultFragment.searchListener = SearchHistoryFragment.this.searchListener;
            }
        });
        return tabs;
    }

    /**
     * Inflates the shared tab item layout and shows the title on its text view. It also passes the
     * same title, as a string, to the TabView that wraps it.
     */
    private PagerSlidingTabStrip.TabView createTabView(int titleRes) {
        View tabItemView = DisplayUtils.inflate(getActivity(), AppResources.Layout.ks_tab_item);
        PagerSlidingTabStrip.TabView tabView = new PagerSlidingTabStrip.TabView(getString(titleRes), tabItemView);
        ((TextView) tabItemView.findViewById(AppResources.Id.tab_text)).setText(titleRes);
        return tabView;
    }

    public final void setSearchListener(SearchHistoryListener searchHistoryListener) {
        this.searchListener = searchHistoryListener;
    }

    @Override
    public final void retry() {
        // The current page must implement Retryable. With no current page, nothing is retried.
        if (getCurrentFragment() != null) {
            ((Retryable) getCurrentFragment()).retry();
        }
    }

    @Override
    public final String getTabTag() {
        Fragment currentFragment = getCurrentFragment();
        // When a page exists, its own tag is used. Otherwise the selected index decides: 0 gives
        // the user tag, and any other index gives the tag tag.
        return currentFragment == null ? getCurrentItem() == 0 ? "search_user_tab" : "search_tag_tab" : ((SearchTabPage) currentFragment).getTabTag();
    }
}
