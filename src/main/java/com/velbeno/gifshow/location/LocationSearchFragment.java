/*
 * Searches locations by a keyword set from outside through the public field and shows the results
 * in a divided list. An empty keyword never reaches the API: loading stops the spinner, and retry
 * clears the list. A non-empty keyword also needs a non-null location from the map plugin, or a
 * toast is shown instead. The pager sends the keyword and the previous page's cursor on each
 * request.
 */
package com.velbeno.gifshow.location;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.model.response.LocationResponse.Location;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ViewUtils;

import io.reactivex.Observable;

public final class LocationSearchFragment extends RecyclerFragment<Location> {
    /**
     * Read each time a page request is built, so setting a new keyword and calling retry starts a
     * new search with it.
     */
    public String keyword;

    @Override
    protected final DataSource createDataSource() {
        return new LocationSearchPager();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new DividerDecoration());
        // The first search starts on view creation only when a keyword was set before the view
        // existed.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.retry();
        }
    }

    @Override
    protected final BaseRecyclerAdapter<Location> createAdapter() {
        return new BaseRecyclerAdapter<Location>() {
            @Override
            protected final Presenter<Location> createPresenter(int viewType) {
                Presenter<Location> presenter = new LocationPresenter();
                // Both children are added at index 0, so the click presenter, added second, sits
                // ahead of the nested LocationPresenter.
                presenter.add(0, new LocationPresenter());
                presenter.add(0, new LocationSearchItemClickPresenter());
                return presenter;
            }
            
            @Override
            protected final View createItemView(ViewGroup parent, int viewType) {
                return ViewUtils.inflate(parent, AppResources.Layout2.list_item_location);
            }
        };
    }

    @Override
    protected final boolean isCurrentPage() {
        boolean isCurrentPage = true;
        // An empty keyword cancels the load quietly, with no toast.
        if (TextUtils.isEmpty(this.keyword)) {
            this.getRefreshLayout().setRefreshing(false);
            return false;
        } else if (PluginFactory.getPlugin(MapPlugin.class).getLocation() == null) {
            this.getRefreshLayout().setRefreshing(false);
            ToastUtil.alert(AppResources.StringRes.share_location_no, new Object[0]);
            isCurrentPage = false;
        }
        return isCurrentPage;
    }
    
    @Override
    public final void retry() {
        // Without a keyword the list is only cleared, nothing is requested.
        if (TextUtils.isEmpty(this.keyword)) {
            // clear returns the adapter, so the redraw can be chained on it.
            this.modelAdapter.clear().notifyDataSetChanged();
        } else if (this.getView() != null) {
            // With a keyword but no view yet, nothing is requested; onViewCreated starts the
            // search later.
            super.retry();
        }
    }

    private final class LocationSearchPager extends PagedListLoader<LocationResponse, Location> {
        @Override
        protected final Observable<LocationResponse> createObservable() {
            String pcursor = null;
            // The keyword is read at request time, so a later page uses whatever keyword is
            // current.
            String keyword = LocationSearchFragment.this.keyword;
            // A refresh or first page sends a null cursor; each later page sends the cursor of the
            // last response.
            if (!(this.needsRefresh() || this.lastPage == null)) {
                pcursor = ((LocationResponse) this.lastPage).cursor;
            }
            return MainApplication.getApiService().locationSearch(keyword, pcursor).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }
    }
}
