/*
 * Describes one pager tab: its tab-strip info, the fragment class to create, and the arguments
 * handed to that fragment.
 */
package com.velbeno.gifshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;

public class TabDelegate<T extends Fragment> {
    Class<T> fragmentClass;
    public PagerSlidingTabStrip.TabView tabInfo;
    Bundle args;

    public TabDelegate(PagerSlidingTabStrip.TabView tabInfo, Class<T> cls, Bundle args) {
        this.tabInfo = tabInfo;
        this.fragmentClass = cls;
        this.args = args;
    }

    /**
     * Called by the adapter each time a fragment is bound to its position, both when it is newly
     * created and when it is reused. The default does nothing.
     */
    public void onBindFragment(int position, T fragment) {
    }
}
