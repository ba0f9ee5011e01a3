package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.model.NotifyCount;
import com.velbeno.gifshow.model.response.NotifyResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyMessage;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server what is new for the logged-in user (n/clock/r) after launch and on each return
 * to the foreground, and hands the counts to the notify manager.
 */
public class HeartbeatInitModule extends InitModule {
    @Override
    public final void onPostLaunch() {
        super.onPostLaunch();
        heartbeat();
    }

    @Override
    public final void onForeground() {
        super.onForeground();
        heartbeat();
    }

    static void heartbeat() {
        if (MainApplication.currentUser == null || !MainApplication.currentUser.isLoggedIn()) {
            return;
        }
        MainApplication.getApiService()
                .heartbeat(MainApplication.isNotForeground() ? "0" : "1",
                        String.valueOf(MainApplication.getLogManager().getLogServiceVersion()))
                .subscribeOn(Schedulers.io())
                .map(new ResponseTransformer<NotifyResponse>())
                .subscribe(new Consumer<NotifyResponse>() {
                    @Override
                    public void accept(NotifyResponse response) {
                        if (response != null && response.mNotifyCount != null) {
                            onNotifyCount(response.mNotifyCount);
                        }
                    }
                }, Functions.emptyConsumer());
    }

    static void onNotifyCount(NotifyCount count) {
        List<NotifyMessage> messages = new ArrayList<>();
        add(messages, NotifyType.NEW_COMMENT, count.mNewComment);
        add(messages, NotifyType.NEW_FOLLOWER, count.mNewFollow);
        add(messages, NotifyType.NEW_UPDATE, count.mNewFollowFeed);
        add(messages, NotifyType.NEW_FOLLOW_REQUEST, count.mNewFollowRequest);
        add(messages, NotifyType.NEW_MESSAGE, count.mNewGossips);
        add(messages, NotifyType.NEW_LIKE, count.mNewLike);
        add(messages, NotifyType.NEW_FRIEND, count.mNewMayFriend);
        add(messages, NotifyType.NEW_PRIVATE_MESSAGE, count.mNewPrivateMessage);
        add(messages, NotifyType.NEW_REPLY, count.mNewReplay);
        if (count.mNewFollowFeed > 0 && count.mNewFollowFeedId != null) {
            MainApplication.logger.newUpdatePhotoId = count.mNewFollowFeedId;
        }
        if (!messages.isEmpty()) {
            NotifyManager.getInstance().postMessages(messages);
        }
    }

    private static void add(List<NotifyMessage> messages, NotifyType type, int count) {
        if (count > 0) {
            messages.add(new NotifyMessage(type, count));
        }
    }
}
