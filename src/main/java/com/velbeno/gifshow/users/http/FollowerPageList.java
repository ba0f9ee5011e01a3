package com.velbeno.gifshow.users.http;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

/** The users who follow a user, page by page. */
public final class FollowerPageList extends PagedListLoader<UsersResponse, QUser> {
    /** ftype of n/relation/fol: the users who follow touid. */
    public static final int FOLLOWER = 2;

    private final String userId;

    public FollowerPageList(String userId) {
        this.userId = userId;
    }

    @Override
    protected final Observable<UsersResponse> createObservable() {
        return MainApplication.getApiService().getFollowUsers(this.userId, FOLLOWER, null,
                !needsRefresh() && this.lastPage != null ? ((UsersResponse) this.lastPage).getCursor() : null, null)
                .map(new ResponseTransformer<UsersResponse>()).observeOn(RetrofitSchedulers.MAIN);
    }
}
