/*
 * Home-page variant of the empty-friends tips with the follow prompt text. It shows its "no more"
 * state as a footer view on the recycler adapter.
 */
package com.velbeno.gifshow.fragment;

import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.utility.ViewUtils;

public final class FollowPromptTips extends EmptyFriendsTipsHelper {
    private View noMoreTipsView;

    public FollowPromptTips(RecyclerFragment<?> fragment) {
        super(fragment, AppResources.StringRes.pymk_home_follow_prompt);
    }

    @Override
    public final void showNoMoreTips() {
        // The footer is inflated once and reused, so show and hide add and remove the same view
        // instance.
        if (this.noMoreTipsView == null) {
            this.noMoreTipsView = ViewUtils.inflate(this.recyclerFragment.getRecyclerView(), AppResources.Layout.no_more_tips);
        }
        this.recyclerFragment.adapter.addFooterView(this.noMoreTipsView);
    }

    @Override
    public final void hideNoMoreTips() {
        if (this.noMoreTipsView != null) {
            this.recyclerFragment.adapter.removeFooterView(this.noMoreTipsView);
        }
    }
}
