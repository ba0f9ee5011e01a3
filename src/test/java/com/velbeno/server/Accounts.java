package com.velbeno.server;

import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.PhoneLoginFunction;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/** Signs the app in, and reads and puts the accounts, sessions, options and blocks a running server holds. */
public final class Accounts {
    private Accounts() {
    }

    /** Signs the app in by phone as the phone login screen does (the server signs up a new number); returns the user's id. */
    public static String signIn(String mobile) throws Exception {
        return Observable.wrap(new PhoneLoginFunction(new LoginManager(), "+86", mobile, false, "secret").apply(null))
                .blockingFirst().mUserInfo.mId;
    }

    /** The id of the user the session token belongs to, or null when no such session is open. */
    public static String sessionUser(ApiServer server, String token) {
        synchronized (server.store) {
            Store.User user = server.store.sessions.get(token);
            return user == null ? null : String.valueOf(user.id);
        }
    }

    /** The id of the account with this phone number, or null. */
    public static String byMobile(ApiServer server, String mobile) {
        synchronized (server.store) {
            for (Store.User user : server.store.users.values()) {
                if (mobile.equals(user.mobile)) {
                    return String.valueOf(user.id);
                }
            }
            return null;
        }
    }

    /** The country code that the account with this phone number has it under, or null. */
    public static String countryCode(ApiServer server, String mobile) {
        synchronized (server.store) {
            for (Store.User user : server.store.users.values()) {
                if (mobile.equals(user.mobile)) {
                    return user.mobileCountryCode;
                }
            }
            return null;
        }
    }

    /** A new account with the name, which the user blocked; returns its id. */
    public static String blockedBy(ApiServer server, String userId, String name) {
        String blocked = Seed.user(server, name);
        synchronized (server.store) {
            server.store.users.get(Long.parseLong(userId)).blocked.add(Long.parseLong(blocked));
        }
        return blocked;
    }

    public static boolean blocks(ApiServer server, String userId, String otherId) {
        synchronized (server.store) {
            return server.store.users.get(Long.parseLong(userId)).blocked.contains(Long.parseLong(otherId));
        }
    }

    /** Whether the user's privacy option (privacy_user, message_deny, ...) is on. */
    public static boolean option(ApiServer server, String userId, String key) {
        synchronized (server.store) {
            return server.store.users.get(Long.parseLong(userId)).option(key);
        }
    }

    /** The account's devices by id, each with the name the account gave it or null. */
    public static Map<String, String> trustDevices(ApiServer server, String userId) {
        synchronized (server.store) {
            return new HashMap<>(server.store.users.get(Long.parseLong(userId)).trustDevices);
        }
    }
}
