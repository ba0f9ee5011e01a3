/*
 * Sends a like or unlike request for a photo and reports the outcome. On success, applyLikeResult
 * flags user info as changed, posts a LikeEvent and logs a task. On failure, the photo's liked
 * flag is set opposite to the request, a limit toast may be shown, the error is logged and
 * handled, and a LikeEvent carrying the error is posted. The success path does not touch the liked
 * flag, so it keeps the value it held when the request was made.
 */
package com.velbeno.gifshow.interact;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.retrofit.ApiClient;
import com.velbeno.gifshow.retrofit.tools.RequestUtils;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.retrofit.model.KwaiException;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

public final class LikeController {
    final QPhoto photo;
    private final String source;
    private final String pageReferer;
    private final String extraParam;

    /**
     * Passes page as the source and leaves extraParam null.
     */
    public LikeController(QPhoto photo, String page, String pageReferer) {
        this(photo, page, pageReferer, null);
    }
    public LikeController(QPhoto photo, String source, String pageReferer, String extraParam) {
        this.photo = photo;
        this.source = source;
        this.pageReferer = pageReferer;
        this.extraParam = extraParam;
    }

    public final void like() {
        ApiClient.likePhoto(this.photo.getUserId(), this.photo.entity.identity, true, this.source, this.pageReferer, this.photo.entity.photoId, this.extraParam).subscribe(new Consumer() {
            @Override
            public final void accept(Object response) throws Exception {
                LikeController.this.applyLikeResult(true);
            }
        }, new Consumer() {
            @Override
            public final void accept(Object error) throws Exception {
                // The photo is reverted to not-liked before handleLikeError runs, so the LikeEvent
                // it posts carries the reverted state.
                LikeController.this.photo.setLiked(false);
                LikeController.this.handleLikeError((Throwable) error, true);
            }
        });
    }

    public final void unlike() {
        ApiClient.likePhoto(this.photo.getUserId(), this.photo.entity.identity, false, this.source, this.pageReferer, this.photo.entity.photoId, this.extraParam).subscribe(new Consumer() {
            @Override
            public final void accept(Object response) throws Exception {
                LikeController.this.applyLikeResult(false);
            }
        }, new Consumer() {
            @Override
            public final void accept(Object error) throws Exception {
                // A failed unlike leaves the photo marked as liked, again before the error event
                // is posted.
                LikeController.this.photo.setLiked(true);
                LikeController.this.handleLikeError((Throwable) error, false);
            }
        });
    }

    /**
     * The event is posted before the log is built, so listeners are notified even if parsing the
     * author id below throws.
     */
    final void applyLikeResult(boolean liked) {
        MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
        EventBus.getDefault().post(new LikeEvent(this.photo));
        // Success tasks use 7 as the first argument and failures use 8; the second is 306 for like
        // and 307 for unlike in both cases.
        LogManager.TaskParams taskParams = new LogManager.TaskParams(7, liked ? 306 : 307);
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        // The author id must be a decimal number string, because Long.valueOf throws otherwise.
        photoPackage.authorId = Long.valueOf(this.photo.getUserId()).longValue();
        photoPackage.type = 1;
        photoPackage.identity = this.photo.entity.identity;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        taskParams.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(taskParams);
    }

    final void handleLikeError(Throwable throwable, boolean like) {
        // Error code 212 also shows the like-limit toast; ErrorHandler below still handles the
        // same error.
        if (throwable instanceof KwaiException && ((KwaiException) throwable).mErrorCode == 212) {
            ToastUtil.info(AppResources.StringRes.like_reach_limit, new Object[0]);
        }
        LogDispatcher.reportError(like ? "like" : "unlike", throwable);
        LogManager.TaskParams taskParams = new LogManager.TaskParams(8, like ? 306 : 307);
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.authorId = Long.valueOf(this.photo.getUserId()).longValue();
        photoPackage.type = 1;
        photoPackage.identity = this.photo.entity.identity;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
        // RequestUtils extracts the message and code from the throwable for the failure log.
        resultPackage.message = RequestUtils.getErrorMessage(throwable);
        resultPackage.code = RequestUtils.getErrorCode(throwable);
        taskParams.resultPackage = resultPackage;
        taskParams.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(taskParams);
        // These run only after the log is built, so a non-numeric author id throws before the
        // error is handled or the event is posted.
        ErrorHandler.handleError(MainApplication.getInstance(), throwable);
        EventBus.getDefault().post(new LikeEvent(this.photo, throwable));
    }

    /**
     * error is null for a successful request and set when the event is built in handleLikeError.
     */
    public static final class LikeEvent {
        public Throwable error;
        public QPhoto photo;

        public LikeEvent(QPhoto p) {
            this.photo = p;
        }

        public LikeEvent(QPhoto p, Throwable throwable) {
            this.photo = p;
            this.error = throwable;
        }
    }
}
