package com.velbeno.gifshow.profile.feed;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.model.response.ProfileFeedResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

/**
 * A user's public or private photos, page by page (n/feed/profile2).
 */
public class ProfileFeedPage extends PagedListLoader<ProfileFeedResponse, QPhoto> {
    static final int PAGE_SIZE = 30;

    private final String userId;
    private final boolean privatePhotos;
    private final String pageUrl;
    /** Whether the first photo of the list is the one the user pinned to the top. */
    public boolean firstItemPinned;

    public ProfileFeedPage(String userId, boolean privatePhotos, String pageUrl) {
        this.userId = userId;
        this.privatePhotos = privatePhotos;
        this.pageUrl = pageUrl;
    }

    @Override
    protected Observable<ProfileFeedResponse> createObservable() {
        return MainApplication.getApiService().profileFeed(MainApplication.currentUser.getString("gifshow_token", null),
                this.userId, Locale.getDefault().getLanguage(), PAGE_SIZE, this.privatePhotos ? "private" : "public",
                !needsRefresh() && this.lastPage != null ? ((ProfileFeedResponse) this.lastPage).mCursor : null, this.pageUrl)
                .map(new ResponseTransformer<ProfileFeedResponse>()).observeOn(RetrofitSchedulers.MAIN);
    }

    @Override
    protected void addPageItems(ProfileFeedResponse page, List<QPhoto> list) {
        if (needsRefresh()) {
            List<QPhoto> photos = page.getItems();
            this.firstItemPinned = photos != null && !photos.isEmpty() && photos.get(0).entity.top;
        }
        super.addPageItems(page, list);
    }
}
