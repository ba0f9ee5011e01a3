package com.velbeno.gifshow.fragment;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.user.BaseUserListFragment;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.users.http.UsersPageList;
import com.velbeno.paging.source.DataSource;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;

/**
 * The users found among the phone contacts that were uploaded, with follow buttons.
 */
public final class ContactsListFragment extends BaseUserListFragment {
    @Override
    protected final DataSource createDataSource() {
        return new UsersPageList<UsersResponse, QUser>() {
            @Override
            protected final Observable<UsersResponse> createObservable() {
                prepareRequest();
                return MainApplication.getHttpsService().contactsFriends(getPageCursor())
                        .map(new ResponseTransformer<UsersResponse>()).observeOn(RetrofitSchedulers.MAIN);
            }
        };
    }

    @Override
    protected final PageHelper createStatusHelper() {
        return new FriendsEmptyTips(this, R.string.contacts_empty_prompt);
    }

    @Override
    public final String getPageName() {
        return "ks://contacts";
    }
}
