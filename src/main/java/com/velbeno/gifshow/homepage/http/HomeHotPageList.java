/*
 * Hot feed for one channel that keeps one page prefetched ahead. Every page it loads, from the
 * network or from the prefetch, issues a request for the following page; that response is held in
 * cachedResponse for five minutes and persisted under "hot_pre_fetch", and the next load serves it
 * instead of calling the network. The first refresh reads a persisted prefetch from disk before
 * running the base refresh. cachedResponse and cacheExpireTime are written by prefetch
 * subscriptions on the io scheduler and read by createObservable on the background scheduler.
 * After each page is added, a stat with its photo ids is posted on a background pool.
 */
package com.velbeno.gifshow.homepage.http;

import android.os.SystemClock;

import com.app.preference.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.helper.FeedFetchLogger;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.init.ThrottledInitModule;
import com.velbeno.gifshow.log.PhotoLogger;
import com.velbeno.gifshow.log.SequenceIds;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.util.PageTokens;
import com.velbeno.gifshow.util.PhotoBatchHelper;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.async.UiRunnable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HomeHotPageList extends HomeFeedPageList {
    /**
     * Next page fetched ahead; null once served, so a prefetched page is used at most once.
     */
    HomeFeedResponse cachedResponse;
    /**
     * Wall-clock millis; each write sets it 300000 ms (five minutes) past the moment the prefetch
     * was stored or read from disk.
     */
    long cacheExpireTime;
    private final int channelId;
    /**
     * Set right after the disk read is launched, so a second refresh before it finishes goes
     * straight to the base refresh without waiting for the cache.
     */
    private boolean prefetchStarted;

    public HomeHotPageList(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public final void refresh() {
        if (this.prefetchStarted) {
            super.refresh();
            return;
        }
        // Reads the persisted prefetch on the AsyncTask executor, then runs the base refresh in
        // onPostExecute, so the first page can be taken from it.
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                HomeHotPageList.this.cachedResponse = (HomeFeedResponse) CacheManager.getInstance().get("hot_pre_fetch", HomeFeedResponse.class);
                if (HomeHotPageList.this.cachedResponse != null) {
                    HomeHotPageList.this.cacheExpireTime = System.currentTimeMillis() + 300000;
                }
                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                HomeHotPageList.super.refresh();
            }
        }.executeOnExecutor(AsyncTask.EXECUTOR, new Void[0]);
        this.prefetchStarted = true;
    }

    @Override
    final int getFeedType() {
        // Also used in the cache key; the literal 7 passed in the prefetch requests below matches
        // it.
        return 7;
    }

    @Override
    protected final Observable<HomeFeedResponse> createObservable() {
        // A fresh logger per request, stamped with the start time.
        this.statHelper = new FeedFetchLogger(this.channelId);
        this.statHelper.startTime = SystemClock.elapsedRealtime();
        // A refresh restarts at page 1; addPageItems then increments pageCount, so the following
        // load asks for page 2.
        if (needsRefresh()) {
            this.pageCount = 1;
            this.statHelper.firstPage = true;
        }
        // Example: a prefetch stored at time t expires at t+300000; a load at t+200000 serves it,
        // a load at t+400000 goes to the network.
        boolean useCache = this.cachedResponse != null && System.currentTimeMillis() < this.cacheExpireTime;
        if (useCache) {
            // Serve the prefetched page and start prefetching the next one
            return Observable.fromCallable(new Callable<HomeFeedResponse>() {
                @Override
                public HomeFeedResponse call() throws Exception {
                    HomeHotPageList.this.statHelper.prefetchEndTime = SystemClock.elapsedRealtime();
                    HomeFeedResponse cachedResponse = HomeHotPageList.this.cachedResponse;
                    // Cleared before the next prefetch is issued, so the same page cannot be
                    // served twice; the prefetch's subscriber fills it again.
                    HomeHotPageList.this.cachedResponse = null;
                    // The next page follows the served one: its number and the served page's cursor.
                    MainApplication.getApiService().getHotItems(7, HomeHotPageList.this.pageCount + 1, ThrottledInitModule.getEnabledFlag().getAndSet(false), PageTokens.buildPageToken(HomeHotPageList.this.pageCount + 1), false, SequenceIds.nextPhotoSeq(), ThrottledInitModule.incrementCounter(7), cachedResponse.mCursor).doOnError(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            HomeHotPageList.this.recordLoadEnd();
                        }
                    }).map(new Function<ApiResponse<HomeFeedResponse>, HomeFeedResponse>() {
                        @Override
                        public HomeFeedResponse apply(ApiResponse<HomeFeedResponse> response) throws Exception {
                            HomeHotPageList.this.recordResponse(response);
                            HomeFeedResponse feedResponse = (HomeFeedResponse) response.body;
                            int count = PreferenceStore.getFeedCoverPrefetchCount();
                            // Prefetches covers for at most the first count items; pending marks a
                            // photo so its cover is requested only once.
                            for (int i = 0; i < feedResponse.getItems().size() && i < count; i++) {
                                QPhoto photo = (QPhoto) feedResponse.getItems().get(i);
                                if (photo != null && !photo.pending) {
                                    photo.pending = true;
                                    ImageRequest[] requests = ImageRequestFactory.createThumbRequests(photo, PhotoImageSize.LARGE);
                                    // A photo without thumb requests ends the loop, so later items
                                    // in the page get no cover prefetch.
                                    if (requests.length == 0) {
                                        return (HomeFeedResponse) response.body;
                                    }
                                    CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
                                    builder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                                    builder.url = requests[0].getSourceUri().toString();
                                    CoverImage coverImage = builder.setPhoto(photo).build();
                                    // Only the first thumb request is fetched, to the disk cache
                                    // at low priority, with the CoverImage passed as caller
                                    // context.
                                    Fresco.getImagePipeline().prefetchToDiskCache(requests[0], coverImage, Priority.LOW);
                                }
                            }
                            return (HomeFeedResponse) response.body;
                        }
                    }).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<HomeFeedResponse>() {
                        @Override
                        public void accept(HomeFeedResponse response) throws Exception {
                            HomeHotPageList.this.cachedResponse = response;
                            HomeHotPageList.this.cacheExpireTime = System.currentTimeMillis() + 300000;
                            CacheManager.getInstance().put("hot_pre_fetch", response, HomeFeedResponse.class, HomeHotPageList.this.cacheExpireTime);
                        }
                    }, Functions.emptyConsumer());
                    // Returns the stored page at once; the prefetch subscription runs on its own.
                    return cachedResponse;
                }
            }).subscribeOn(RetrofitSchedulers.BACKGROUND).observeOn(RetrofitSchedulers.MAIN);
        }
        // Reached only when no prefetch exists or it has expired; an expired one still has its
        // items tagged and logged before the network load.
        if (this.cachedResponse != null) {
            PhotoBatchHelper.applyPageTag(this.cachedResponse.getItems(), getFeedType(), this.cachedResponse.mLlsid);
            PhotoLogger.getInstance().logPhotos(this.cachedResponse.getItems());
        }
        // The cursor is empty on a refresh or when no page is loaded yet; otherwise the last
        // page's cursor continues the list.
        return MainApplication.getApiService().getHotItems(getFeedType(), this.pageCount, ThrottledInitModule.getEnabledFlag().getAndSet(false), PageTokens.buildPageToken(this.pageCount), false, SequenceIds.nextPhotoSeq(), ThrottledInitModule.incrementCounter(getFeedType()), (needsRefresh() || this.lastPage == null) ? "" : ((HomeFeedResponse) this.lastPage).mCursor).map(new Function<ApiResponse<HomeFeedResponse>, HomeFeedResponse>() {
            @Override
            public HomeFeedResponse apply(ApiResponse<HomeFeedResponse> response) throws Exception {
                HomeHotPageList.this.recordResponse(response);
                return (HomeFeedResponse) response.body;
            }
        }).doOnError(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                HomeHotPageList.this.recordLoadEnd();
            }
        }).doOnNext(RetrofitCallbacks.wrap(new Consumer<HomeFeedResponse>() {
            @Override
            public void accept(HomeFeedResponse response) throws Exception {
                // Only the first page is stored, under the feed cache key that HomeFeedPageList's
                // createPageObservable reads, kept for 31536000000 ms (365 days).
                if (HomeHotPageList.this.needsRefresh()) {
                    CacheManager.getInstance().put(HomeHotPageList.this.getCacheKey(), response, HomeFeedResponse.class, System.currentTimeMillis() + 31536000000L);
                }
            }
        })).doOnNext(new Consumer<HomeFeedResponse>() {
            // Issues the next-page prefetch: the page after this one, with this page's cursor.
            @Override
            public void accept(HomeFeedResponse response) throws Exception {
                MainApplication.getApiService().getHotItems(7, HomeHotPageList.this.pageCount + 1, ThrottledInitModule.getEnabledFlag().getAndSet(false), PageTokens.buildPageToken(HomeHotPageList.this.pageCount + 1), false, SequenceIds.nextPhotoSeq(), ThrottledInitModule.incrementCounter(7), response.mCursor).doOnError(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        HomeHotPageList.this.recordLoadEnd();
                    }
                }).map(new Function<ApiResponse<HomeFeedResponse>, HomeFeedResponse>() {
                    @Override
                    public HomeFeedResponse apply(ApiResponse<HomeFeedResponse> response) throws Exception {
                        HomeHotPageList.this.recordResponse(response);
                        HomeFeedResponse feedResponse = (HomeFeedResponse) response.body;
                        int count = PreferenceStore.getFeedCoverPrefetchCount();
                        for (int i = 0; i < feedResponse.getItems().size() && i < count; i++) {
                            QPhoto photo = (QPhoto) feedResponse.getItems().get(i);
                            if (photo != null && !photo.pending) {
                                photo.pending = true;
                                ImageRequest[] requests = ImageRequestFactory.createThumbRequests(photo, PhotoImageSize.LARGE);
                                if (requests.length == 0) {
                                    return (HomeFeedResponse) response.body;
                                }
                                CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
                                builder.imageSource = ImageSource.FEED_COVER_PREFETCH;
                                builder.url = requests[0].getSourceUri().toString();
                                CoverImage coverImage = builder.setPhoto(photo).build();
                                Fresco.getImagePipeline().prefetchToDiskCache(requests[0], coverImage, Priority.LOW);
                            }
                        }
                        return (HomeFeedResponse) response.body;
                    }
                }).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<HomeFeedResponse>() {
                    @Override
                    public void accept(HomeFeedResponse response) throws Exception {
                        HomeHotPageList.this.cachedResponse = response;
                        HomeHotPageList.this.cacheExpireTime = System.currentTimeMillis() + 300000;
                        CacheManager.getInstance().put("hot_pre_fetch", response, HomeFeedResponse.class, HomeHotPageList.this.cacheExpireTime);
                    }
                }, Functions.emptyConsumer());
            }
        }).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override
    protected final void addPageItems(final HomeFeedResponse response, List<QPhoto> list) {
        // Runs the base tagging, filtering and page counting before the stat is posted.
        super.addPageItems(response, list);
        ThreadPools.BACKGROUND.submit(new UiRunnable() {
            @Override
            protected final void doRun() {
                // One stat entry per item of the response, read from response.getItems(), not from
                // list.
                List<DiscoveryPageFeed> feeds = new ArrayList<>(response.getItems().size());
                for (QPhoto photo : response.getItems()) {
                    DiscoveryPageFeed feed = new DiscoveryPageFeed();
                    feed.mPhotoId = photo.entity.photoId;
                    feed.mUserId = photo.getUserId();
                    feed.mRecoReason = photo.entity.recoReason;
                    feeds.add(feed);
                }
                // blockingFirst waits on the background pool thread, not on the main thread.
                MainApplication.getApiService().postFeedStat(7, response.mLlsid, new Gson().toJson(feeds)).blockingFirst();
            }
        });
    }

    /**
     * Stat entry serialized by Gson under the keys photo_id, reco_reason and user_id.
     */
    private static final class DiscoveryPageFeed implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("photo_id")
        String mPhotoId;
        @SerializedName("reco_reason")
        String mRecoReason;
        @SerializedName("user_id")
        String mUserId;

        DiscoveryPageFeed() {
        }
    }
}
