package com.velbeno.gifshow.core;

import android.content.Context;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends that can be mentioned: the server's short list (n/at/list) in place of every user
 * that the current user follows.
 */
public class FriendsServiceLite extends FriendsService {

    public FriendsServiceLite(Context context) {
        super(context);
    }

    @Override
    protected String getListName() {
        return "at_friends";
    }

    @Override
    protected List<QUser> fetchFriends() throws Exception {
        UsersResponse response = MainApplication.getApiService()
                .getAtUsers(MainApplication.currentUser.getId(), FOLLOWING)
                .map(new ResponseTransformer<UsersResponse>()).blockingFirst();
        return response.getItems() != null ? response.getItems() : new ArrayList<QUser>();
    }
}
