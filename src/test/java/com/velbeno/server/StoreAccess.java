package com.velbeno.server;

import com.velbeno.gifshow.login.scroll.EmailLoginFunction;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.model.response.LoginUserResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/** Seeds a running server's Store with users and messages, and reads back what it holds. */
public final class StoreAccess {
    private StoreAccess() {
    }

    /** Signs the app in by email as the login screen does, which stores the current user; returns its id. */
    public static String login(String email) throws Exception {
        LoginUserResponse response = Observable.wrap(new EmailLoginFunction(new LoginManager(), email, false, "secret").apply(null)).blockingFirst();
        return response.mUserInfo.mId;
    }

    /** A new account with the name; returns its id. */
    public static String user(ApiServer server, String name) {
        synchronized (server.store) {
            Store.User user = new Store.User(server.store.newId());
            user.name = name;
            server.store.users.put(user.id, user);
            return String.valueOf(user.id);
        }
    }

    /** A private message, as n/message/send keeps it. */
    public static void message(ApiServer server, String fromId, String toId, String content) {
        synchronized (server.store) {
            server.store.messages.add(new Store.Message(server.store.newId(), Long.parseLong(fromId), Long.parseLong(toId), content));
        }
    }

    /** The user follows the target, as n/relation/follow does for a public account. */
    public static void follow(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            Store.User user = server.store.users.get(Long.parseLong(userId));
            user.following.add(Long.parseLong(targetId));
            server.store.notice(Long.parseLong(targetId), Store.NOTICE_FOLLOWER, user, null, null);
            server.store.activities.add(new Store.Activity(Store.NEWS_FOLLOW, user.id, Long.parseLong(targetId)));
        }
    }

    /** The messages the server holds, each as "from>to:content". */
    public static List<String> messages(ApiServer server) {
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (Store.Message message : server.store.messages) {
                list.add(message.fromId + ">" + message.toId + ":" + message.content);
            }
            return list;
        }
    }
}
