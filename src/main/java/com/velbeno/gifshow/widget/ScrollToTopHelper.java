/*
 * Scrolls a view and its descendants back to the top by walking the view tree from the given view.
 * A ScrollToTopTarget handles itself and ends the walk. Lists, recycler views, scroll views and
 * other ScrollingView implementations are scrolled, and as view groups they are still searched for
 * nested scrollers. For a ViewPager backed by a FragmentPagerAdapter or TabPagerAdapter, only the
 * current page's fragment view is followed. Any other group, including pagers with other adapters,
 * is searched child by child.
 */
package com.velbeno.gifshow.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.etsy.android.grid.StaggeredGridView;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.TabPagerAdapter;
import com.velbeno.utility.DisplayUtils;

public final class ScrollToTopHelper {
    public static void scrollToTop(View view) {
        View v = view;
        FragmentPagerAdapter fpAdapter;
        Fragment currentFragment;
        while (true) {
            // A target takes full charge, and its children are not visited.
            if (v instanceof ScrollToTopTarget) {
                ((ScrollToTopTarget) v).scrollToTop();
                return;
            }
            if (v instanceof ListView) {
                scrollListToTop((ListView) v);
            } else if (v instanceof RecyclerView) {
                scrollRecyclerToTop((RecyclerView) v);
            } else if (v instanceof ScrollView) {
                ((ScrollView) v).fullScroll(ScrollView.FOCUS_UP);
            } else if (v instanceof ScrollingView) {
                v.scrollTo(0, 0);
            }
            if (v instanceof ViewGroup) {
                if (v instanceof ViewPager) {
                    ViewPager pager = (ViewPager) v;
                    PagerAdapter adapter = pager.getAdapter();
                    int currentItem = pager.getCurrentItem();
                    // The current fragment's view replaces v and the loop continues, so other
                    // pages are left alone. A missing fragment or fragment view ends the walk.
                    if (adapter instanceof FragmentPagerAdapter) {
                        fpAdapter = (FragmentPagerAdapter) adapter;
                        currentFragment = fpAdapter.getItem(currentItem);
                        if (currentFragment != null) {
                            if (currentFragment.getView() != null) {
                                v = currentFragment.getView();
                                continue;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else if (adapter instanceof TabPagerAdapter) {
                        Fragment fragment = ((TabPagerAdapter) adapter).getFragment(currentItem);
                        if (fragment != null && fragment.getView() != null) {
                            v = fragment.getView();
                            continue;
                        } else {
                            return;
                        }
                    }
                }
                // Every child is walked recursively, which also reaches children of the lists and
                // recyclers scrolled above.
                ViewGroup vp = (ViewGroup) v;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    scrollToTop(vp.getChildAt(i));
                }
                return;
            }
            return;
        }
    }

    public static void scrollListToTop(AbsListView list) {
        // A zero-distance smooth scroll stops any fling still running. The same adapter is then
        // set again instead of scrolling.
        if (list instanceof StaggeredGridView) {
            list.smoothScrollBy(0, 0);
            list.setAdapter(list.getAdapter());
            return;
        }
        int count = list.getChildCount();
        if (count != 0) {
            // Divides the first visible position by the visible child count, using integer
            // division. With 10 rows showing from position 35 the result is 3, so the list jumps;
            // from position 29 it is 2, so the list scrolls smoothly.
            boolean isPositionTooLarge = list.getPositionForView(list.getChildAt(0)) / count > 2;
            if (isPositionTooLarge) {
                list.requestFocusFromTouch();
                list.smoothScrollBy(0, 0);
                list.setSelection(0);
                return;
            }
            list.smoothScrollToPosition(0);
        }
    }

    public static void scrollRecyclerToTop(RecyclerView recycler) {
        int count = recycler.getChildCount();
        if (count != 0) {
            // Same rule as for lists: when the first visible position is more than two screens'
            // worth of children down, the view jumps instead of scrolling smoothly.
            boolean isPositionTooLarge = recycler.getChildAdapterPosition(recycler.getChildAt(0)) / count > 2;
            if (isPositionTooLarge) {
                recycler.scrollToPosition(0);
                return;
            }
            RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                // Item 0 may already be the first visible item but be taller than the screen, with
                // its top off screen. Scrolling with offset 0 lines its top up with the list's
                // top.
                if (manager.findFirstVisibleItemPosition() == 0) {
                    View firstView = manager.getChildAt(0);
                    if (firstView != null && firstView.getHeight() > DisplayUtils.getScreenHeight(MainApplication.getInstance())) {
                        manager.scrollToPositionWithOffset(0, 0);
                        return;
                    }
                }
            }
            recycler.smoothScrollToPosition(0);
        }
    }
}
