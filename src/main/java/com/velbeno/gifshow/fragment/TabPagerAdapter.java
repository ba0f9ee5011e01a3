/*
 * Builds each tab's fragment from its TabDelegate on demand and removes it when the pager drops
 * that page, keeping its saved instance state by position so it comes back as it was. Adds and
 * removes between startUpdate and finishUpdate go into one shared transaction, which finishUpdate
 * commits and runs right away. The primary fragment alone gets menu and user visibility, and it is
 * what getDefaultFragment returns. Tab titles and ids for the tab strip come from the delegates'
 * tab info.
 */
package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.log.FragmentFactory;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabView.TabProvider, FragmentFactory {
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Fragment arguments keyed by position, filled by setFragments.
     */
    public SparseArray<Bundle> delegateArgs;
    public final List<TabDelegate> delegates;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Live fragments keyed by position; destroyItem removes an entry and instantiateItem adds one.
     */
    private SparseArray<Fragment> fragments = new SparseArray();
    /**
     * Instance state of removed fragments by position, restored the next time that page is
     * created.
     */
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray();
    private int selectedPosition;
    private Fragment currentFragment = null;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.delegates = new ArrayList();
        this.delegateArgs = new SparseArray();
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public final Fragment getDefaultFragment() {
        return this.currentFragment;
    }

    @Override
    public final Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = this.fragments.get(position);
        if (fragment != null) {
            // A fragment that is still alive is rebound to its delegate and returned without a
            // transaction.
            this.delegates.get(position).onBindFragment(position, fragment);
        } else {
            // One transaction is opened lazily and shared by instantiateItem and destroyItem until
            // finishUpdate passes it on and clears it.
            if (this.fragmentTransaction == null) {
                this.fragmentTransaction = this.fragmentManager.beginTransaction();
            }
            // Fragments are created by class name with the arguments stored for that position.
            fragment = Fragment.instantiate(this.context, this.delegates.get(position).fragmentClass.getName(), this.delegateArgs.get(position));
            this.delegates.get(position).onBindFragment(position, fragment);
            Fragment.SavedState fss = this.savedStates.get(position);
            // State saved when this page was destroyed is handed back before the fragment is
            // added.
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
            // New fragments start without menu or user visibility. Only the current one, set in
            // setPrimaryItem, gets both.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            this.fragments.put(position, fragment);
            // The add is only queued here; it happens when finishUpdate commits.
            this.fragmentTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }

    @Override
    public final int getCount() {
        return this.delegates.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (this.fragmentTransaction == null) {
            this.fragmentTransaction = this.fragmentManager.beginTransaction();
        }
        // State is saved before the remove, so coming back to this page restores it.
        this.savedStates.put(position, this.fragmentManager.saveFragmentInstanceState(f));
        this.fragments.remove(position);
        this.fragmentTransaction.remove(f);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (this.fragmentTransaction != null) {
            // Running pending transactions right after commit creates the new fragments' views
            // now, which isViewFromObject depends on.
            this.fragmentTransaction.commit();
            this.fragmentTransaction = null;
            // An IllegalStateException from executePendingTransactions is printed and ignored.
            try {
                this.fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Visibility flags change only when the primary fragment changes; the old one loses menu
        // and user visibility and the new one gains both.
        if (fragment != this.currentFragment) {
            if (this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentFragment = fragment;
            this.selectedPosition = position;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their fragment's root view, so the fragment's view must already
        // exist.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final Parcelable saveState() {
        // Nothing is saved or restored through the pager, so savedStates lasts only as long as
        // this adapter object.
        return null;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final String getPageTitle(int position) {
        PagerSlidingTabStrip.TabView info = getTabView(position);
        // An empty string is returned for an index out of range or a tab without a title.
        return info == null ? "" : info.title == null ? "" : info.title;
    }

    @Override
    public final PagerSlidingTabStrip.TabView getTabView(int index) {
        // Any index outside 0..size-1 gives null, and callers then use their defaults.
        if (!this.delegates.isEmpty() && index >= 0 && index < this.delegates.size()) {
            return this.delegates.get(index).tabInfo;
        }
        return null;
    }

    @Override
    public final String getTabId(int index) {
        PagerSlidingTabStrip.TabView info = getTabView(index);
        return info == null ? null : info.id;
    }

    public final void setFragments(List<TabDelegate> delegates) {
        // The list is cleared first, so base is always 0 and each delegate's args go in at its own
        // index. A null argument throws only after the clear.
        this.delegates.clear();
        if (delegates == null) {
            throw new RuntimeException("delegates should not be null for setFragments()");
        }
        int base = this.delegates.size();
        int endIndex = base + delegates.size();
        for (int i = base; i < endIndex; i++) {
            this.delegateArgs.put(i, delegates.get(i - base).args);
        }
        this.delegates.addAll(delegates);
        // The pager is told to rebuild its pages from the new delegate list.
        notifyDataSetChanged();
    }
}
