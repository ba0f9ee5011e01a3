/*
 * Builds the request stream for pages of the follow feed and post-processes each page.
 * createObservable starts a fresh fetch logger and resets pageCount to 1 on a refresh. It sends
 * the previous page's cursor only when paging further, and switches to the networking scheduler so
 * the blocking calls in the map and doOnNext steps stay off the main thread. A first page for a
 * logged-in user can carry user recommendations, read from cache or fetched by
 * requestUserRecommend. An empty first page makes the fragment show interested-user suggestions.
 * addPageItems then adjusts authors and, on a refresh, dismisses the new-update notification.
 */
package com.velbeno.gifshow.homepage.http;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.FollowHomeFragment;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.homepage.helper.FeedFetchLogger;
import com.velbeno.gifshow.init.ThrottledInitModule;
import com.velbeno.gifshow.log.SequenceIds;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.model.response.UserRecommendResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.util.PageTokens;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.consumer.RetrofitCallbacks;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.ActivityRunnable;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.ThreadUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class FollowFeedLoader extends HomeFeedPageList {
    /**
     * Gives access to the host activity and its statusHelper, which are needed only when a
     * refreshed first page comes back empty.
     */
    final FollowHomeFragment homeFragment;

    public FollowFeedLoader(FollowHomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    final int getFeedType() {
        // The same value goes to feedMyFollow and ThrottledInitModule.incrementCounter in
        // createObservable, so they must stay equal.
        return 6;
    }

    @Override
    protected final Observable<HomeFeedResponse> createObservable() {
        boolean loadUserRecommend;
        // A new logger for every request, so the start time and firstPage flag describe only this
        // fetch.
        this.statHelper = new FeedFetchLogger(2);
        this.statHelper.startTime = SystemClock.elapsedRealtime();
        // Resetting pageCount here, before the request is built, makes both the page argument and
        // PageTokens.buildPageToken ask for page 1.
        if (needsRefresh()) {
            this.pageCount = 1;
            this.statHelper.firstPage = true;
        }
        // on the first page, attach user recommendations unless the last page already has them for the current user
        if (!needsRefresh() || !MainApplication.currentUser.isLoggedIn() || (this.lastPage != null && ((HomeFeedResponse) this.lastPage).mUserRecommendResponse != null && TextUtils.equals(((HomeFeedResponse) this.lastPage).mRecommendTargetUserId, MainApplication.currentUser.getId()))) {
            loadUserRecommend = false;
        } else {
            loadUserRecommend = true;
        }
        // A logged-out user sends an empty token. The cursor is null on a refresh or before any
        // page exists, so the server starts from the top. getAndSet(false) reads and clears the
        // flag, so only one request sends true each time it is set.
        return MainApplication.getApiService().feedMyFollow(6, this.pageCount, MainApplication.currentUser.isLoggedIn() ? MainApplication.currentUser.getString("gifshow_token", null) : "", PageTokens.buildPageToken(this.pageCount), SequenceIds.nextPhotoSeq(), needsRefresh() || this.lastPage == null ? null : ((HomeFeedResponse) this.lastPage).mCursor, ThrottledInitModule.incrementCounter(6), ThrottledInitModule.getEnabledFlag().getAndSet(false)).observeOn(RetrofitSchedulers.NETWORKING).map(new Function<ApiResponse<HomeFeedResponse>, HomeFeedResponse>() {
            @Override
            public final HomeFeedResponse apply(ApiResponse<HomeFeedResponse> apiResponse) throws Exception {
                // Recorded before the body is unwrapped, for every successful response.
                FollowFeedLoader.this.recordResponse(apiResponse);
                HomeFeedResponse homeFeedResponse = (HomeFeedResponse) apiResponse.body;
                // loadUserRecommend was fixed when createObservable ran, not when the response
                // arrives.
                if (loadUserRecommend) {
                    Date date = new Date();
                    // The last time requestUserRecommend stored a successful fetch.
                    Date date2 = new Date(PreferenceStore.getUserRecommendUpdateTime());
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(date);
                    // Matching YEAR and DAY_OF_YEAR means the same calendar day in the default
                    // time zone. For example, 23:59 and 00:01 on the next day differ, so the list
                    // is fetched again.
                    int year = instance.get(Calendar.YEAR);
                    int dayOfYear = instance.get(Calendar.DAY_OF_YEAR);
                    instance.setTime(date2);
                    // recommendations fetched today come from the cache
                    if (year == instance.get(Calendar.YEAR) && dayOfYear == instance.get(Calendar.DAY_OF_YEAR)) {
                        // The key must match the one requestUserRecommend writes, which is built
                        // from the same user ID.
                        homeFeedResponse.mUserRecommendResponse = (UserRecommendResponse) CacheManager.getInstance().get("follow_user_recommend_" + MainApplication.currentUser.getId(), UserRecommendResponse.class);
                        // Recording the target user lets the next first-page load skip
                        // recommendations when the last page already holds them for this user.
                        homeFeedResponse.mRecommendTargetUserId = MainApplication.currentUser.getId();
                    } else {
                        // requestUserRecommend returns null on any failure, so the page may carry
                        // a null list while still naming the target user.
                        homeFeedResponse.mUserRecommendResponse = FollowFeedLoader.requestUserRecommend();
                        homeFeedResponse.mRecommendTargetUserId = MainApplication.currentUser.getId();
                    }
                }
                return homeFeedResponse;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) throws Exception {
                // doOnError only observes; the error still reaches the subscriber.
                throwable.printStackTrace();
                // Closes the fetch statistics on failure, matching recordResponse on success.
                FollowFeedLoader.this.recordLoadEnd();
            }
        }).doOnNext(RetrofitCallbacks.wrap(new Consumer<HomeFeedResponse>() {
            @Override
            public final void accept(HomeFeedResponse homeFeedResponse) {
                // needsRefresh is checked again when the page is emitted, so only first pages are
                // cached.
                if (FollowFeedLoader.this.needsRefresh()) {
                    // keep the first page for one year
                    CacheManager.getInstance().put(FollowFeedLoader.this.getCacheKey(), homeFeedResponse, HomeFeedResponse.class, System.currentTimeMillis() + 31536000000L);
                }
            }
        })).doOnNext(new Consumer<HomeFeedResponse>() {
            @Override
            public final void accept(HomeFeedResponse homeFeedResponse) throws Exception {
                // Only a refreshed first page with no items asks for interested users.
                if (FollowFeedLoader.this.needsRefresh() && CollectionUtils.isEmpty(homeFeedResponse.getItems())) {
                    final RecommendUserResponse recommendResponse;
                    try {
                        // blockingFirst waits on the networking thread set by the earlier
                        // observeOn.
                        recommendResponse = (RecommendUserResponse) MainApplication.getApiService().userRecommendInterested2(MainApplication.currentUser.getString("gifshow_token", null), 0, null).map(new ResponseTransformer()).blockingFirst();
                    } catch (Exception e) {
                        // Without recommendations the empty page is still shown.
                        return;
                    }
                    // The fragment may already be detached, in which case getActivity returns null
                    // and nothing is posted.
                    Activity activity = FollowFeedLoader.this.homeFragment.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        ThreadUtils.runOnUiThread(new ActivityRunnable<Activity>(activity) {
                            @Override
                            protected final void safeRun() {
                                PageHelper pageHelper = FollowFeedLoader.this.homeFragment.statusHelper;
                                // Suggestions are shown only when the list is non-empty and the
                                // fragment's status helper is the empty-friends variant.
                                if (recommendResponse != null && !CollectionUtils.isEmpty(recommendResponse.getItems()) && (pageHelper instanceof EmptyFriendsTipsHelper)) {
                                    ((EmptyFriendsTipsHelper) pageHelper).setRecommendUsers(recommendResponse.getItems());
                                }
                            }
                        });
                    }
                }
            }
        }).observeOn(RetrofitSchedulers.MAIN);
    }

    /**
     * Makes a blocking call on the caller's thread. On a non-null body it caches the list per user
     * and stamps the update time that the same-day check in createObservable reads. A null body or
     * any exception writes nothing, so the next first-page load fetches again.
     */
    static UserRecommendResponse requestUserRecommend() {
        UserRecommendResponse userRecommendResponse;
        try {
            userRecommendResponse = (UserRecommendResponse) ((ApiResponse) MainApplication.getApiService().followUserRecommend().blockingFirst()).body;
            if (userRecommendResponse != null) {
                // cached for one day
                CacheManager.getInstance().put("follow_user_recommend_" + MainApplication.currentUser.getId(), userRecommendResponse, UserRecommendResponse.class, System.currentTimeMillis() + 86400000L);
                // Stamped only after the cache put returns, so an exception from the put leaves
                // the old time and forces a new fetch next time.
                PreferenceStore.setUserRecommendUpdateTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            userRecommendResponse = null;
        }
        return userRecommendResponse;
    }

    @Override
    protected final void addPageItems(HomeFeedResponse homeFeedResponse, List<QPhoto> list) {
        // The base class adds the page to list first. The loop below then walks this response's
        // items only, not the whole list.
        super.addPageItems(homeFeedResponse, list);
        // After the base class adds the page, every author on it gets accountType 0.
        for (QPhoto qPhoto : homeFeedResponse.getItems()) {
            qPhoto.entity.user.accountType = 0;
        }
        if (needsRefresh()) {
            // Only a refresh dismisses the new-update notification; later pages leave it as it is.
            NotifyManager.getInstance().dismiss(NotifyType.NEW_UPDATE);
        }
    }
}
