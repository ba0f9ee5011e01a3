/*
 * Fetches the user's QQ friend list from a URL kept in settings. When the list is non-empty, it
 * uploads it with the QQ token and open id and posts a QqFriendsEvent with the upload outcome on
 * the default EventBus. Fetch and upload results are also logged through LogDispatcher.
 * uploadQqFriends starts the chain and ignores its outcome, while fetchQqFriends returns the
 * observable to callers that want to react.
 */
package com.velbeno.gifshow.util;

import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.events.QqFriendsEvent;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;
import com.velbeno.retrofit.function.ResponseTransformer;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import javax.net.ssl.SSLException;

public final class QqFriendsSync {
    public static void uploadQqFriends(final String token, final String openId) {
        fetchQqFriends(token, openId).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    public static Observable<String> fetchQqFriends(String token, String openId) {
        String url = AppSettings.getStringPref("qqFriendsUrl", "");
        if (TextUtils.isEmpty(url)) {
            // An empty observable completes without items, so no log, upload or event follows.
            return Observable.empty();
        }
        return fetchQqFriendsFromUrl(url, token, openId);
    }

    public static Observable<String> fetchQqFriendsFromUrl(String url, final String token, final String openId) {
        final Consumer fetchFailedConsumer = new Consumer() {
            @Override
            public final void accept(Object error) throws Exception {
                LogDispatcher.reportDeferred("ks://fetch_qq_friends", "failed", "error", RequestUtils.getErrorMessage((Throwable) error));
            }
        };
        final Consumer fetchSuccessConsumer = new Consumer() {
            @Override
            public final void accept(Object result) throws Exception {
                String friends = (String) result;
                // An empty friend string is neither logged nor uploaded.
                if (!TextUtils.isEmpty(friends)) {
                    LogDispatcher.reportDeferred("ks://fetch_qq_friends", "success");
                    // The upload is subscribed here on its own, so its outcome reaches listeners
                    // only through the log and the event, never through the returned observable.
                    MainApplication.getHttpsService().uploadQQFriends(friends, token, openId).map(new ResponseTransformer()).subscribe(new Consumer() {
                        @Override
                        public final void accept(Object response) throws Exception {
                            LogDispatcher.reportDeferred("ks://upload_qq_friends", "success");
                            EventBus.getDefault().post(new QqFriendsEvent(true));
                        }
                    }, new Consumer() {
                        @Override
                        public final void accept(Object error) throws Exception {
                            LogDispatcher.reportDeferred("ks://upload_qq_friends", "failed", "error", RequestUtils.getErrorMessage((Throwable) error));
                            EventBus.getDefault().post(new QqFriendsEvent(false));
                        }
                    });
                }
            }
        };
        // The last argument is null on the first try and true on the retry. doOnError sits after
        // the retry, so an SSL failure that the retry recovers from is not logged as a failure.
        return MainApplication.getApiService().getQQfriends(url, token, openId, null).onErrorResumeNext(new Function() {
            @Override
            public final Object apply(Object error) throws Exception {
                // Only an SSL failure is retried, with the extra flag set
                if (!(((Throwable) error).getCause() instanceof SSLException)) {
                    // A non-SSL error passes on unchanged to the subscriber and to
                    // fetchFailedConsumer.
                    return Observable.error((Throwable) error);
                }
                // The retry rereads the URL from settings instead of using the url argument.
                return MainApplication.getApiService().getQQfriends(AppSettings.getStringPref("qqFriendsUrl", ""), token, openId, Boolean.valueOf(true));
            }
        }).doOnError(fetchFailedConsumer).doOnNext(fetchSuccessConsumer);
    }
}
