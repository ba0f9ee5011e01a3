/*
 * Shows a paged photo feed loaded by HomeHotPageList in a HomePhotoAdapter grid. When the
 * configured home type is 7, it reports fetch start and fetch finish to the startup tracker.
 * Event-bus handlers remove a disliked photo or live stream from both the adapter list and the
 * data source, and copy like and favorite state onto a matching photo. Logged-in users get a page
 * count of 3; everyone else gets 1.
 */
package com.velbeno.gifshow.homepage;

import android.os.Bundle;
import android.view.View;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.detail.PhotoRefreshHelper;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.helper.ScrollOffsetHelper;
import com.velbeno.gifshow.homepage.http.HomeHotPageList;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.widget.dislike.DislikeEvent;
import com.velbeno.gifshow.widget.dislike.SimilarPhotoReducer;
import com.velbeno.paging.source.DataSource;

import java.util.List;

public class DiscoveryHomeFragment extends BaseHomeItemFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is the same static listener that FollowHomeFragment adds to its own list.
    getRecyclerView().addOnScrollListener(ScrollOffsetHelper.scrollListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    PhotoRefreshHelper.refreshIfDue();
  }

  @Override
  protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
    // The second argument equals the value getPage returns, 8.
    HomePhotoAdapter photoAdapter = new HomePhotoAdapter(2, 8);
    photoAdapter.cardListener = new SimilarPhotoReducer(this);
    return photoAdapter;
  }

  @Override
  protected final DataSource<?, QPhoto> createDataSource() {
    // Timing is recorded only for home type 7. The null check skips runs where no startup tracker
    // exists.
    if (AppSettings.getHomeType() == 7
      && MainApplication.getStartupTracker() != null) {
      MainApplication.getStartupTracker().onDataFetchStart();
    }
    return new HomeHotPageList(getPageCount());
  }

  @Override
  public final void onPageLoaded(boolean refresh, boolean fromCache) {
    super.onPageLoaded(refresh, fromCache);
    // A refresh answered from cache turns the refresh indicator on rather than letting it stop.
    if (refresh && fromCache) {
      getRefreshLayout().setRefreshing(true);
    }

    if (AppSettings.getHomeType() == 7
      && MainApplication.getStartupTracker() != null) {
      MainApplication.getStartupTracker().onDataFetchFinish(fromCache);
    }
  }

  public void onEventMainThread(DislikeEvent event) {
    List<QPhoto> photos = modelAdapter.items;
    for (int i = 0; i < photos.size(); i++) {
      // Live items match on liveStreamId and other items on photoId. The photo removed from the
      // adapter list is the same object handed to the data source, so both lose the same entry.
      // Only the first match is removed.
      if ((!event.isLive && event.identity.equals(photos.get(i).entity.photoId))
        || (event.isLive && event.identity.equals((photos.get(i).entity.liveStreamId)))) {
        ((DataSource<?, QPhoto>) getDataSource()).removeItem(photos.remove(i));
        modelAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  public void onEventMainThread(LikeEvent event) {
    List<QPhoto> photos = modelAdapter.items;
    for (int i = 0; i < photos.size(); i++) {
      // Items are matched with QPhoto.equals, and only the first match is updated.
      if (event.photo != null && event.photo.equals(photos.get(i))) {
        photos.get(i).setLiked(event.photo.isLiked());
        photos.get(i).setFavorite(event.photo.isFavorite());
        modelAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  @Override
  public final int getPage() {
    return 8;
  }

  @Override
  protected final List<Advertisement> loadAdvertisements() {
    return MainApplication.getAdManager().getDisplayableAds(AdType.DISCOVERY);
  }

  @Override
  public final int getPageCount() {
    return MainApplication.currentUser.isLoggedIn() ? 3 : 1;
  }

  @Override
  public final String getPageCategory() {
    return null;
  }
}
