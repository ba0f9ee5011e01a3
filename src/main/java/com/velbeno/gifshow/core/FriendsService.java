package com.velbeno.gifshow.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's friends, the users he follows, kept on the phone so that the friend picker
 * opens at once, and the users he picked last for a mention or a message.
 */
public class FriendsService {
    /** ftype of n/relation/fol: the users that touid follows. */
    public static final int FOLLOWING = 1;
    private static final int LATEST_USED_LIMIT = 10;

    protected final Context context;

    /** A null context means the application's. */
    public FriendsService(Context context) {
        this.context = context != null ? context : MainApplication.getAppContext();
    }

    /**
     * Fills friends with the stored friends of the current user; with refresh they are fetched
     * from the server and stored first. Returns false when the fetch failed, the stored ones are
     * given then.
     */
    public boolean loadFriends(List<QUser> friends, boolean refresh) {
        boolean loaded = true;
        if (refresh || !preferences().contains(key(getListName()))) {
            try {
                write(getListName(), fetchFriends());
            } catch (Exception e) {
                loaded = false;
            }
        }
        friends.addAll(read(getListName()));
        return loaded;
    }

    /** The name the fetched list is stored under. */
    protected String getListName() {
        return "friends";
    }

    /** All the users the current user follows, page after page. */
    protected List<QUser> fetchFriends() throws Exception {
        List<QUser> friends = new ArrayList<>();
        String cursor = null;
        UsersResponse response;
        do {
            response = MainApplication.getApiService()
                    .getFollowUsers(MainApplication.currentUser.getId(), FOLLOWING, null, cursor, null)
                    .map(new ResponseTransformer<UsersResponse>()).blockingFirst();
            if (response.getItems() != null) {
                friends.addAll(response.getItems());
            }
            cursor = response.getCursor();
        } while (response.hasMore());
        return friends;
    }

    /** Puts the users first among the latest used, the newest first. */
    public void addLatestUsers(QUser... users) {
        List<QUser> latest = getLatestUsers();
        for (int i = users.length - 1; i >= 0; i--) {
            latest.remove(users[i]);
            latest.add(0, users[i]);
        }
        write("latest", latest.subList(0, Math.min(latest.size(), LATEST_USED_LIMIT)));
    }

    public List<QUser> getLatestUsers() {
        return read("latest");
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("friends", Context.MODE_PRIVATE);
    }

    private String key(String name) {
        return MainApplication.currentUser.getId() + "_" + name;
    }

    private void write(String name, List<QUser> users) {
        preferences().edit().putString(key(name), GsonUtil.gson.toJson(users)).apply();
    }

    private List<QUser> read(String name) {
        List<QUser> users = GsonUtil.gson.fromJson(preferences().getString(key(name), "[]"),
                new TypeToken<List<QUser>>() {
                }.getType());
        return new ArrayList<>(users);
    }
}
