// Stand-in for the app's API server: sign-in, users, profiles, settings, follows and blocks.
package com.velbeno.server;

import com.velbeno.server.ApiServer.ApiException;
import com.velbeno.server.ApiServer.Call;
import com.velbeno.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(final ApiServer server) {
        final Store store = server.store;

        // Phone or email with a password logs in, or signs up an account that is not there yet.
        ApiServer.Endpoint phoneLogin = call -> login(store, call, "mobile");
        server.on("n/user/login/mobileV2", phoneLogin);
        server.on("n/user/login/mobile", phoneLogin);
        ApiServer.Endpoint emailLogin = call -> login(store, call, "email");
        server.on("n/user/login/emailV2", emailLogin);
        server.on("n/user/login/email", emailLogin);
        server.on("n/user/login/thirdPlatform", call -> {
            throw new ApiException(ApiServer.NOT_ALLOWED, "Sign-in through other platforms is not available");
        });
        // A signed-in account binds the number (with a code sent by SMS) and a password for it.
        server.on("n/user/reset/mobile", call -> {
            User user = call.requireUser();
            String mobile = call.require("mobile");
            call.require("mobileCode");
            for (User other : store.users.values()) {
                if (other != user && mobile.equals(other.mobile)) {
                    throw new ApiException(ApiServer.BAD_REQUEST, "The number is bound to another account");
                }
            }
            user.mobile = mobile;
            user.mobileCountryCode = call.get("mobileCountryCode");
            user.password = call.require("password");
            return session(store, call, user);
        });
        server.on("n/user/logout", call -> {
            store.sessions.remove(call.get("token"));
            return new LinkedHashMap<>();
        });

        server.on("n/system/stat", call -> {
            Map<String, Object> stat = new LinkedHashMap<>();
            User user = call.user;
            store.deviceNames.put(call.get("did"), call.get("deviceName"));
            stat.put("privacyUser", user == null ? -1 : user.option("privacy_user") ? 1 : 0);
            // Strangers' messages and comments may be turned off (the privacy rows).
            stat.put("usCmdSwitch", 1);
            if (user != null) {
                stat.put("ownerId", String.valueOf(user.id));
                stat.put("ownerName", user.name);
                stat.put("ownerSex", user.sex);
                stat.put("ownerHead", store.url(call, user.headKey));
                stat.put("ownerHeads", store.urls(call, user.headKey));
                stat.put("ownerCount", store.ownerCount(user));
                stat.put("userText", user.text);
                stat.put("commentDeny", user.option("comment_deny") ? 1 : 0);
                stat.put("messageDeny", user.option("message_deny") ? 1 : 0);
                stat.put("downloadDeny", user.option("download_deny") ? 1 : 0);
                if (user.backgroundKey != null) {
                    stat.put("userProfileBgUrl", store.url(call, user.backgroundKey));
                    stat.put("userProfileBgUrls", store.urls(call, user.backgroundKey));
                }
            }
            return stat;
        });

        server.on("n/user/info", call -> {
            List<Object> users = new ArrayList<>();
            for (String id : call.require("userIds").split(",")) {
                users.add(store.userJson(store.user(id.trim()), call));
            }
            return Store.map("users", users);
        });
        ApiServer.Endpoint profile = call -> {
            User user = store.user(call.require("user"));
            if (call.user != null && user.blocked.contains(call.user.id)) {
                throw new ApiException(ApiServer.NOT_ALLOWED, "This user is not available");
            }
            return Store.map("userProfile", profileJson(store, user, call));
        };
        server.on("n/user/profile/v2", profile);
        server.on("n/user/profile/simple", profile);

        // One path changes name, sex, birthday or city, and with a file the avatar.
        server.on("n/user/modify", call -> {
            User user = call.requireUser();
            String name = call.get("user_name");
            if (name != null) {
                if (name.trim().isEmpty()) {
                    throw new ApiException(ApiServer.BAD_REQUEST, "The name is empty");
                }
                if (call.flag("forceUnique") && nameTaken(store, name, user)) {
                    throw new ApiException(ApiServer.BAD_REQUEST, "The name is taken");
                }
                user.name = name.trim();
            }
            String sex = call.get("user_sex");
            if (sex != null) {
                if (!sex.equals("M") && !sex.equals("F") && !sex.equals("U")) {
                    throw new ApiException(ApiServer.BAD_REQUEST, "Unknown sex " + sex);
                }
                user.sex = sex;
            }
            if (call.get("birthdayTs") != null) {
                user.birthday = call.get("birthdayTs");
            }
            if (call.get("cityCode") != null) {
                user.cityCode = call.get("cityCode");
            }
            Store.Upload avatar = call.files.get("file");
            if (avatar != null) {
                user.headKey = store.putFile(avatar);
                return store.userInfoJson(user, call);
            }
            Map<String, Object> modified = new LinkedHashMap<>();
            modified.put("user_name", user.name);
            modified.put("user_sex", user.sex);
            return modified;
        });
        // One field named by op: the introduction (user_text).
        server.on("n/user/set", call -> {
            User user = call.requireUser();
            if (!call.require("op").equals("user_text")) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Unknown op " + call.get("op"));
            }
            user.text = call.get("data") == null ? "" : call.get("data");
            return new LinkedHashMap<>();
        });
        server.on("n/user/modifyProfileBG", call -> {
            User user = call.requireUser();
            Store.Upload background = call.files.get("file");
            if (background != null) {
                user.backgroundKey = store.putFile(background);
            } else if (call.flag("delete")) {
                user.backgroundKey = null;
            }
            return store.userInfoJson(user, call);
        });
        server.on("n/user/check/userName", call -> {
            if (nameTaken(store, call.require("userName"), call.user)) {
                throw new ApiException(ApiServer.BAD_REQUEST, "The name is taken");
            }
            return new LinkedHashMap<>();
        });
        server.on("n/user/changeOption", call -> {
            String key = call.require("key");
            if (!key.equals("privacy_user") && !key.equals("privacy_location") && !key.endsWith("_deny")) {
                throw new ApiException(ApiServer.BAD_REQUEST, "Unknown option " + key);
            }
            User user = call.requireUser();
            user.options.put(key, call.flag("value") ? "1" : "0");
            if (key.equals("privacy_user") && !user.option(key)) {
                // Pending requests are granted once the account is public.
                for (Long from : user.followRequests) {
                    store.users.get(from).following.add(user.id);
                }
                user.followRequests.clear();
            }
            return new LinkedHashMap<>();
        });
        server.on("n/user/settings", call -> settingJson(call.requireUser()));

        server.on("n/user/search", call -> {
            String keyword = call.require("user_name").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (User user : store.users.values()) {
                if ((user.name != null && user.name.toLowerCase().contains(keyword) || String.valueOf(user.id).equals(keyword))
                        && !store.blockedBetween(user, call.user)) {
                    found.add(store.userJson(user, call));
                }
            }
            Map<String, Object> page = Store.page(found, call, "users", 20);
            page.put("ussid", call.get("ussid"));
            return page;
        });

        // Recommended users: those the user neither follows, blocked nor closed, most followed first;
        // a profile's (user_id) leave out the profile's user.
        ApiServer.Endpoint recommend = call -> {
            Map<String, Object> page = Store.page(recommended(store, call), call, "users", 20);
            page.put("representativeWorks", new LinkedHashMap<>());
            page.put("prsid", String.valueOf(store.newId()));
            if (call.user != null) {
                page.put("contactsUploaded", call.user.option("contacts_uploaded"));
                page.put("contactsFriendsCount", contactsFriends(store, call).size());
            }
            return page;
        };
        server.on("n/user/recommend", recommend);
        server.on("n/user/recommend/interested", recommend);
        server.on("n/user/recommend/follow", recommend);
        server.on("n/user/recommend/profile", recommend);
        ApiServer.Endpoint closeRecommendation = call -> {
            call.requireUser().closedRecommendations.add(store.user(call.require("user_id")).id);
            return new LinkedHashMap<>();
        };
        server.on("n/user/recommend/follow/delete", closeRecommendation);
        server.on("n/user/recommend/profile/delete", closeRecommendation);
        server.on("n/user/recommend/interested/action", call -> new LinkedHashMap<>());

        // The server links no accounts of other platforms, so it knows no friends there.
        ApiServer.Endpoint platformFriends = call -> {
            call.requireUser();
            return Store.page(Store.list(), call, "users", 20);
        };
        server.on("n/user/facebook_friends", platformFriends);
        server.on("n/user/twitter_friends", platformFriends);
        server.on("n/user/vk_friends", platformFriends);
        server.on("n/user/weibo_friends", platformFriends);
        server.on("n/user/qq_friends", platformFriends);
        server.on("n/user/contacts_friends", call -> Store.page(contactsFriends(store, call), call, "users", 20));

        // ftype 1 follows, 2 unfollows, 3 removes the user from one's followers.
        server.on("n/relation/follow", call -> {
            User user = call.requireUser();
            User target = store.user(call.require("touid"));
            switch (call.integer("ftype", 1)) {
                case 1:
                    if (target.id == user.id) {
                        throw new ApiException(ApiServer.BAD_REQUEST, "You cannot follow yourself");
                    }
                    if (store.blockedBetween(user, target)) {
                        throw new ApiException(ApiServer.NOT_ALLOWED, "You cannot follow this user");
                    }
                    if (user.following.contains(target.id)) {
                        break;
                    }
                    if (target.option("privacy_user")) {
                        if (target.followRequests.add(user.id)) {
                            store.notice(target.id, Store.NOTICE_FOLLOW_REQUEST, user, null, null);
                        }
                    } else {
                        follow(store, user, target);
                    }
                    break;
                case 2:
                    user.following.remove(target.id);
                    target.followRequests.remove(user.id);
                    break;
                case 3:
                    target.following.remove(user.id);
                    break;
                default:
                    throw new ApiException(ApiServer.BAD_REQUEST, "Unknown ftype");
            }
            return new LinkedHashMap<>();
        });
        server.on("n/relation/followAccept", call -> {
            User user = call.requireUser();
            User from = store.user(call.require("from_id"));
            if (!user.followRequests.remove(from.id)) {
                throw new ApiException(ApiServer.NOT_FOUND, "No such follow request");
            }
            for (Store.Notice notice : store.notices) {
                if (notice.ownerId == user.id && notice.fromId == from.id && notice.type == Store.NOTICE_FOLLOW_REQUEST) {
                    notice.status = Store.FOLLOW_REQUEST_ACCEPTED;
                }
            }
            follow(store, from, user);
            return new LinkedHashMap<>();
        });
        server.on("n/relation/followReject", call -> {
            call.requireUser().followRequests.remove(store.user(call.require("from_id")).id);
            return new LinkedHashMap<>();
        });
        // ftype 1 lists whom touid follows, 2 who follows touid; a private account shows them
        // only to itself and its followers.
        server.on("n/relation/fol", call -> {
            User user = store.user(call.require("touid"));
            if (user.option("privacy_user") && (call.user == null || call.user.id != user.id && !store.follows(call.user, user.id))) {
                throw new ApiException(ApiServer.NOT_ALLOWED, "This account is private");
            }
            List<Object> list = new ArrayList<>();
            if (call.integer("ftype", 1) == 2) {
                for (User other : store.users.values()) {
                    if (other.following.contains(user.id)) {
                        list.add(0, store.userJson(other, call));
                    }
                }
            } else {
                for (Long id : user.following) {
                    list.add(0, store.userJson(store.users.get(id), call));
                }
            }
            return Store.page(list, call, "users", 20);
        });
        server.on("n/at/list", call -> {
            List<Object> list = new ArrayList<>();
            for (Long id : call.requireUser().following) {
                list.add(store.userJson(store.users.get(id), call));
            }
            return Store.page(list, call, "users", 200);
        });

        server.on("n/relation/block/add/v2", call -> {
            User user = owner(call);
            User blocked = store.user(call.require("blockedUid"));
            if (blocked.id == user.id) {
                throw new ApiException(ApiServer.BAD_REQUEST, "You cannot block yourself");
            }
            user.blocked.add(blocked.id);
            user.following.remove(blocked.id);
            blocked.following.remove(user.id);
            user.followRequests.remove(blocked.id);
            return new LinkedHashMap<>();
        });
        server.on("n/relation/block/delete/v2", call -> {
            owner(call).blocked.remove(store.user(call.require("blockedUid")).id);
            return new LinkedHashMap<>();
        });
        server.on("n/relation/block/query/v2", call -> {
            List<Object> list = new ArrayList<>();
            for (Long id : call.requireUser().blocked) {
                Map<String, Object> blocked = new LinkedHashMap<>();
                blocked.put("blockedUser", store.userJson(store.users.get(id), call));
                blocked.put("isBlocked", true);
                list.add(0, blocked);
            }
            return Store.page(list, call, "users", 20);
        });

        server.on("n/trust/device/userStatus", call -> Store.map("trustDeviceOn", call.requireUser().trustDeviceOn));
        server.on("n/trust/device/open", call -> {
            call.requireUser().trustDeviceOn = true;
            return new LinkedHashMap<>();
        });
        server.on("n/trust/device/close", call -> {
            call.requireUser().trustDeviceOn = false;
            return new LinkedHashMap<>();
        });
        server.on("n/trust/device/modifyName", call -> {
            User user = call.requireUser();
            if (!user.trustDevices.containsKey(call.require("trustDeviceId"))) {
                throw new ApiException(ApiServer.BAD_REQUEST, "No such device");
            }
            user.trustDevices.put(call.require("trustDeviceId"), call.require("deviceName"));
            return new LinkedHashMap<>();
        });
        // The account's devices under the names it gave them, else the names their stats sent.
        server.on("n/trust/device/list", call -> {
            List<Object> devices = new ArrayList<>();
            for (Map.Entry<String, String> device : call.requireUser().trustDevices.entrySet()) {
                Map<String, Object> json = Store.map("trustDeviceId", device.getKey());
                json.put("deviceName", device.getValue() != null ? device.getValue() : store.deviceNames.get(device.getKey()));
                devices.add(json);
            }
            return Store.map("trustDevices", devices);
        });
        server.on("n/user/contacts/upload", call -> {
            // contacts: the Base64 of a JSON array of {"name", "mobile"}; a full upload replaces the numbers kept, an increment adds to them.
            User user = call.requireUser();
            user.options.put("contacts_uploaded", "1");
            if (!call.flag("increment")) {
                user.contacts.clear();
            }
            String contacts = new String(Base64.getDecoder().decode(call.require("contacts")), StandardCharsets.UTF_8);
            for (Object entry : server.gson.fromJson(contacts, List.class)) {
                user.contacts.add(String.valueOf(((Map<?, ?>) entry).get("mobile")));
            }
            return new LinkedHashMap<>();
        });
        server.on("n/user/qq_friends/upload", call -> new LinkedHashMap<>());
    }

    private static Object login(Store store, Call call, String by) throws ApiException {
        String account = call.require(by);
        String password = call.require("password");
        User user = null;
        for (User candidate : store.users.values()) {
            if (by.equals("email") ? account.equalsIgnoreCase(candidate.email)
                    : account.equals(candidate.mobile)
                    && String.valueOf(call.get("mobileCountryCode")).equals(String.valueOf(candidate.mobileCountryCode))) {
                user = candidate;
            }
        }
        if (user == null) {
            user = new User(store.newId());
            user.password = password;
            if (by.equals("email")) {
                user.email = account;
                user.name = account.substring(0, Math.max(1, account.indexOf('@')));
            } else {
                user.mobile = account;
                user.mobileCountryCode = call.get("mobileCountryCode");
                user.name = "User " + user.id;
            }
            store.users.put(user.id, user);
        } else if (!password.equals(user.password)) {
            throw new ApiException(ApiServer.BAD_REQUEST, "Wrong password");
        }
        call.user = user;
        return session(store, call, user);
    }

    /** A new session of the user, as a login answers it. */
    private static Object session(Store store, Call call, User user) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("token", store.openSession(user));
        response.put("kuaishou.api_st", store.openSession(user));
        response.put("token_client_salt", Long.toHexString(store.newId() * 7919));
        response.put("user", store.userInfoJson(user, call));
        response.put("mobileCountryCode", user.mobileCountryCode);
        response.put("mobile", user.mobile);
        return response;
    }

    private static Map<String, Object> profileJson(Store store, User user, Call call) {
        User viewer = call.user;
        boolean self = viewer != null && viewer.id == user.id;
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("profile", store.userInfoJson(user, call));
        profile.put("ownerCount", store.ownerCount(user));
        profile.put("userSettingOption", settingJson(user));
        profile.put("cityCode", user.cityCode);
        profile.put("birthday", user.birthday);
        profile.put("isFollowing", store.follows(viewer, user.id));
        profile.put("isFollowRequesting", viewer != null && user.followRequests.contains(viewer.id));
        profile.put("isBlocked", !self && viewer != null && viewer.blocked.contains(user.id));
        profile.put("canSendMessage", !self && viewer != null && !store.blockedBetween(viewer, user)
                && (!user.option("message_deny") || user.following.contains(viewer.id)));
        return profile;
    }

    private static Map<String, Object> settingJson(User user) {
        Map<String, Object> option = new LinkedHashMap<>();
        for (String key : new String[] {"privacy_user", "privacy_location", "message_deny", "comment_deny", "download_deny"}) {
            option.put(key, user.option(key));
        }
        return option;
    }

    private static boolean nameTaken(Store store, String name, User except) {
        for (User user : store.users.values()) {
            if (user != except && name.trim().equalsIgnoreCase(user.name)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> recommended(Store store, Call call) {
        List<User> users = new ArrayList<>();
        for (User user : store.users.values()) {
            if (String.valueOf(user.id).equals(call.get("user_id"))) {
                continue;
            }
            if (call.user == null || user.id != call.user.id && !call.user.following.contains(user.id)
                    && !call.user.closedRecommendations.contains(user.id) && !store.blockedBetween(user, call.user)) {
                users.add(user);
            }
        }
        users.sort((a, b) -> store.followerCount(b) - store.followerCount(a));
        List<Object> list = new ArrayList<>();
        for (User user : users) {
            list.add(store.userJson(user, call));
        }
        return list;
    }

    /** The accounts, the user aside, whose number, with or without its country code, is among the user's contacts. */
    private static List<Object> contactsFriends(Store store, Call call) throws ApiException {
        User user = call.requireUser();
        List<Object> list = new ArrayList<>();
        for (User other : store.users.values()) {
            if (other != user && (user.contacts.contains(other.mobile) || user.contacts.contains(other.mobileCountryCode + other.mobile))) {
                list.add(store.userJson(other, call));
            }
        }
        return list;
    }

    private static void follow(Store store, User user, User target) {
        user.following.add(target.id);
        store.notice(target.id, Store.NOTICE_FOLLOWER, user, null, null);
        store.activities.add(new Store.Activity(Store.NEWS_FOLLOW, user.id, target.id));
    }

    /** The session user, who must be the ownerUid the request names. */
    private static User owner(Call call) throws ApiException {
        User user = call.requireUser();
        if (!String.valueOf(user.id).equals(call.get("ownerUid"))) {
            throw new ApiException(ApiServer.NOT_ALLOWED, "Not your block list");
        }
        return user;
    }
}
