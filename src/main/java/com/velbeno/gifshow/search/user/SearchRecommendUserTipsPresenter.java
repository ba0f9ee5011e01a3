/*
 * Shows loading, empty and load-failed tips for a RecyclerFragment as overlays on its refresh
 * layout rather than as list rows. The overlay listener pushes each shown tip down by the height
 * of the adapter's platform rows, so those entries stay visible above it. While the empty or
 * failed tip, or the full-area loading tip, is up, the refresh layout is disabled; hideLoading and
 * the retry taps enable it again. All tip views are inflated once in the constructor, so the
 * fragment must already have a context.
 */
package com.velbeno.gifshow.search.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.recycler.NoopStatusHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.LoadingView;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.widget.ViewOverlayHelper;

public class SearchRecommendUserTipsPresenter extends NoopStatusHelper {
  private LoadingView loadingView;
  private View emptyView;
  View failedView;
  ViewOverlayHelper tipsHelper;
  RecyclerFragment fragment;

  public SearchRecommendUserTipsPresenter(RecyclerFragment fragment) {
    this.fragment = fragment;
    loadingView = new LoadingView(this.fragment.getContext());
    loadingView.showTitle(true, "");
    emptyView = LayoutInflater.from(this.fragment.getContext()).inflate(AppResources.Layout2.tips_empty, null);
    failedView = LayoutInflater.from(this.fragment.getContext()).inflate(AppResources.Layout2.tips_loading_failed, null);
    tipsHelper = new ViewOverlayHelper(this.fragment.getRefreshLayout());
    // 提示视图下移到平台入口列表之下
    tipsHelper.listener = new ViewOverlayHelper.OnViewShownListener() {
      @Override
      public final void onViewShown(View view) {
        // Applies only while the fragment is attached and its adapter is
        // SearchRecommendUserAdapter; otherwise the tip keeps its own margin.
        if (SearchRecommendUserTipsPresenter.this.fragment.isAdded() && SearchRecommendUserTipsPresenter.this.fragment.modelAdapter instanceof SearchRecommendUserAdapter) {
          SearchRecommendUserAdapter modelAdapter = (SearchRecommendUserAdapter) SearchRecommendUserTipsPresenter.this.fragment.modelAdapter;
          // The offset is row height times platform count, so 3 platforms at 56 px give a 168 px
          // top margin. Layout is requested only when the margin changes, so repeated shows cause
          // no extra layout pass.
          int contactHeight = SearchRecommendUserTipsPresenter.this.fragment.getResources().getDimensionPixelSize(AppResources.Dimen.add_fiend_list_item_height) * modelAdapter.getPlatformCount();
          if (contactHeight != ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = contactHeight;
            view.getParent().requestLayout();
          }
        }
      }
    };
  }

  @Override
  public void showEmpty() {
    fragment.getRefreshLayout().setEnabled(false);
    tipsHelper.hide(loadingView);
    tipsHelper.show(emptyView);
    // Tapping the empty tip turns pull refresh back on and reloads.
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        SearchRecommendUserTipsPresenter.this.fragment.getRefreshLayout().setEnabled(true);
        SearchRecommendUserTipsPresenter.this.fragment.retry();
      }
    });
  }

  @Override
  public final void hideEmpty() {
    tipsHelper.hide(emptyView);
  }

  @Override
  public final void showLoading(boolean retry) {
    tipsHelper.hideAll();
    if (retry) {
      // A retry with rows showing and refresh enabled uses the pull-refresh spinner over the list;
      // otherwise the loading tip covers the list area. A load that is not a retry shows nothing.
      if (fragment.isRefreshEnabled() && !fragment.modelAdapter.isEmpty()) {
        fragment.getRefreshLayout().setRefreshing(true);
      } else {
        fragment.getRefreshLayout().setEnabled(false);
        tipsHelper.show(loadingView);
      }
    }
  }

  @Override
  public final void hideLoading() {
    fragment.getRefreshLayout().setEnabled(true);
    tipsHelper.hideAll();
  }

  @Override
  public final void showNoMoreTips() {
  }

  @Override
  public final void hideNoMoreTips() {
  }

  @Override
  public final void showError(boolean retry, Throwable e) {
    // A KwaiException with error code 13 is ignored entirely: no tip, no toast, and the current
    // tips stay.
    if (!(e instanceof KwaiException) || ((KwaiException) e).mErrorCode != 13) {
      tipsHelper.hideAll();
      String message = e instanceof KwaiException ? ((KwaiException) e).mErrorMessage : null;

      if (retry) {
        fragment.getRefreshLayout().setEnabled(false);
        // The list is emptied before the failed tip is shown.
        fragment.modelAdapter.clear();
        fragment.modelAdapter.notifyDataSetChanged();
        tipsHelper.show(failedView);
        failedView.findViewById(AppResources.Id.retry_btn).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            SearchRecommendUserTipsPresenter.this.fragment.getRefreshLayout().setEnabled(true);
            SearchRecommendUserTipsPresenter.this.tipsHelper.hide(SearchRecommendUserTipsPresenter.this.failedView);
            SearchRecommendUserTipsPresenter.this.fragment.retry();
          }
        });

        // The description is replaced only when the exception carried a message; otherwise the
        // text already in the view stays.
        if (!TextUtils.isEmpty(message)) {
          ((TextView) failedView.findViewById(AppResources.Id.description)).setText(message);
        }
      } else {
        // A non-retry error keeps the rows and shows only a toast with the message, which may be
        // null.
        ToastUtil.alert(message);
      }
    }
  }

  @Override
  public final void onReloadRequested() {
    // A reload started elsewhere removes the failed tip and leaves the refresh layout's enabled
    // state as it is.
    tipsHelper.hide(failedView);
  }
}
