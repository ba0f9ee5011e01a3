package com.velbeno.gifshow.users.http;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.paging.PagedListLoader;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

/** The users whom a user follows, page by page; a request ends with the fragment that shows them. */
public final class FollowingPageList extends PagedListLoader<UsersResponse, QUser> {
    private final String userId;
    private final RxFragment fragment;

    public FollowingPageList(String userId, RxFragment fragment) {
        this.userId = userId;
        this.fragment = fragment;
    }

    @Override
    protected final Observable<UsersResponse> createObservable() {
        return MainApplication.getApiService().getFollowUsers(this.userId, FriendsService.FOLLOWING, null,
                !needsRefresh() && this.lastPage != null ? ((UsersResponse) this.lastPage).getCursor() : null, null)
                .map(new ResponseTransformer<UsersResponse>()).observeOn(RetrofitSchedulers.MAIN)
                .compose(this.fragment.<UsersResponse>bindToLifecycle());
    }
}
