/*
 * Connects a ClearHistoryPresenter to its item view: it looks up the required item root, sends
 * each debounced click to onClearSearchHistoryClick, and on unbind removes the click listener and
 * drops both references.
 */
package com.velbeno.gifshow.widget.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class SearchHistoryAdapter$ClearHistoryPresenter_ViewBinding implements Unbinder {
    private SearchHistoryAdapter.ClearHistoryPresenter target;
    private View itemRootView;

    public SearchHistoryAdapter$ClearHistoryPresenter_ViewBinding(final SearchHistoryAdapter.ClearHistoryPresenter clearHistoryPresenter, View view) {
        this.target = clearHistoryPresenter;
        // The description string names the bound method in the error raised when the view is
        // missing.
        View findRequiredView = Utils.findRequiredView(view, AppResources.Id.item_root, "method 'onClearSearchHistoryClick'");
        this.itemRootView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                clearHistoryPresenter.onClearSearchHistoryClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the target is nulled on the first one.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemRootView.setOnClickListener(null);
        this.itemRootView = null;
    }
}
