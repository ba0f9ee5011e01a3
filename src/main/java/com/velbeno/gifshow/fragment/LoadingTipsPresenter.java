/*
 * Shows a recycler list's load states: full-view tips for empty, loading and load-failed over the
 * recycler view, plus a small loading footer for loading more rows. Each show call first clears
 * the tips that would clash with it, so showLoading removes the empty and failed tips and
 * showEmpty removes the loading indicators. Errors on an empty list get a failed tip whose retry
 * button calls back into the fragment; other errors go to ErrorHandler.
 */
package com.velbeno.gifshow.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.recycler.NoopStatusHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.widget.LoadingView;
import com.velbeno.retrofit.model.KwaiException;

public class LoadingTipsPresenter extends NoopStatusHelper {
    protected LoadingView loadingView;
    public RecyclerFragment<?> recyclerFragment;
    protected final View view;

    /**
     * The fragment's recycler view and adapter must already exist, since the footer's context
     * comes from the recycler view and the footer is added to the adapter here.
     */
    public LoadingTipsPresenter(RecyclerFragment<?> recyclerFragment) {
        this.recyclerFragment = recyclerFragment;
        this.view = recyclerFragment.getRecyclerView();
        this.loadingView = new LoadingView(this.view.getContext());
        this.loadingView.setLoadingSize(LoadingView.LoadingSize.SMALL);
        this.loadingView.showTitle(true, null);
        // The footer starts INVISIBLE (4), which keeps its layout space, until a non-empty load
        // shows it.
        this.loadingView.setVisibility(4);
        recyclerFragment.adapter.addFooterView(this.loadingView);
    }

    @Override
    public void showEmpty() {
        hideLoading();
        Tips.showTips(this.view, TipsType.EMPTY);
    }

    @Override
    public void hideEmpty() {
        Tips.hideTips(this.view, new TipsType[]{TipsType.EMPTY});
    }

    @Override
    public void showLoading(boolean isEmpty) {
        hideEmpty();
        onReloadRequested();
        // An empty list shows the full loading tip only while refresh is disabled; a non-empty
        // list shows the footer instead.
        if (isEmpty) {
            if (!this.recyclerFragment.isRefreshEnabled()) {
                Tips.showTips(this.view, TipsType.LOADING);
            }
        } else {
            this.loadingView.setVisibility(0);
        }
    }

    @Override
    public void hideLoading() {
        Tips.hideTips(this.view, new TipsType[]{TipsType.LOADING});
        this.loadingView.setVisibility(4);
    }

    @Override
    public void showNoMoreTips() {
    }

    @Override
    public void hideNoMoreTips() {
    }

    @Override
    public void showError(boolean isEmpty, Throwable throwable) {
        // Error code 13 is not reported
        if (!(throwable instanceof KwaiException) || ((KwaiException) throwable).mErrorCode != 13) {
            String msg;
            hideEmpty();
            if (throwable instanceof KwaiException) {
                msg = ((KwaiException) throwable).mErrorMessage;
            } else {
                msg = null;
            }
            // A failed load on a list with rows, or a load that was not from empty, goes to the
            // general error handler. For example, isEmpty true but modelAdapter holding items
            // still takes this branch.
            if (!isEmpty || !this.recyclerFragment.modelAdapter.isEmpty()) {
                ErrorHandler.handleError(MainApplication.getInstance(), throwable);
            } else {
                View errorView = Tips.showTips(this.view, TipsType.LOADING_FAILED);
                errorView.findViewById(AppResources.Id.retry_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        LoadingTipsPresenter.this.recyclerFragment.retry();
                    }
                });
                // The layout's default description is kept unless the exception carried a
                // non-empty message.
                if (!TextUtils.isEmpty(msg)) {
                    ((TextView) errorView.findViewById(AppResources.Id.description)).setText(msg);
                }
                ErrorHandler.handleReloginError(throwable, errorView);
            }
        }
    }

    @Override
    public void onReloadRequested() {
        Tips.hideTips(this.view, new TipsType[]{TipsType.LOADING_FAILED});
    }
}
