/*
 * Tips presenter for friend lists that shows an empty-state view with caller-chosen text over the
 * list view. The view is built lazily and shared by show and hide.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.utility.ViewUtils;

public final class FriendsEmptyTips extends NoMoreTipsPresenter {
    private final Activity activity;
    private int emptyTextRes;
    private View emptyView;

    public FriendsEmptyTips(RecyclerFragment<?> fragment, int emptyTextRes) {
        super(fragment);
        this.emptyTextRes = emptyTextRes;
        this.activity = fragment.getActivity();
    }

    @Override
    public final void showEmpty() {
        ensureEmptyView();
        // The loading tip is hidden first so it does not stay up beside the empty view.
        hideLoading();
        Tips.showTipsView(this.view, this.emptyView);
    }

    private void ensureEmptyView() {
        // The view is inflated once, using a new FrameLayout as parent, and its detail text is set
        // from emptyTextRes.
        if (this.emptyView == null) {
            this.emptyView = ViewUtils.inflate(new FrameLayout(this.activity), AppResources.Layout.friends_list_empty);
            ((TextView) this.emptyView.findViewById(AppResources.Id.detail)).setText(this.emptyTextRes);
        }
    }

    @Override
    public final void hideEmpty() {
        // The view is ensured here as well, so hideTipsView always gets a non-null view, even
        // before showEmpty has ever run.
        ensureEmptyView();
        Tips.hideTipsView(this.view, this.emptyView);
    }
}
