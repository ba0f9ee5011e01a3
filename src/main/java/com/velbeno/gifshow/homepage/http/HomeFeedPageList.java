/*
 * Base paged loader for home feeds, keyed by the feed type a subclass returns. On the very first
 * load, while nothing is shown and no cache was read, createPageObservable serves the page stored
 * under the feed's cache key, or fetches it when the cache is empty, and notifyLoadFinished then
 * triggers a real refresh. Each added page is tagged with the feed type and request id, stripped
 * of live streams and history photos, and counted in pageCount. Fetch timing goes through
 * statHelper, which HomeHotPageList creates in createObservable.
 */
package com.velbeno.gifshow.homepage.http;

import android.os.SystemClock;

import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.event.HomeFeedLoadedEvent;
import com.velbeno.gifshow.homepage.helper.FeedFetchLogger;
import com.velbeno.gifshow.log.PhotoLogger;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.gifshow.util.PhotoBatchHelper;
import com.velbeno.gifshow.util.PhotoFilter;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class HomeFeedPageList extends PagedListLoader<HomeFeedResponse, QPhoto> {
    /**
     * Static, so shared by every instance: the loaded event is posted once per process, whichever
     * feed finishes first.
     */
    public static boolean sentHomeEvent = false;
    /**
     * Pages added so far; addPageItems increments it and subclasses reset it on refresh.
     */
    int pageCount;
    /**
     * Set once the cached first page has been requested, which turns isPreferRefresh false for
     * good.
     */
    boolean cacheLoaded;
    FeedFetchLogger statHelper;

    abstract int getFeedType();

    public final boolean isNoMore() {
        return this.refreshing;
    }

    @Override
    protected final boolean isPreferRefresh() {
        // True only on the first load: no items yet and no cache read.
        return isItemsEmpty() && !this.cacheLoaded;
    }

    protected final boolean shouldUseCache() {
        return false;
    }

    @Override
    protected final Observable<HomeFeedResponse> createPageObservable() {
        // Without a refresh pending this returns null and serves no cached page.
        if (needsRefresh()) {
            this.cacheLoaded = true;
            // Serve the cached first page, falling back to a network load when the cache is empty
            return Observable.fromCallable(new Callable<HomeFeedResponse>() {
                @Override
                public HomeFeedResponse call() throws Exception {
                    HomeFeedResponse feedResponse = (HomeFeedResponse) CacheManager.getInstance().get(HomeFeedPageList.this.getCacheKey(), HomeFeedResponse.class);
                    // blockingFirst runs on the BACKGROUND scheduler, so the network fallback
                    // waits off the main thread.
                    return (feedResponse == null || CollectionUtils.isEmpty(feedResponse.getItems())) ? (HomeFeedResponse) HomeFeedPageList.this.createObservable().blockingFirst() : feedResponse;
                }
            }).subscribeOn(RetrofitSchedulers.BACKGROUND).observeOn(RetrofitSchedulers.MAIN);
        }
        return null;
    }

    @Override
    public final void notifyLoadFinished(boolean success) {
        super.notifyLoadFinished(success);
        if (!sentHomeEvent) {
            sentHomeEvent = true;
            de.greenrobot.event.EventBus.getDefault().post(new HomeFeedLoadedEvent());
        }
        // success is PageList's firstPage, true only for the page createPageObservable serves
        // (from the cache when it has one), so refresh() runs once, right after it.
        if (success) {
            refresh();
        }
    }

    @Override
    protected void addPageItems(HomeFeedResponse response, List<QPhoto> photos) {
        // Copies the page before the filters below remove entries from photos in place, so
        // processed keeps the unfiltered list.
        List processed = new ArrayList(photos);
        super.addPageItems(response, photos);
        PhotoBatchHelper.applyPageTag(response.getItems(), getFeedType(), response.mLlsid);
        PhotoFilter.removeLiveStreams(photos);
        PhotoFilter.removeHistoryPhotos(photos);
        if (needsRefresh() && !this.refreshing) {
            // Runs only during a refresh the base class has not yet flagged as refreshing.
            recordNewPhotos(processed, photos);
        }
        this.pageCount++;
    }

    /**
     * Logs the uncached photos that the filters dropped. Example: old [A(cached), B(live), C],
     * current [A, C] after live streams are removed: A is skipped as cached, C is still present,
     * so only B is logged.
     */
    private static void recordNewPhotos(List<QPhoto> old, List<QPhoto> current) {
        List newPhotos = new ArrayList();
        for (QPhoto photo : old) {
            if (!photo.cached && !containsPhoto(photo, current)) {
                newPhotos.add(photo);
            }
        }
        if (!newPhotos.isEmpty()) {
            PhotoLogger.getInstance().logPhotos(newPhotos);
        }
    }

    private static boolean containsPhoto(QPhoto value, List<QPhoto> values) {
        for (QPhoto v : values) {
            // A live-stream entry matches on liveStreamId; whether or not it does, photoId is
            // compared next.
            if (v.isLiveStream() && v.entity.liveStreamId.equals(value.entity.liveStreamId)) {
                return true;
            }
            if (v.entity.photoId.equals(value.entity.photoId)) {
                return true;
            }
        }
        return false;
    }

    final void recordResponse(ApiResponse<HomeFeedResponse> response) {
        // Any exception, such as a null statHelper or response body, is dropped so stat logging
        // cannot break the response mapping that calls it.
        try {
            this.statHelper.llsid = ((HomeFeedResponse) response.body).mLlsid;
            this.statHelper.fetchEndTime = SystemClock.elapsedRealtime();
            this.statHelper.reportDetail(7);
        } catch (Exception e) {
        }
    }

    /**
     * Called from the error paths of HomeHotPageList's requests.
     */
    final void recordLoadEnd() {
        this.statHelper.fetchEndTime = SystemClock.elapsedRealtime();
        this.statHelper.reportDetail(8);
    }

    final String getCacheKey() {
        // Feed type 7 gives "home_feed_list_7".
        return "home_feed_list_" + getFeedType();
    }
}
