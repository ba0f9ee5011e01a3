/*
 * Connects a SearchHistoryPresenter to its item view: it assigns the required history text view to
 * the presenter's field and sends debounced clicks on the item root to onSearchHistoryItemClick.
 * unbind reverses each step, clearing the field, the click listener and its own references.
 */
package com.velbeno.gifshow.widget.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class SearchHistoryAdapter$SearchHistoryPresenter_ViewBinding implements Unbinder {
    private SearchHistoryAdapter.SearchHistoryPresenter target;
    private View itemRootView;

    public SearchHistoryAdapter$SearchHistoryPresenter_ViewBinding(final SearchHistoryAdapter.SearchHistoryPresenter searchHistoryPresenter, View view) {
        this.target = searchHistoryPresenter;
        // The lookup also checks that the found view is a TextView before assigning it.
        searchHistoryPresenter.mHistoryNameView = Utils.findRequiredViewAsType(view, AppResources.Id.history_name, "field 'mHistoryNameView'", TextView.class);
        View findRequiredView = Utils.findRequiredView(view, AppResources.Id.item_root, "method 'onSearchHistoryItemClick'");
        this.itemRootView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                searchHistoryPresenter.onSearchHistoryItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Keeps a local reference so the presenter's field can still be cleared after this.target
        // is set to null.
        SearchHistoryAdapter.SearchHistoryPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mHistoryNameView = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
