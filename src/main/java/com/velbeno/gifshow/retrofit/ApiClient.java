package com.velbeno.gifshow.retrofit;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.model.response.AddCommentResponse;
import com.velbeno.gifshow.model.response.ConfigResponse;
import com.velbeno.gifshow.model.response.LikePhotoResponse;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * The requests behind liking, following, commenting and the resource config, unwrapped to their
 * payload and delivered on the main thread.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static Observable<ConfigResponse> fetchConfig() {
        return MainApplication.getApiService().updateConfig("android")
                .map(new ResponseTransformer<ConfigResponse>())
                .observeOn(RetrofitSchedulers.MAIN);
    }

    /** Fetches the config and hands it to consumer; a failure is dropped. */
    public void fetchConfig(Consumer<ConfigResponse> consumer) {
        fetchConfig().subscribe(consumer, Functions.emptyConsumer());
    }

    /** Likes (like true) or unlikes a photo. */
    public static Observable<LikePhotoResponse> likePhoto(String userId, String identity, boolean like, String source,
                                                          String pageReferer, String photoId, String photoInfo) {
        return MainApplication.getApiService()
                .likePhoto(userId, photoId, like ? "0" : "1", pageReferer, source, identity, photoInfo)
                .map(new ResponseTransformer<LikePhotoResponse>())
                .observeOn(RetrofitSchedulers.MAIN);
    }

    /** Follows (follow true, ftype 1) or unfollows (ftype 2) a user. */
    public static Observable<ActionResponse> followUser(boolean follow, String userId, String ussid, String source,
                                                        String referer, String pageReferer, String expTag0,
                                                        String expTag, String photoInfo) {
        return MainApplication.getApiService()
                .followUser(userId, ussid, follow ? 1 : 2, source, pageReferer, referer, expTag0, expTag, photoInfo)
                .map(new ResponseTransformer<ActionResponse>())
                .observeOn(RetrofitSchedulers.MAIN);
    }

    /** copy is "0" for text typed on the keyboard, "1" otherwise. */
    public static Observable<AddCommentResponse> addComment(String referer, String photoId, String userId, String content,
                                                            String replyTo, String replyToCommentId, boolean fromKeyboard) {
        return MainApplication.getApiService()
                .addComment(photoId, userId, referer, content, replyTo, replyToCommentId, fromKeyboard ? "0" : "1")
                .map(new ResponseTransformer<AddCommentResponse>())
                .observeOn(RetrofitSchedulers.MAIN);
    }

    public static Observable<ActionResponse> deleteComment(String commentId, String photoId, String userId) {
        return MainApplication.getApiService()
                .deleteComment(commentId, photoId, userId)
                .map(new ResponseTransformer<ActionResponse>())
                .observeOn(RetrofitSchedulers.MAIN);
    }
}
