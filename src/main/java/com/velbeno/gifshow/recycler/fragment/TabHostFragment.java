/*
 * Abstract tab host that feeds the delegates from getTabItems into a ViewPager, through a
 * TabPagerAdapter over the child fragment manager, and binds a PagerSlidingTabStrip to that pager.
 * The starting tab is a position saved in the arguments if there is one. Failing that, it is the
 * tab whose id matches selectedTabKey or initialTabIndex, and tab 0 if nothing matches. On a page
 * change, the tab being left gets finishLoading and the new tab gets refresh, and the event is
 * then forwarded to pageChangeListener. Show reports go to the current child tab instead of to
 * this fragment.
 */
package com.velbeno.gifshow.recycler.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.fragment.Refreshable;
import com.velbeno.gifshow.fragment.TabDelegate;
import com.velbeno.gifshow.fragment.TabPagerAdapter;
import com.velbeno.gifshow.fragment.a.Retryable;
import com.velbeno.gifshow.log.LogStateListener;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;

import java.util.List;

/**
 * 一层Fragment的切换器(使用PagerSlidingTabStrip控制)
 * A layer of Fragment switcher (controlled by PagerSlidingTabStrip)
 */

public abstract class TabHostFragment extends BaseRecyclerFragment implements Retryable {

    public abstract List<TabDelegate> getTabItems();

    protected abstract int getLayoutResId();

    protected final void setOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * 默认选中Tab
     * The default selected Tab
     */
    protected int initialTabIndex = -1;

    /**
     * 当前选中的Tab
     * The currently selected Tab
     */
    public String selectedTabKey = null;

    /**
     * 最后选中的Tab位置
     * The last selected tab position
     */
    int currentTabIndex;

    /**
     * Tab的Adapter
     * Tab Adapter
     */
    TabPagerAdapter tabAdapter;

    protected PagerSlidingTabStrip tabLayout;

    protected ViewPager viewPager;

    private View rootView;

    /**
     * An explicit selectedTabKey wins. Otherwise initialTabIndex is turned into that tab's id.
     * With neither, the key is empty, and findInitialTabIndex treats that as no match.
     */
    private String getSelectedTabKey() {
        if (!TextUtils.isEmpty(selectedTabKey)) {
            return selectedTabKey;
        } else if (initialTabIndex >= 0) {
            return getTabTitle(initialTabIndex);
        }
        return "";
    }

    /**
     * 根据getSelectedTabKey()找到默认的Tab的位置
     * Find the default Tab position according to getSelectedTabKey()
     * 如果没有一个匹配,它选择第一个选项卡
     * If none match, it selects the first tab
     */
    private int findInitialTabIndex() {
        // Compares the key with each delegate's tabInfo.id in order and takes the first match. A
        // missing adapter, an empty key or no match gives 0. For example, key "b" with ids
        // ["a","b"] gives 1.
        if (tabAdapter == null || getSelectedTabKey() == null) {
            return 0;
        }
        String firstTabKey = getSelectedTabKey();
        int i = -1;
        if (tabAdapter.delegates != null && !TextUtils.isEmpty(firstTabKey)) {
            for (int index = 0; index < tabAdapter.delegates.size(); index++) {
                TabDelegate delegate = tabAdapter.delegates.get(index);
                if (delegate != null && delegate.tabInfo != null && firstTabKey.equals(delegate.tabInfo.id)) {
                    i = index;
                    break;
                }
            }
        }

        if (i >= 0) {
            return i;
        }
        return 0;
    }

    public final void setInitialTabIndex(int index) {
        initialTabIndex = index;
    }

    protected final String getTabTitle(int index) {
        return tabAdapter.getTabId(index);
    }

    /**
     * The id of the tab shown.
     */
    public final String getCurrentTabId() {
        // Goes through getCurrentItem, so before the pager exists this is the initial tab's id.
        return getTabTitle(getCurrentItem());
    }

    protected final PagerSlidingTabStrip.TabView getTabView(int index) {
        return tabAdapter.getTabView(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment's own resume report is off, so the show is sent for the visible child tab
        // when that tab is a LogStateListener.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof LogStateListener) {
            ((LogStateListener) getCurrentFragment()).reportShow(1);
        }
    }

    @Override
    protected final boolean shouldReportOnResume() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must contain views with the ids tabs and view_pager. The adapter is
        // attached to the pager first and filled with delegates afterwards.
        tabLayout = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());

        List<TabDelegate> delegates = getTabItems();
        viewPager.setAdapter(tabAdapter);

        if (delegates != null && !delegates.isEmpty()) {
            tabAdapter.setFragments(delegates);
            tabAdapter.notifyDataSetChanged();
            currentTabIndex = findInitialTabIndex();

            // A saved position in the arguments overrides the key lookup and is applied without
            // animation. currentTabIndex then takes the position the pager actually selected. With
            // no delegates, no tab is selected and the strip is bound to an empty pager.
            if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
                viewPager.setCurrentItem(getArguments().getInt("last_selected_item_pos"), false);
                currentTabIndex = viewPager.getCurrentItem();
            } else {
                viewPager.setCurrentItem(currentTabIndex);
            }
        }
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(pageListener);
    }

    @Override
    public void retry() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof Retryable) {
            ((Retryable) fragment).retry();
        }
    }

    /**
     * A non-null state is merged into the bundle already stored for that position, with new keys
     * overwriting old ones. It is stored back and getFragment is called before the switch. A null
     * state just switches without animation.
     */
    public final void selectTabWithState(int position, Bundle newState) {
        TabPagerAdapter pagerAdapter = this.tabAdapter;
        if (newState != null) {
            // 与已保存的状态合并
            // Merge with the already saved state
            Bundle savedState = pagerAdapter.delegateArgs.get(position);
            if (savedState != null) {
                savedState.putAll(newState);
                newState = savedState;
            }
            pagerAdapter.delegateArgs.put(position, newState);
            pagerAdapter.getFragment(position);
        }

        this.viewPager.setCurrentItem(position, false);
    }

    public void selectTab(int position) {
        this.viewPager.setCurrentItem(position, false);
    }

    /**
     * 当前页数
     * current page number
     */
    public final int getCurrentItem() {
        // Before the pager exists, this falls back to the initial tab found from the key.
        return this.viewPager != null ? this.viewPager.getCurrentItem() : findInitialTabIndex();
    }

    public final PagerSlidingTabStrip getTabLayout() {
        return tabLayout;
    }

    public final Fragment getFragment(int position) {
        return tabAdapter == null ? null : tabAdapter.getFragment(position);
    }

    /**
     * 当前页
     * current page
     */
    public final Fragment getCurrentFragment() {
        return getFragment(getCurrentItem());
    }

    public final void setTabs(List<TabDelegate> delegates) {
        // setFragments notifies the pager adapter; the tab strip is notified next.
        tabAdapter.setFragments(delegates);
        tabLayout.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("last_selected_item_pos", getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reselects the position that onSaveInstanceState wrote, merging the whole saved
            // bundle into that tab's arguments. A value of -1 means no position was saved.
            int currentTabIndex = savedInstanceState.getInt("last_selected_item_pos", -1);
            if (currentTabIndex != -1) {
                selectTabWithState(currentTabIndex, savedInstanceState);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Optional outside listener. pageListener forwards all three callbacks to it after its own
     * handling.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int pixelOffset) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, pixelOffset);
            }
        }

        @Override
        public void onPageSelected(int tabIndex) {
            // currentTabIndex still holds the previous tab at this point, so finishLoading reaches
            // the tab being left and refresh reaches the new one. Only after both is the index
            // updated.
            Fragment fragment = tabAdapter.getFragment(currentTabIndex);
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).finishLoading();
            }

            fragment = tabAdapter.getFragment(tabIndex);
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }

            if (currentTabIndex != tabIndex) {
                currentTabIndex = tabIndex;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(tabIndex);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
}
