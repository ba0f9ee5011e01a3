/*
 * Shows empty, loading and error states for a RecyclerFragment inside one FrameLayout. That
 * container is added to the fragment's header/footer adapter as a header while a state is shown,
 * and removed when none is. Each state view is inflated once on first use, added to the container
 * and from then on only switched between visible and gone, so at most one is visible. The first
 * time a state is shown, its minimum height is computed on the next pre-draw and kept in minHeight
 * for later states.
 */
package com.velbeno.gifshow.search.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.NoopStatusHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.LoadingView;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.utility.StringUtils;

final class SearchUserStatusPresenter extends NoopStatusHelper {
    final RecyclerFragment fragment;
    private final FrameLayout container;
    private View emptyView;
    private View failedView;
    private View loadingView;
    int minHeight;

    SearchUserStatusPresenter(RecyclerFragment fragment) {
        this.fragment = fragment;
        this.container = new FrameLayout(fragment.getContext());
        // Pull-to-refresh is switched on as soon as this helper is created.
        this.fragment.getRefreshLayout().setEnabled(true);
    }

    @Override
    public final void showEmpty() {
        if (this.emptyView == null) {
            this.emptyView = LayoutInflater.from(this.fragment.getContext()).inflate(AppResources.Layout2.tips_empty, this.container, false);
            // -1 for width and height is MATCH_PARENT.
            this.container.addView(this.emptyView, -1, -1);
        }
        showOnly(this.emptyView);
    }

    @Override
    public final void hideEmpty() {
        hideView(this.emptyView);
    }

    @Override
    public final void showLoading(boolean clearList) {
        // Without clearList no loading view is shown and the current state stays.
        if (clearList) {
            if (this.loadingView == null) {
                this.loadingView = new LoadingView(this.fragment.getContext());
                ((LoadingView) this.loadingView).showTitle(true, "");
                this.container.addView(this.loadingView, -1, -1);
            }
            showOnly(this.loadingView);
        }
    }

    @Override
    public final void hideLoading() {
        hideView(this.loadingView);
    }

    @Override
    public final void hideAll() {
        // Passing null hides the container and takes it out of the adapter's headers.
        showOnly(null);
    }

    @Override
    public final void showNoMore() {
    }

    @Override
    public final boolean isShowingTips() {
        return false;
    }

    @Override
    public final void showError(boolean clearList, Throwable error) {
        // A KwaiException with error code 13 is ignored entirely; any other error clears the list,
        // refreshes the data source and shows the failure.
        if (!(error instanceof KwaiException) || ((KwaiException) error).mErrorCode != 13) {
            this.fragment.modelAdapter.clear();
            this.fragment.getDataSource().refresh();
            String description = null;
            if (error instanceof KwaiException) {
                description = ((KwaiException) error).mErrorMessage;
            }
            if (clearList) {
                if (this.failedView == null) {
                    this.failedView = LayoutInflater.from(this.fragment.getContext()).inflate(AppResources.Layout2.tips_loading_failed, this.container, false);
                    this.container.addView(this.failedView, -1, -1);
                    // The retry listener is attached once, when the failed view is first inflated.
                    this.failedView.findViewById(AppResources.Id.retry_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            SearchUserStatusPresenter.this.fragment.retry();
                        }
                    });
                }
                View errorView = this.failedView;
                showOnly(errorView);
                // Without a server message, the layout's own text stays.
                if (!StringUtils.isEmpty((CharSequence) description)) {
                    ((TextView) errorView.findViewById(AppResources.Id.description)).setText(description);
                }
            } else {
                // Without clearList the server message appears as a toast; if the failed view was
                // never inflated, failedView is null and showOnly hides the container instead.
                showOnly(this.failedView);
                ToastUtil.alert(description);
            }
        }
    }

    private static void hideView(View v) {
        // 0 is View.VISIBLE and 8 is View.GONE; null views and views already hidden are left
        // alone.
        if (v != null && v.getVisibility() == 0) {
            v.setVisibility(8);
        }
    }

    private void showOnly(final View view) {
        if (view == null) {
            this.container.setVisibility(8);
            if (this.fragment.adapter.containsHeader(this.container)) {
                this.fragment.adapter.removeHeaderView(this.container);
            }
            return;
        }
        this.container.setVisibility(0);
        if (!this.fragment.adapter.containsHeader(this.container)) {
            this.fragment.adapter.addHeaderView(this.container);
        }
        // The recycler height is known only after layout, so minHeight is measured once, on the
        // next pre-draw; later calls reuse the stored value.
        if (this.minHeight <= 0) {
            final ViewTreeObserver vto = this.fragment.getRecyclerView().getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // Removed first so the measurement runs only once.
                    vto.removeOnPreDrawListener(this);
                    int platformListItemHeight = SearchUserStatusPresenter.this.fragment.getResources().getDimensionPixelSize(AppResources.Dimen.add_fiend_list_item_height);
                    // Fill the space left below the platform rows, but never less than four rows.
                    int availableHeight = 0;
                    if (SearchUserStatusPresenter.this.fragment.modelAdapter instanceof SearchRecommendUserAdapter) {
                        // With a recycler height of 1200px, three platforms and 150px rows, 1200 -
                        // 4 * 150 = 600, and four rows is also 600, so minHeight is 600; for other
                        // adapters availableHeight stays 0 and the height of four rows is used.
                        availableHeight = SearchUserStatusPresenter.this.fragment.getRecyclerView().getHeight() - ((((SearchRecommendUserAdapter) SearchUserStatusPresenter.this.fragment.modelAdapter).getPlatformCount() + 1) * platformListItemHeight);
                    }
                    SearchUserStatusPresenter.this.minHeight = Math.max(availableHeight, platformListItemHeight * 4);
                    view.setMinimumHeight(SearchUserStatusPresenter.this.minHeight);
                    return true;
                }
            });
        } else {
            view.setMinimumHeight(this.minHeight);
        }
        // Only the requested child stays visible; every other state view in the container is set
        // to gone.
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            if (child == view) {
                child.setVisibility(0);
            } else {
                child.setVisibility(8);
            }
        }
    }
}
