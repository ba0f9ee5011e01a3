package com.velbeno.gifshow.profile.feed;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.response.ProfileFeedResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

/**
 * The photos the current user liked, newest first, page by page (n/feed/list).
 */
public class ProfileFirstPageFeed extends PagedListLoader<ProfileFeedResponse, QPhoto> {
    /** type of n/feed/list: the photos the user liked. */
    static final int LIKED = 1;

    private final String pageUrl;

    public ProfileFirstPageFeed(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    protected Observable<ProfileFeedResponse> createObservable() {
        return MainApplication.getApiService().feedList(MainApplication.currentUser.getString("gifshow_token", null),
                Long.parseLong(MainApplication.currentUser.getId()), LIKED, ProfileFeedPage.PAGE_SIZE,
                !needsRefresh() && this.lastPage != null ? ((ProfileFeedResponse) this.lastPage).mCursor : null, this.pageUrl)
                .map(new ResponseTransformer<ProfileFeedResponse>()).observeOn(RetrofitSchedulers.MAIN);
    }
}
