package com.velbeno.gifshow.users.http;

import android.text.TextUtils;

import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.retrofit.PageList;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.LocaleStringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The friends to pick from, in one page: those whose name holds the keyword, and without a keyword
 * the latest used ones first (marked by a ratio above 0) when asked for.
 */
public final class FriendsPageList extends PageList<List<QUser>, QUser> {
    private final boolean latestUsed;
    private final FriendsService friendsService;
    public String keyword;
    /** Set by a pull to refresh: the next load fetches the friends from the server again. */
    public boolean refreshRequested;

    public FriendsPageList(boolean latestUsed, FriendsService friendsService) {
        this.latestUsed = latestUsed;
        this.friendsService = friendsService;
    }

    @Override
    protected final Observable<List<QUser>> createObservable() {
        final boolean fetch = this.refreshRequested;
        this.refreshRequested = false;
        return Observable.fromCallable(new Callable<List<QUser>>() {
            @Override
            public List<QUser> call() {
                List<QUser> friends = new ArrayList<>();
                friendsService.loadFriends(friends, fetch);
                return select(friends);
            }
        }).subscribeOn(RetrofitSchedulers.IO).observeOn(RetrofitSchedulers.MAIN);
    }

    final List<QUser> select(List<QUser> friends) {
        List<QUser> users = new ArrayList<>();
        if (TextUtils.isEmpty(this.keyword)) {
            if (this.latestUsed) {
                for (QUser user : this.friendsService.getLatestUsers()) {
                    user.ratio = 1;
                    users.add(user);
                }
                friends.removeAll(users);
            }
            users.addAll(friends);
            return users;
        }
        String keyword = LocaleStringUtils.toLowerCase(this.keyword);
        for (QUser user : friends) {
            String name = LocaleStringUtils.toLowerCase(user.getName());
            if (name != null && name.contains(keyword)) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    protected final boolean hasMoreItems(List<QUser> page) {
        return false;
    }

    @Override
    protected final void addPage(List<QUser> page, List<QUser> list) {
        list.clear();
        list.addAll(page);
    }
}
