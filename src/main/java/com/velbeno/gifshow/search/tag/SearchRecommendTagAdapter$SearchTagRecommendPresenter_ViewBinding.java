/*
 * Connects SearchTagRecommendPresenter to its row. It stores the tag text view and the row root
 * into the presenter, and sends taps on the root to onTagItemClick through a
 * DebouncingOnClickListener. The root is also kept in itemRootView so that unbind can remove that
 * listener.
 */
package com.velbeno.gifshow.search.tag;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class SearchRecommendTagAdapter$SearchTagRecommendPresenter_ViewBinding implements Unbinder {
    private SearchRecommendTagAdapter.SearchTagRecommendPresenter target;
    private View itemRootView;

    public SearchRecommendTagAdapter$SearchTagRecommendPresenter_ViewBinding(final SearchRecommendTagAdapter.SearchTagRecommendPresenter target, View source) {
        this.target = target;
        target.mTagView = Utils.findRequiredViewAsType(source, AppResources.Id.tag_tv, "field 'mTagView'", TextView.class);
        View view = Utils.findRequiredView(source, AppResources.Id.item_root, "field 'mItem' and method 'onTagItemClick'");
        target.mItem = view;
        this.itemRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onTagItemClick();
            }
        });
    }

    /**
     * Unbinding twice throws. The first call clears the presenter's fields and the root's click
     * listener, so a detached row no longer calls back into the presenter.
     */
    @Override
    public void unbind() {
        SearchRecommendTagAdapter.SearchTagRecommendPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTagView = null;
        target.mItem = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
