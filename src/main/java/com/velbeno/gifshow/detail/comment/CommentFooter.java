/*
 * Manages the loading, empty, no-more and error states of the comment list. The constructor adds
 * two hidden footer views to the fragment's adapter: a "no more comments" row and a tips stub.
 * Once setupLoadingView has run, loadingMode is true and the state methods switch from
 * LoadingTipsPresenter's defaults to a small in-list loading title and the tips view.
 * CommentFragment.createStatusHelper calls setupLoadingView straight after construction. Errors
 * are handed to ErrorHandler, and reload requests do nothing.
 */
package com.velbeno.gifshow.detail.comment;

import android.view.View;
import android.widget.FrameLayout;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.widget.LoadingView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;

public final class CommentFooter extends LoadingTipsPresenter {
    private View noMoreView;
    private View tipsView;
    /**
     * Stays false until setupLoadingView runs. It decides whether each state override uses the
     * in-list views or defers to the parent.
     */
    private boolean loadingMode;

    public CommentFooter(CommentFragment fragment) {
        super(fragment);
        this.noMoreView = ViewUtils.inflate(fragment.getRecyclerView(), AppResources.Layout2
                .list_item_no_more_comment_list);
        this.tipsView = ViewUtils.inflate(fragment.getRecyclerView(), AppResources.Layout2.photo_tips_stub);
        // The "no more" row is added before the tips view, so it sits above it among the footers.
        // Both start hidden until a state method shows them.
        fragment.adapter.addFooterView(noMoreView);
        noMoreView.setVisibility(View.GONE);
        fragment.adapter.addFooterView(tipsView);
        tipsView.setVisibility(View.GONE);
    }

    public final void setupLoadingView() {
        this.loadingMode = true;
        if (loadingMode) {
            loadingView.setLoadingSize(LoadingView.LoadingSize.SMALL);
            // Shrinks the progress indicator to 30dp square with a 10dp top margin so it fits
            // inside a list footer row.
            FrameLayout.LayoutParams progressParam = (FrameLayout.LayoutParams) loadingView.findViewById(AppResources
                    .Id.progress_large).getLayoutParams();
            if (progressParam != null) {
                progressParam.height = DisplayUtils.dipToPixel(MainApplication.getInstance(), 30.0f);
                progressParam.width = DisplayUtils.dipToPixel(MainApplication.getInstance(), 30.0f);
                progressParam.topMargin = DisplayUtils.dipToPixel(MainApplication.getInstance(), 10.0f);
            }
        } else {
            loadingView.setLoadingSize(LoadingView.LoadingSize.LARGE);
        }
        // Pads the stub's bottom by the photo_editor_holder_height dimension less 1dp. For
        // example, a 96px holder at density 2 gives 96 - 2 = 94px.
        loadingView.findViewById(AppResources.Id.stub).setPadding(0, 0, 0, recyclerFragment.getActivity()
                .getResources().getDimensionPixelOffset(AppResources.Dimen.photo_editor_holder_height) -
                DisplayUtils.dipToPixel(MainApplication.getInstance(), 1.0f));
    }

    @Override
    public final void showLoading(boolean requestFocus) {
        if (!loadingMode) {
            super.showLoading(requestFocus);
        } else {
            // Hides the tips first, so the tips and the loading title are never visible together.
            hideEmpty();
            loadingView.showTitle(true, null);
        }
    }

    @Override
    public final void hideLoading() {
        if (!loadingMode) {
            super.hideLoading();
        } else {
            loadingView.showTitle(false, null);
        }
    }

    @Override
    public final void showEmpty() {
        if (!loadingMode) {
            super.showEmpty();
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideEmpty() {
        if (!loadingMode) {
            super.hideEmpty();
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showError(boolean isLoadMore, Throwable error) {
        // First-page and load-more errors are treated the same: isLoadMore is ignored and no error
        // view is shown.
        ErrorHandler.handleError(MainApplication.getInstance(), error);
    }

    @Override
    public final void showNoMore() {
        // The "no more" row shows in either mode. The tips view joins it only in loading mode.
        this.noMoreView.setVisibility(View.VISIBLE);
        if (loadingMode) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideNoMoreTips() {
        this.noMoreView.setVisibility(View.GONE);
        if (loadingMode) {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Reload requests are ignored here.
     */
    @Override
    public final void onReloadRequested() {}
}
