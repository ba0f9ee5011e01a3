/*
 * Base fragment for a paged list. It inflates a layout with a RecyclerView and an optional
 * RefreshLayout, wraps the subclass adapter in a HeaderFooterAdapter, and listens to the subclass
 * DataSource. Loads start from retry at view creation, from pull-to-refresh, from refresh on an
 * empty list, and from ScrollListener when the last position is laid out. Results come back
 * through the page callbacks, which diff the adapter's items against the source's, apply the
 * updates, and drive the PageHelper tips and the refresh spinner. Page work is limited to the
 * current tab of a parent TabHostFragment, and onDestroyView detaches listeners and unbinds
 * presenters.
 */
package com.velbeno.gifshow.recycler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.util.BatchingListUpdateCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.fragment.a.Retryable;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.recycler.fragment.TabHostFragment;
import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.diff.ModelDiffCallback;
import com.velbeno.gifshow.util.diff.ModelListUpdateCallback;
import com.velbeno.paging.source.DataSource;
import com.velbeno.page.list.PageListener;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.widget.refresh.RefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerFragment<MODEL> extends BaseRecyclerFragment implements PageListener, Retryable {

    private final ScrollListener scrollListener = new ScrollListener();
    private final RefreshListener refreshListener = new RefreshListener();

    protected DataSource<?, MODEL> dataSource;
    public PageHelper statusHelper;
    protected RecyclerView recyclerView;
    protected RefreshLayout refreshLayout;
    protected View rootView;
    public HeaderFooterAdapter adapter;
    public BaseRecyclerAdapter<MODEL> modelAdapter;

    protected abstract DataSource<?, MODEL> createDataSource();

    protected abstract BaseRecyclerAdapter<MODEL> createAdapter();

    @SuppressWarnings("WeakerAccess")
    protected int getLayoutResId() {
        return AppResources.Layout2.base_refresh_recycler_list_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(this.getLayoutResId(), container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(AppResources.Id.recycler_view);
        return this.rootView;
    }

    /**
     * Caps the recycled view pool at 10 views for view type 0; other view types keep the pool's
     * default.
     */
    protected final void setupRecycledPool() {
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null) {
            /** copy List **/
            List<Fragment> list1 = new ArrayList<>(fragments);

            // Iterates over a copy, so a child that adds or removes fragments while handling the
            // result cannot change the list being walked; null slots are skipped.
            for (Fragment wthFragment : list1) {
                if (wthFragment != null) {
                    wthFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager f = this.getChildFragmentManager();
        if (f != null) {
            List<Fragment> fragments = f.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                List<Fragment> list1 = new ArrayList<>(fragments);
                for (Fragment fragment : list1) {
                    // Only children that are attached and not being removed receive the result.
                    if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView.addOnScrollListener(this.scrollListener);
        // With the item animator set to null, the diff updates from onPageLoaded apply without
        // animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setLayoutManager(this.createLayoutManager());
        this.modelAdapter = this.createAdapter();
        // Because the RecyclerView holds the wrapper, the layout manager's item count and adapter
        // positions refer to the wrapper, including anything it adds around the model items.
        this.adapter = new HeaderFooterAdapter(this.modelAdapter);
        this.recyclerView.setAdapter(this.adapter);

        this.refreshLayout = (RefreshLayout) this.rootView.findViewById(AppResources.Id.refresh_layout);
        if (null != this.refreshLayout) {
            final boolean refreshEnabled = this.isRefreshEnabled();
            if (refreshEnabled) {
                this.refreshLayout.setNestedScrollingEnabled(true);
                this.refreshLayout.setOnRefreshListener(this.refreshListener);
            } else {
                // With refresh disabled the layout stays in the tree but does not respond to
                // pulls.
                this.refreshLayout.setEnabled(false);
            }
        }

        // The status helper must exist before the listener is added and before retry, because
        // every page callback uses it. The fragment link is set before any bind, so
        // BindingState.fragment gets filled.
        this.dataSource = this.createDataSource();
        this.statusHelper = this.createStatusHelper();
        this.dataSource.addListener(this);
        this.modelAdapter.fragment = this;

        // Loads the first page only if this fragment is the current tab.
        this.retry();
    }

    @Override
    public void retry() {
        // Tabs that are not current skip loading; dataSource stays null until onViewCreated has
        // run.
        if (this.isCurrentPage() && null != this.dataSource) {
            this.reload();
        }
    }

    public void reload() {
        if (this.isRefreshEnabled() && null != this.refreshLayout) {
            this.refreshLayout.setRefreshing(true);
        }
        this.dataSource.refresh();
    }

    protected boolean isCurrentPage() {
        // True outside a TabHostFragment, or when this fragment is the host's current tab.
        return !(this.getParentFragment() instanceof TabHostFragment)
                || ((TabHostFragment) this.getParentFragment()).getCurrentFragment() == this;
    }

    @Override
    public boolean shouldReportOnResume() {
        return false;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads only an empty list that is not already loading; a null helper counts as not
        // loading, and a non-empty list is left unchanged.
        if (this.modelAdapter.getCount() == 0
                && (null == statusHelper || !statusHelper.isLoading())) {
            this.retry();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.getContext()) {
            @Override
            public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
                super.onDetachedFromWindow(view, recycler);
            }
        };
    }

    /**
     * Subclasses can return another PageHelper; one whose isLoading always returns false, as in
     * NoopStatusHelper, makes refresh reload every time the list is empty.
     */
    protected PageHelper createStatusHelper() {
        return new LoadingTipsPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated attached, then unbinds every holder still reachable through
        // its weak reference, including those not on screen.
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.setAdapter(null);
        this.dataSource.removeListener(this);
        for (WeakReference<ItemViewHolder<MODEL>> weakHolder : this.modelAdapter.holders) {
            ItemViewHolder<MODEL> holder = weakHolder.get();
            if (null != holder) {
                holder.presenter.unbind();
            }
        }
    }

    public final RefreshLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onPageLoading(boolean fromPaging, boolean isCachedData) {
        // Callbacks that arrive after the activity has gone or while it is finishing are dropped.
        if (null == this.getActivity() || this.getActivity().isFinishing()) {
            return;
        }
        this.statusHelper.showLoading(fromPaging);
    }

    @Override
    public void onPageLoaded(boolean fromPaging, boolean hasMoreData) {
        if (null == this.getActivity() || this.getActivity().isFinishing()) {
            return;
        }

        // The diff compares the adapter's current items with the source's new list, so it must run
        // before setItems replaces them.
        final ModelDiffCallback<MODEL> callback = new ModelDiffCallback<>(
                this.modelAdapter.items, this.dataSource.getItems());
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        final ModelListUpdateCallback updateCallback = new ModelListUpdateCallback(
                this.modelAdapter, this.recyclerView);
        // Reuses the update callback if it already batches; otherwise it wraps it so that
        // consecutive operations of the same kind merge into one adapter notification.
        final BatchingListUpdateCallback batchingCallback = (Object) updateCallback instanceof BatchingListUpdateCallback
                ? (BatchingListUpdateCallback) (Object) updateCallback : new BatchingListUpdateCallback(updateCallback);

        // Walks the diff path from the end, handing removals, additions and changes to
        // batchingCallback.
        result.dispatchUpdatesTo(batchingCallback);
        // Flushes the last merged operation, which the batching callback holds until an operation
        // of a different kind arrives or this call is made.
        batchingCallback.dispatchLastEvent();

        // Stores the new list after notifying; the binds those notifications cause run on a later
        // layout pass and read this list.
        this.modelAdapter.setItems(this.dataSource.getItems());

        this.statusHelper.hideLoading();
        if (!this.modelAdapter.isEmpty()) {
            this.statusHelper.hideEmpty();
        }
        // Example: 0 items shows the empty tip, 12 items with more pages shows the load-more
        // state, and 12 items on the last page shows the no-more tip.
        if (this.modelAdapter.isEmpty()) {
            this.statusHelper.showEmpty();
        } else if (this.dataSource.hasMorePages()) {
            this.statusHelper.showLoadMore();
        } else {
            this.statusHelper.showNoMore();
        }

        // Only loads flagged fromPaging stop the spinner and pass page state 1 to a
        // GifshowActivity; onPageError passes 2 under the same condition.
        if (fromPaging && this.isRefreshEnabled() && null != this.refreshLayout) {
            this.refreshLayout.setRefreshing(false);
        }
        if (fromPaging && this.getActivity() instanceof GifshowActivity) {
            ((GifshowActivity) this.getActivity()).setPageState(1);
        }
    }

    @Override
    public void onPageError(boolean fromPaging, Throwable error) {
        this.statusHelper.hideLoading();
        if (fromPaging && this.isRefreshEnabled() && null != this.refreshLayout) {
            this.refreshLayout.setRefreshing(false);
        }
        if (fromPaging && this.getActivity() instanceof GifshowActivity) {
            ((GifshowActivity) this.getActivity()).setPageState(2);
        }
        // Loading is hidden and the spinner handled first, so the helper shows the error over a
        // settled view.
        this.statusHelper.showError(fromPaging, error);
    }

    public final DataSource<?, MODEL> getDataSource() {
        return this.dataSource;
    }

    public final class RefreshListener implements RefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Pulls on a tab that is not current do nothing.
            if (isCurrentPage()) {
                // With no network the spinner is stopped at once, since no load will start to end
                // it; otherwise the data source is refreshed directly, without reload's
                // setRefreshing call.
                if (!NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
                    ToastUtil.alert(AppResources.StringRes.network_unavailable);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    RecyclerFragment.this.dataSource.refresh();
                }
            }
        }
    }

    public final class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            // Checking at drag start lets a list already at its end load more when the user drags
            // again, even if the scroll offset does not change.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                this.checkLoadMore(rv);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            this.checkLoadMore(rv);
        }

        // Loads the next page once the last item is laid out
        private void checkLoadMore(RecyclerView rv) {
            final RecyclerView.LayoutManager lm = rv.getLayoutManager();
            // There is nothing to check before any child is laid out or while the source holds no
            // items.
            if (lm.getChildCount() > 0) {
                boolean hasData = null != RecyclerFragment.this.dataSource &&
                        !RecyclerFragment.this.dataSource.getItems().isEmpty();
                if (hasData) {
                    int totalItems = lm.getItemCount();
                    // Adapter position of the last laid-out child; both this and totalItems count
                    // positions in the wrapper adapter.
                    int lastVisiblePosition = ((RecyclerView.LayoutParams) lm
                            .getChildAt(lm.getChildCount() - 1).getLayoutParams())
                            .getViewAdapterPosition();
                    // Example: with 20 positions, a last child at position 19 calls loadPage, and
                    // the call repeats on every scroll event while that child stays laid out.
                    if (lastVisiblePosition == totalItems - 1) {
                        RecyclerFragment.this.dataSource.loadPage();
                    }
                }
            }
        }
    }
}
