/*
 * Runs the nearby feed tab on top of BaseHomeItemFragment. It supplies the adapter, a
 * NearbyFeedLoader data source and NEARBY ads, and adds handlers for dislike and like events.
 * After the view is created it takes the third button of the parent's tab strip. While this tab is
 * current, it turns on that button's nav triangle and a touch listener that opens the roam-city
 * screen, and finishLoading turns them off again. The banner experiment flag picks which touch
 * behaviour is installed. When home type is 10 and a startup tracker exists, fetch start and
 * finish are reported to that tracker.
 */
package com.velbeno.gifshow.homepage;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.homepage.helper.ScrollOffsetHelper;
import com.velbeno.gifshow.homepage.http.NearbyFeedLoader;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.plugin.impl.roamcity.RoamCityPlugin;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.IconifyRadioButton;
import com.velbeno.gifshow.widget.ScrollToTopHelper;
import com.velbeno.gifshow.widget.dislike.DislikeEvent;
import com.velbeno.gifshow.widget.dislike.SimilarPhotoReducer;
import com.velbeno.paging.source.DataSource;
import com.velbeno.utility.config.AppFlags;

import java.util.List;

public class NearbyHomeFragment extends BaseHomeItemFragment {
    /**
     * Assigned in onViewCreated. finishLoading and both showRoamEntry methods dereference it, so
     * none of them may run before the view is created.
     */
    private IconifyRadioButton localTabButton;

    @Override
    protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
        // Tab 9 makes HomePhotoAdapter add cover prefetch and story mark presenters. cardListener
        // is set right after construction, so createPresenter also adds ReduceSimilarPresenter.
        HomePhotoAdapter adapter = new HomePhotoAdapter(1, 9);
        adapter.cardListener = new SimilarPhotoReducer(this);
        return adapter;
    }

    @Override
    protected final DataSource createDataSource() {
        // The same home type 10 and non-null tracker condition gates onFeedLoaded in
        // onPageLoaded.
        if (AppSettings.getHomeType() == 10 && MainApplication.getStartupTracker() != null) {
            MainApplication.getStartupTracker().onDataFetchStart();
        }
        return new NearbyFeedLoader();
    }

    @Override
    public final int getPage() {
        return 9;
    }

    @Override
    public final int getPageCount() {
        return 15;
    }

    @Override
    public final String getPageCategory() {
        return null;
    }

    @Override
    protected final List<Advertisement> loadAdvertisements() {
        return MainApplication.getAdManager().getDisplayableAds(AdType.NEARBY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child at index 2 of the parent's tab container is taken to be this tab's button. Its
        // triangle and touch listener are switched on and off below.
        this.localTabButton = (IconifyRadioButton) ((HomeTabHostFragment) getParentFragment()).getTabLayout().getTabsContainer().getChildAt(2);
        getRecyclerView().addOnScrollListener(ScrollOffsetHelper.scrollListener);
        PluginFactory.getPlugin(MapPlugin.class).updateLocation();
        if (ExperimentConfig.isBannerExperimentOn()) {
            showRoamEntryNew();
        } else {
            showRoamEntry();
        }
    }

    @Override
    public final void onPageLoaded(boolean reset, boolean empty) {
        // super runs first, so the ad retry and pull logging happen before the tracker hears that
        // the fetch finished. A reset load that returned nothing turns the refresh indicator back
        // on.
        super.onPageLoaded(reset, empty);
        if (AppSettings.getHomeType() == 10 && MainApplication.getStartupTracker() != null) {
            MainApplication.getStartupTracker().onDataFetchFinish(empty);
        }
        if (reset && empty) {
            getRefreshLayout().setRefreshing(true);
        }
    }

    /**
     * Matches the photo id for a non-live dislike and the live stream id for a live one. Only the
     * first match is removed from the adapter list and the data source. event.identity must not be
     * null, because equals is called on it.
     */
    public void onEventMainThread(DislikeEvent event) {
        List<QPhoto> photos = this.modelAdapter.items;
        for (int i = 0; i < photos.size(); i++) {
            if ((!event.isLive && event.identity.equals(((QPhoto) photos.get(i)).entity.photoId)) || (event.isLive && event.identity.equals(((QPhoto) photos.get(i)).entity.liveStreamId))) {
                ((DataSource) getDataSource()).removeItem((QPhoto) photos.remove(i));
                this.modelAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Matched by equals. Only the liked and favorite flags are copied onto the held item before
     * the list is rebound.
     */
    public void onEventMainThread(LikeEvent event) {
        List<QPhoto> photos = this.modelAdapter.items;
        for (int i = 0; i < photos.size(); i++) {
            if (event.photo != null && event.photo.equals(photos.get(i))) {
                ((QPhoto) photos.get(i)).setLiked(event.photo.isLiked());
                ((QPhoto) photos.get(i)).setFavorite(event.photo.isFavorite());
                this.modelAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public final void refresh() {
        // Re-installs the roam entry after the base refresh, so the triangle and touch listener
        // return after finishLoading removed them.
        super.refresh();
        if (ExperimentConfig.isBannerExperimentOn()) {
            showRoamEntryNew();
        } else {
            showRoamEntry();
        }
    }

    @Override
    public final void finishLoading() {
        super.finishLoading();
        // Undoes showRoamEntry and showRoamEntryNew by hiding the triangle and dropping the touch
        // listener. The button then gets its normal touch handling back.
        this.localTabButton.setNavTriangleVisibility(4);
        this.localTabButton.setOnTouchListener(null);
        this.localTabButton.getNavTriangle().setAlpha(0.0f);
    }

    private void showRoamEntry() {
        if (!AppFlags.isNearbyDisabled && ((HomeTabHostFragment) getParentFragment()).getCurrentFragment() == this) {
            // The counter rises on every call while the strategy is set, shown or not. The toast
            // appears only for counts 0, 1 and 2, so at most three times.
            if (!AppSettings.isAdvStrategyUnset()) {
                int j = PreferenceStore.getShowMapViewTipCounts();
                if (j < 3) {
                    ToastUtil.info(getString(AppResources.StringRes.double_click_local_for_roam), 5000);
                }
                PreferenceStore.setShowMapViewTipCounts(j + 1);
            }
            this.localTabButton.getNavTriangle().setAlpha(1.0f);
            this.localTabButton.setNavTriangleVisibility(0);
            // onSingleTapConfirmed fires only once a double tap is ruled out. A single tap scrolls
            // the list to the top, and a double tap opens roam city and logs home_nearby with page
            // 2.
            this.localTabButton.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector detector = new GestureDetector(NearbyHomeFragment.this.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public final boolean onSingleTapConfirmed(MotionEvent event) {
                        ScrollToTopHelper.scrollToTop(NearbyHomeFragment.this.getView());
                        return true;
                    }

                    @Override
                    public final boolean onDoubleTap(MotionEvent e) {
                        PluginFactory.getPlugin(RoamCityPlugin.class).startRoamCityActivity(NearbyHomeFragment.this.getActivity());
                        NearbyHomeFragment.this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
                        HomeLogger.logElementClick("home_nearby", 2, 806);
                        return true;
                    }
                });

                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    this.detector.onTouchEvent(event);
                    // Returning true consumes every touch, so the button's own click handling
                    // never runs while this listener is installed.
                    return true;
                }
            });
        }
    }

    /**
     * In the experiment variant there is no tip toast and no scroll-to-top. A single tap opens
     * roam city directly and logs home_nearby with page 1.
     */
    private void showRoamEntryNew() {
        if (!AppFlags.isNearbyDisabled && ((HomeTabHostFragment) getParentFragment()).getCurrentFragment() == this) {
            this.localTabButton.getNavTriangle().setAlpha(1.0f);
            this.localTabButton.setNavTriangleVisibility(0);
            this.localTabButton.setOnTouchListener(new View.OnTouchListener() {
                private final GestureDetector detector = new GestureDetector(NearbyHomeFragment.this.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public final boolean onSingleTapConfirmed(MotionEvent event) {
                        PluginFactory.getPlugin(RoamCityPlugin.class).startRoamCityActivity(NearbyHomeFragment.this.getActivity());
                        NearbyHomeFragment.this.getActivity().overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
                        HomeLogger.logElementClick("home_nearby", 1, 806);
                        return true;
                    }
                });

                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    this.detector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }
}
