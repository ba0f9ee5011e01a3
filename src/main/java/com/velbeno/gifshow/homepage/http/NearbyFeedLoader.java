/*
 * Builds the request stream for pages of the nearby feed. createObservable starts a fresh fetch
 * logger, resets pageCount to 1 on a refresh, and requests the page with the user's token and,
 * when paging further, the previous cursor. Each response is recorded, an error closes the
 * statistics, a first page is cached, and results are delivered on the main scheduler. Unlike the
 * follow loader it has no recommendation or empty-page handling and no switch to the networking
 * scheduler before map.
 */
package com.velbeno.gifshow.homepage.http;

import android.os.SystemClock;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.homepage.helper.FeedFetchLogger;
import com.velbeno.gifshow.init.ThrottledInitModule;
import com.velbeno.gifshow.log.SequenceIds;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.util.PageTokens;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class NearbyFeedLoader extends HomeFeedPageList {
    @Override
    final int getFeedType() {
        // The same value is passed to feedNearBy and ThrottledInitModule.incrementCounter, so they
        // must stay equal.
        return 10;
    }

    @Override
    protected final Observable<HomeFeedResponse> createObservable() {
        // A new logger per request, so its timing covers this fetch only.
        this.statHelper = new FeedFetchLogger(15);
        this.statHelper.startTime = SystemClock.elapsedRealtime();
        // The reset happens before the request is built, so a refresh always asks for page 1.
        if (needsRefresh()) {
            this.pageCount = 1;
            this.statHelper.firstPage = true;
        }
        // The cursor is null on a refresh or with no previous page. getAndSet(false) clears the
        // flag, so only one request sends true each time it is set.
        return MainApplication.getApiService().feedNearBy(10, this.pageCount, MainApplication.currentUser.isLoggedIn() ? MainApplication.currentUser.getString("gifshow_token", null) : "", PageTokens.buildPageToken(this.pageCount), SequenceIds.nextPhotoSeq(), needsRefresh() || this.lastPage == null ? null : ((HomeFeedResponse) this.lastPage).mCursor, ThrottledInitModule.incrementCounter(10), ThrottledInitModule.getEnabledFlag().getAndSet(false)).map(new Function<ApiResponse<HomeFeedResponse>, HomeFeedResponse>() {
            @Override
            public final HomeFeedResponse apply(ApiResponse<HomeFeedResponse> apiResponse) throws Exception {
                // Runs on whatever scheduler feedNearBy emits on, because no observeOn precedes
                // the map.
                NearbyFeedLoader.this.recordResponse(apiResponse);
                return (HomeFeedResponse) apiResponse.body;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) throws Exception {
                // Closes the statistics; the error itself still propagates to the subscriber.
                NearbyFeedLoader.this.recordLoadEnd();
            }
        }).doOnNext(RetrofitCallbacks.wrap(new Consumer<HomeFeedResponse>() {
            @Override
            public final void accept(HomeFeedResponse homeFeedResponse) {
                // Checked at emission time, so only first pages are written to the cache.
                if (NearbyFeedLoader.this.needsRefresh()) {
                    // keep the first page for one year
                    CacheManager.getInstance().put(NearbyFeedLoader.this.getCacheKey(), homeFeedResponse, HomeFeedResponse.class, System.currentTimeMillis() + 31536000000L);
                }
            }
        })).observeOn(RetrofitSchedulers.MAIN);
    }
}
