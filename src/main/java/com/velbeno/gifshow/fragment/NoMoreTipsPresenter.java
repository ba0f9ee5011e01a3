/*
 * Adds a no-more-items footer to the fragment's list and removes it again. The footer view is
 * inflated on the first show and reused afterwards, so hiding before any show does nothing.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.utility.ViewUtils;

public class NoMoreTipsPresenter extends LoadingTipsPresenter {
    private View noMoreView;

    public NoMoreTipsPresenter(RecyclerFragment<?> recyclerFragment) {
        super(recyclerFragment);
    }

    @Override
    public void showNoMoreTips() {
        if (null == noMoreView) {
            noMoreView = ViewUtils.inflate(recyclerFragment.getRecyclerView(), AppResources.Layout2.no_more_tips);
        }
        recyclerFragment.adapter.addFooterView(noMoreView);
    }

    @Override
    public void hideNoMoreTips() {
        if (null != noMoreView) {
            recyclerFragment.adapter.removeFooterView(noMoreView);
        }
    }
}
