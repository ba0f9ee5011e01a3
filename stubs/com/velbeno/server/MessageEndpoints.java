// Stand-in for the app's API server: private messages, notices, news and the counts of new ones.
package com.velbeno.server;

import com.velbeno.server.ApiServer.ApiException;
import com.velbeno.server.ApiServer.Call;
import com.velbeno.server.Store.Message;
import com.velbeno.server.Store.Notice;
import com.velbeno.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageEndpoints {
    private MessageEndpoints() {
    }

    static void register(final ApiServer server) {
        final Store store = server.store;

        // A user who denies messages from strangers takes them only from those they follow.
        server.on("n/message/send", call -> {
            User user = call.requireUser();
            User to = store.user(call.require("user_id"));
            String content = call.require("content");
            if (!mayMessage(store, user, to)) {
                throw new ApiException(ApiServer.NOT_ALLOWED, "This user does not take your messages");
            }
            Message message = new Message(store.newId(), user.id, to.id, content);
            message.photoId = call.get("photoId");
            store.messages.add(message);
            return Store.map("message", store.messageJson(message));
        });
        server.on("n/message/load", call -> {
            User user = call.requireUser();
            User other = store.user(call.require("user_id"));
            List<Object> list = new ArrayList<>();
            for (Message message : store.messages) {
                if (message.other(user.id) == other.id && (message.fromId == user.id || message.toId == user.id)
                        && !message.deletedBy.contains(user.id)) {
                    list.add(store.messageJson(message));
                    if (message.toId == user.id) {
                        message.read = true;
                    }
                }
            }
            if ("desc".equals(call.get("order"))) {
                Collections.reverse(list);
            }
            Map<String, Object> page = Store.page(list, call, "messages", 20);
            page.put("userMsgAble", mayMessage(store, user, other) ? 0 : 1);
            return page;
        });
        // One dialog a user: the last message, its time and how many are unread, newest first.
        server.on("n/message/dialog", call -> {
            User user = call.requireUser();
            Map<Long, Map<String, Object>> dialogs = new LinkedHashMap<>();
            for (Message message : store.messages) {
                if ((message.fromId == user.id || message.toId == user.id) && !message.deletedBy.contains(user.id)) {
                    long otherId = message.other(user.id);
                    Map<String, Object> dialog = dialogs.remove(otherId);
                    int unread = dialog == null ? 0 : (Integer) dialog.get("unread_count");
                    dialog = new LinkedHashMap<>();
                    dialog.put("user", store.userJson(store.users.get(otherId), call));
                    dialog.put("last_message", message.content);
                    dialog.put("created", message.created);
                    dialog.put("unread_count", unread + (message.toId == user.id && !message.read ? 1 : 0));
                    dialogs.put(otherId, dialog);
                }
            }
            List<Object> list = new ArrayList<>(dialogs.values());
            Collections.reverse(list);
            return Store.page(list, call, "dialogs", 20);
        });
        server.on("n/message/delete", call -> {
            User user = call.requireUser();
            for (Message message : store.messages) {
                if (String.valueOf(message.id).equals(call.get("id")) && (message.fromId == user.id || message.toId == user.id)) {
                    message.deletedBy.add(user.id);
                    return new LinkedHashMap<>();
                }
            }
            throw new ApiException(ApiServer.NOT_FOUND, "No such message");
        });
        server.on("n/message/dialogdel", call -> {
            User user = call.requireUser();
            long otherId = store.user(call.require("pair_id")).id;
            for (Message message : store.messages) {
                if ((message.fromId == user.id || message.toId == user.id) && message.other(user.id) == otherId) {
                    message.deletedBy.add(user.id);
                }
            }
            return new LinkedHashMap<>();
        });

        // Notices of the user, newest first; those sent once are no longer unread.
        server.on("n/notify/load", call -> {
            User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            long lastInsertTime = 0;
            for (Notice notice : store.notices) {
                if (notice.ownerId == user.id) {
                    list.add(0, noticeJson(store, notice, call));
                    notice.unread = false;
                    lastInsertTime = Math.max(lastInsertTime, notice.created);
                }
            }
            Map<String, Object> page = Store.page(list, call, "notifies", 20);
            page.put("lastInsertTime", lastInsertTime);
            return page;
        });
        server.on("n/notify/delete", call -> {
            User user = call.requireUser();
            for (Iterator<Notice> notices = store.notices.iterator(); notices.hasNext(); ) {
                Notice notice = notices.next();
                if (notice.ownerId == user.id && String.valueOf(notice.id).equals(call.get("id"))) {
                    notices.remove();
                    return new LinkedHashMap<>();
                }
            }
            throw new ApiException(ApiServer.NOT_FOUND, "No such notice");
        });
        // The likes and follows of the users one follows, newest first.
        server.on("n/news/load", call -> {
            User user = call.requireUser();
            List<Object> list = new ArrayList<>();
            for (Store.Activity activity : store.activities) {
                if (!user.following.contains(activity.actorId)) {
                    continue;
                }
                Map<String, Object> news = new LinkedHashMap<>();
                news.put("type", activity.type);
                news.put("timestamp", activity.created);
                news.put("users", Store.list(store.userJson(store.users.get(activity.actorId), call)));
                if (activity.type == Store.NEWS_LIKE) {
                    Store.Photo photo = store.photos.get(activity.targetId);
                    if (photo == null || !store.visible(photo, user)) {
                        continue;
                    }
                    news.put("photos", Store.list(store.photoJson(photo, call)));
                } else {
                    news.put("followed_users", Store.list(store.userJson(store.users.get(activity.targetId), call)));
                }
                list.add(0, news);
            }
            return Store.page(list, call, "news", 20);
        });
        server.on("n/clock/r", call -> {
            User user = call.requireUser();
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("new_comment", unread(store, user, Store.NOTICE_COMMENT));
            count.put("new_reply", unread(store, user, Store.NOTICE_REPLY));
            count.put("new_like", unread(store, user, Store.NOTICE_LIKE));
            count.put("new_follow", unread(store, user, Store.NOTICE_FOLLOWER));
            count.put("new_followrequest", unread(store, user, Store.NOTICE_FOLLOW_REQUEST));
            int messages = 0;
            for (Message message : store.messages) {
                if (message.toId == user.id && !message.read && !message.deletedBy.contains(user.id)) {
                    messages++;
                }
            }
            count.put("new_message", messages);
            return Store.map("notifyCount", count);
        });
    }

    private static boolean mayMessage(Store store, User from, User to) {
        return from.id != to.id && !store.blockedBetween(from, to)
                && (!to.option("message_deny") || to.following.contains(from.id));
    }

    private static int unread(Store store, User user, int type) {
        int count = 0;
        for (Notice notice : store.notices) {
            if (notice.ownerId == user.id && notice.type == type && notice.unread) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, Object> noticeJson(Store store, Notice notice, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", String.valueOf(notice.id));
        json.put("type", notice.type);
        json.put("status", notice.status);
        json.put("timestamp", notice.created);
        json.put("unread", notice.unread);
        json.put("user_id", String.valueOf(notice.fromId));
        json.put("user", store.userJson(store.users.get(notice.fromId), call));
        Store.Photo photo = notice.photoId == null ? null : store.photos.get(notice.photoId);
        if (photo != null) {
            json.put("photo", store.photoJson(photo, call));
        }
        if (notice.comment != null) {
            json.put("comment", store.commentJson(notice.comment, call));
            json.put("text", notice.comment.content);
        }
        return json;
    }
}
