/*
 * Lists recommended locations in a divided list and leaves out the location the host activity was
 * opened with. That location comes from the activity's intent in onCreate and is handed to the
 * adapter. A load goes ahead only when the map plugin reports a current location that is not
 * flagged illegal. Otherwise the refresh spinner stops and a toast says no location is available.
 * The pager then fetches pages by cursor and drops the excluded location from each page.
 */
package com.velbeno.gifshow.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.model.response.LocationResponse.Location;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

import java.util.List;

public final class LocationRecommendFragment extends RecyclerFragment<Location> {
    private Location location;

    @Override
    protected final DataSource createDataSource() {
        return new LocationRecommendPager();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // With no intent or no "location" extra the field stays null; the adapter then gets
            // null and no item is filtered out.
            this.location = (Location) intent.getParcelableExtra("location");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().addItemDecoration(new DividerDecoration());
    }

    @Override
    protected final BaseRecyclerAdapter<Location> createAdapter() {
        return new LocationRecommendAdapter(this.location);
    }

    @Override
    protected final boolean isCurrentPage() {
        // Loading requires a location from the map plugin that exists and is not flagged illegal.
        if (PluginFactory.getPlugin(MapPlugin.class).getLocation() != null && !PluginFactory.getPlugin(MapPlugin.class).getLocation().isIllegalLocation()) {
            return true;
        }
        // Stopping the spinner here keeps a pull-to-refresh from spinning forever when no request
        // is made.
        getRefreshLayout().setRefreshing(false);
        ToastUtil.alert(AppResources.StringRes.share_location_no, new Object[0]);
        return false;
    }
    
    private final class LocationRecommendPager extends PagedListLoader<LocationResponse, Location> {
        @Override
        protected final Observable<LocationResponse> createObservable() {
            String cursor = null;
            // A refresh or first load sends a null cursor; later pages send the cursor of the
            // previous response.
            if (!(this.needsRefresh() || this.lastPage == null)) {
                cursor = ((LocationResponse) this.lastPage).cursor;
            }
            return MainApplication.getApiService().locationRecommend(cursor).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN);
        }

        @Override
        protected void addPageItems(LocationResponse response, List<Location> itemsInThisPage) {
            super.addPageItems(response, itemsInThisPage);
            // The location this page was opened for is not recommended again.
            if (LocationRecommendFragment.this.location != null) {
                for (Location item : itemsInThisPage) {
                    // Items are matched by id, not by object identity.
                    if (item.id == LocationRecommendFragment.this.location.id) {
                        itemsInThisPage.remove(item);
                        // Returning right after the remove stops the for-each loop before it
                        // advances over the changed list, which would otherwise throw
                        // ConcurrentModificationException; only the first matching item is
                        // removed.
                        return;
                    }
                }
            }
        }
    }
}
