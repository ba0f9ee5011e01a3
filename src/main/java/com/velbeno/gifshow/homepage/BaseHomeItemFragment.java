/*
 * Shows a home feed tab as a staggered photo grid, with an optional banner of ads added as a
 * header view. onCreate loads the ads. onViewCreated wires the adapter, the item animator, the
 * idle-scroll listener and the margin decoration, then builds the banner when it is enabled.
 * onPageLoaded retries the ad load while the list is still empty. Between onCreateView and
 * onDestroyView the fragment is registered on the default EventBus, so photo remove, update and
 * delete events edit both the adapter items and the data source. finishLoading posts
 * scrollToTopTask and refresh cancels it.
 */
package com.velbeno.gifshow.homepage;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.advertisement.AdHelper;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.PhotoDeleteByIdEvent;
import com.velbeno.gifshow.events.PhotoRemoveEvent;
import com.velbeno.gifshow.events.PhotoUpdateEvent;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.fragment.NoMoreTipsPresenter;
import com.velbeno.gifshow.fragment.Refreshable;
import com.velbeno.gifshow.homepage.http.HomeFeedPageList;
import com.velbeno.gifshow.homepage.wiget.BannerViewPager;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.animator.ItemAnimator;
import com.velbeno.gifshow.recycler.widget.KwaiStaggeredGridLayoutManager;
import com.velbeno.gifshow.util.PageIdProvider;
import com.velbeno.gifshow.widget.decoration.StaggeredGridMarginItemDecoration;
import com.velbeno.paging.source.DataSource;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.reflect.ReflectUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseHomeItemFragment extends RecyclerFragment<QPhoto> implements Refreshable, PageIdProvider {

    /**
     * Set only when updateBanner builds the banner header. onDestroyView removes pending what-0
     * messages from its autoScrollHandler so no auto-scroll is delivered after the view is gone.
     */
    private BannerViewPager bannerPager;
    /**
     * Non-null means the banner header was already added, so updateBanner never adds a second one
     * and only reports exposure or collapses it.
     */
    private View bannerView;

    /**
     * Kept as one shared instance so that refresh can cancel, through removeCallbacks, the exact
     * callback that finishLoading posted.
     */
    private final Runnable scrollToTopTask = new Runnable() {
        @Override
        public final void run() {
            getRecyclerView().scrollToPosition(0);
        }
    };
    /**
     * Set to true after the first AD_SHOW logging and never reset in this class, so
     * reportAdExposure logs the ads at most once per fragment instance.
     */
    private boolean adExposed;
    /**
     * Replaced, never mutated here. It must not be null, because updateBanner, reportAdExposure,
     * onPageLoaded and onDestroy call methods on it without a null check.
     */
    List<Advertisement> advertisements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists. onPageLoaded fetches again only while this list is
        // empty.
        advertisements = loadAdvertisements();
    }

    /**
     * Subclasses supply the ads for their tab. The returned list is stored as is and iterated
     * later, so it must not be null.
     */
    protected abstract List<Advertisement> loadAdvertisements();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the onEventMainThread handlers run only
        // while a view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        KwaiStaggeredGridLayoutManager layoutManager = new KwaiStaggeredGridLayoutManager(2, 1);
        layoutManager.setGapStrategy(2);
        return layoutManager;
    }

    @Override
    protected PageHelper createStatusHelper() {
        return new NoMoreTipsPresenter(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (bannerPager != null) {
            bannerPager.autoScrollHandler.removeMessages(0);
        }
        super.onDestroyView();
    }

    /**
     * indexOf matches by equals. The photo is removed from the data source even when the adapter
     * doesn't hold it, which keeps the two sources in step.
     */
    public void onEventMainThread(PhotoRemoveEvent event) {
        if (event != null && event.photo != null) {
            if (!(this.modelAdapter == null || this.modelAdapter.items == null)) {
                int position = this.modelAdapter.items.indexOf(event.photo);
                if (position != -1) {
                    this.modelAdapter.removeItemAt(position);
                    if (this.modelAdapter.isEmpty()) {
                        this.statusHelper.showEmpty();
                    }
                    // adapter wraps modelAdapter together with its header views, so the whole
                    // list, banner included, is rebound.
                    this.adapter.notifyDataSetChanged();
                }
                getDataSource().removeItem(event.photo);
            }
            if (this.modelAdapter.isEmpty()) {
                this.statusHelper.showEmpty();
            }
        }
    }

    /**
     * Matches on both photo id and user id rather than on equals. Only the first match is
     * overwritten in place by copyFrom, and no notify call follows.
     */
    public void onEventMainThread(PhotoUpdateEvent event) {
        QPhoto photo = event.photo;
        if (photo != null && this.modelAdapter != null) {
            String photoId = photo.entity.photoId;
            String uid = photo.getUserId();
            if (photoId != null && uid != null) {
                for (QPhoto p : getDataSource().getItems()) {
                    if (photoId.equals(p.entity.photoId) && uid.equals(p.getUserId())) {
                        p.copyFrom(photo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an event with a null id removes the first
     * item whose photo id is also null.
     */
    public void onEventMainThread(PhotoDeleteByIdEvent event) {
        List<QPhoto> photos = this.modelAdapter.items;
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(event.photoId, ((QPhoto) photos.get(i)).entity.photoId)) {
                ((DataSource) getDataSource()).removeItem((QPhoto) photos.remove(i));
                this.modelAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter.attachTo(getRecyclerView());
        // Item spacing in pixels, shared by the animator, the scroll listener and the decoration
        // below. The scroll listener compares cached insets against this value.
        final int margin = getResources().getDimensionPixelSize(AppResources.Dimen.home_page_item_margin);
        ItemAnimator animator = new ItemAnimator() {
            @Override
            public final void endAnimation(final RecyclerView.ViewHolder holder) {
                super.endAnimation(holder);
                // Mark the decor insets dirty so they are recomputed on the next layout.
                ReflectUtils.setField((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams(),
                        "mInsetsDirty", Boolean.valueOf(true));
                // requestLayout is posted, not called directly, so it runs after the current
                // layout pass and picks up the insets that were just marked dirty.
                holder.itemView.post(new Runnable() {
                    @Override
                    public final void run() {
                        holder.itemView.requestLayout();
                    }
                });
                Log.d("HomeItemFragment", "endAnimation");
            }
        };
        setupRecycledPool();
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs once each time scrolling
                // comes to rest and visits every visible child.
                if (newState == 0) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        // Subtracting the header count turns a RecyclerView position into a
                        // modelAdapter index. With one banner header, the child at adapter
                        // position 3 reports item 2.
                        PhotoAdUtils.reportShow(BaseHomeItemFragment.this.modelAdapter.getItem(recyclerView.getChildAdapterPosition(child) - BaseHomeItemFragment.this.adapter.headers.size()));
                        StaggeredGridLayoutManager.LayoutParams layoutParam = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
                        Rect insets = (Rect) ReflectUtils.getField(layoutParam, "mDecorInsets");
                        // Re-layout children whose cached insets belong to the other span column.
                        if (insets != null) {
                            if (insets.left == margin && layoutParam.getSpanIndex() == 0) {
                                Log.d("HomeItemFragment", "spanIndex:" + layoutParam.getSpanIndex() + " position:" + BaseHomeItemFragment.this.getRecyclerView().getChildAdapterPosition(child));
                                Log.d("HomeItemFragment", insets.toString());
                                // With mInsetsDirty set, the layout manager asks the decorations
                                // for offsets again on the following layout. Calling requestLayout
                                // alone would reuse the cached Rect.
                                ReflectUtils.setField(layoutParam, "mInsetsDirty", Boolean.valueOf(true));
                                child.requestLayout();
                            } else if (insets.right == margin && layoutParam.getSpanIndex() == 1) {
                                Log.d("HomeItemFragment", "spanIndex:" + layoutParam.getSpanIndex() + " position:" + BaseHomeItemFragment.this.getRecyclerView().getChildAdapterPosition(child));
                                Log.d("HomeItemFragment", insets.toString());
                                ReflectUtils.setField(layoutParam, "mInsetsDirty", Boolean.valueOf(true));
                                child.requestLayout();
                            }
                        }
                    }
                }
            }
        });
        getRecyclerView().setItemAnimator(animator);
        // The banner header is built only for users with banners enabled. onPageLoaded repeats
        // this check.
        if (MainApplication.currentUser.isBannerEnabled()) {
            updateBanner();
        }
        getRecyclerView().setVerticalScrollBarEnabled(false);
        // Adds header handling on top of the base offsets. Headers, which are positions below
        // headers.size(), get margin on the left, right and bottom and 0 on top. Other items keep
        // the base left and right but get top 0 and bottom margin. With no headers the base
        // offsets stay untouched.
        getRecyclerView().addItemDecoration(new StaggeredGridMarginItemDecoration(2, 0, 0, margin) {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (BaseHomeItemFragment.this.adapter.headers.size() > 0) {
                    if (parent.getChildAdapterPosition(view) < BaseHomeItemFragment.this.adapter.headers.size()) {
                        outRect.top = 0;
                        outRect.bottom = margin;
                        outRect.left = margin;
                        outRect.right = margin;
                        return;
                    }
                    outRect.top = 0;
                    outRect.bottom = margin;
                }
            }
        });
    }

    /**
     * Has three outcomes. With no ads, an existing banner is collapsed (height 1, GONE) but stays
     * a header. With ads and no banner yet, the banner is built and added once. With a banner
     * already present, exposure is only reported.
     */
    private void updateBanner() {
        if (this.advertisements.isEmpty()) {
            if (this.bannerView != null) {
                this.bannerView.getLayoutParams().height = 1;
                this.bannerView.setVisibility(8);
            }
        } else if (this.bannerView == null) {
            int base = this.advertisements.get(0).mWidth;
            int k = this.advertisements.get(0).mHeight;
            // All banners must share the first banner's aspect ratio.
            for (Advertisement advertisement : this.advertisements) {
                // Example: if the first ad is 720x240, an ad of 1080x360 passes because 360*720 ==
                // 1080*240. An ad of 1080x400, or one with a zero side, makes the method return
                // with no banner and no exposure report.
                if (advertisement.mWidth <= 0 || advertisement.mHeight <= 0 || advertisement.mHeight * base != advertisement.mWidth * k) {
                    return;
                }
            }
            if (ExperimentConfig.isBannerExperimentOn()) {
                this.bannerView = ViewUtils.inflate(getRecyclerView(), AppResources.Layout2.banner_container_new);
            } else {
                this.bannerView = ViewUtils.inflate(getRecyclerView(), AppResources.Layout2.banner_container);
            }
            this.bannerPager = (BannerViewPager) this.bannerView.findViewById(AppResources.Id.banner_container);
            int margin = 0;
            if (ExperimentConfig.isBannerExperimentOn()) {
                // In the experiment layout the pager is inset by the item margin on both sides,
                // hence twice the margin.
                margin = getResources().getDimensionPixelSize(AppResources.Dimen.home_page_item_margin) * 2;
            }
            // Keeps the ad ratio over the usable width. For example, a 1080 px screen, margin 0
            // and 720x240 ads give 1080*240/720 = 360. Integer division floors the result.
            this.bannerPager.getLayoutParams().height = ((DisplayUtils.getScreenWidth(MainApplication.getInstance()) - margin) * k) / base;
            this.bannerView.requestLayout();
            this.bannerPager.setAds(this.advertisements, this.bannerView);
            // Once added, the header count is nonzero, so the decoration and the scroll listener
            // start offsetting positions by it.
            this.adapter.addHeaderView(this.bannerView);
            reportAdExposure();
        } else {
            reportAdExposure();
        }
    }

    /**
     * Logs AD_SHOW for every ad only when this fragment is the parent's current tab, ads exist and
     * nothing was logged yet. The parent is cast to HomeTabHostFragment, so this fragment must be
     * hosted by one.
     */
    private void reportAdExposure() {
        HomeTabHostFragment parentFragment = (HomeTabHostFragment) getParentFragment();
        if (parentFragment.getCurrentFragment() != this || this.advertisements.isEmpty() || this.adExposed) {
            return;
        }
        this.adExposed = true;
        for (Advertisement advertisement : this.advertisements) {
            AdHelper.logAdEvent(EventType.AD_SHOW, parentFragment.getPageName(), advertisement);
        }
    }

    @Override
    public void onPageError(boolean reset, Throwable exception) {
        super.onPageError(reset, exception);
    }

    @Override
    public void onPageLoaded(boolean reset, boolean empty) {
        // A still-empty list is reloaded on every page load, so ads that become available after
        // onCreate are picked up. A non-empty list is kept.
        if (this.advertisements.isEmpty()) {
            this.advertisements = loadAdvertisements();
            if (MainApplication.currentUser.isBannerEnabled()) {
                updateBanner();
            }
        }
        if (getDataSource() instanceof HomeFeedPageList) {
            HomeFeedPageList homeFeedPageList = (HomeFeedPageList) getDataSource();
            // Logs pull_down for a reset load and pull_up otherwise, only for a HomeFeedPageList
            // that holds items and still has more pages. This runs before super.onPageLoaded.
            if (this.modelAdapter.getCount() > 0 && !homeFeedPageList.isNoMore()) {
                if (reset) {
                    HomeLogger.logElementClick("pull_down", 8, 801);
                } else {
                    HomeLogger.logElementClick("pull_up", 9, 801);
                }
            }
        }
        super.onPageLoaded(reset, empty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every ad held, including ones fetched later in onPageLoaded.
        for (Advertisement advertisement : this.advertisements) {
            MainApplication.getAdManager().unmarkDisplayed(advertisement);
        }
    }

    @Override
    public final int getPageIndex() {
        return 2;
    }

    @Override
    public void refresh() {
        super.refresh();
        getRecyclerView().removeCallbacks(this.scrollToTopTask);
        // Gives exposure logging another chance, since earlier calls may have returned while this
        // fragment was not the current tab.
        reportAdExposure();
    }

    @Override
    public void finishLoading() {
        // Scroll back to the top after a delay; refresh() cancels it.
        getRecyclerView().postDelayed(this.scrollToTopTask, 5000);
    }
}
