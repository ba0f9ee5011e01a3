package com.velbeno.gifshow.users.http;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

/** The users who liked a photo, page by page. */
public final class LikerPageList extends PagedListLoader<UsersResponse, QUser> {
    private final String photoId;

    public LikerPageList(String photoId) {
        this.photoId = photoId;
    }

    @Override
    protected final Observable<UsersResponse> createObservable() {
        return MainApplication.getApiService().likers(this.photoId,
                !needsRefresh() && this.lastPage != null ? ((UsersResponse) this.lastPage).getCursor() : null)
                .map(new ResponseTransformer<UsersResponse>()).observeOn(RetrofitSchedulers.MAIN);
    }
}
