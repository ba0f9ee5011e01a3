/*
 * Carries out user actions on one photo from a hosting activity: report, visibility change,
 * unfollow, delete, dislike, blacklist and like. Each of these seven actions starts a login flow
 * when the user is logged out, and the flow's callback calls the same method again with the same
 * argument, so the action resumes after login. Results reach other screens through
 * PhotoActionEvent, LikeEvent and DislikeEvent posts on the default EventBus. Most actions also
 * call logAction, which builds the click-log packages. buildVideoContext serializes the photo's
 * magic face and music for metadata.
 */
package com.velbeno.gifshow.detail;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.camera.device.MagicEmojiJson;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.interact.LikeController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.magicemoji.FaceDetectListener;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.RatingPrompt;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.gifshow.webview.ReportInfo;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.gifshow.widget.dislike.DislikeEvent;
import com.velbeno.gifshow.widget.dislike.PhotoHistory;
import com.velbeno.plugin.magicemoji.morphing.PreviewController;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处定义photo 常见的各种operation.
 *
 */
public final class PhotoActionHelper {
    public final GifshowActivity activity;
    /**
     * When true, logAction fills the profile package with the stored profile user id and tab.
     */
    private final boolean isProfile;
    public final QPhoto photo;
    private final QPreInfo preInfo;
    /**
     * Optional tag set by the caller; it is forwarded as FollowController.extraParam and to
     * LikeController.
     */
    public String reportTag;

    public PhotoActionHelper(QPhoto photo, QPreInfo preInfo, GifshowActivity activity) {
        this(photo, preInfo, activity, false);
    }

    public PhotoActionHelper(QPhoto photo, QPreInfo preInfo, GifshowActivity activity, boolean isProfile) {
        this.photo = photo;
        this.preInfo = preInfo;
        this.activity = activity;
        this.isProfile = isProfile;
    }

    /**
     * Opens the report web page with the current and previous page URLs, source type photo and the
     * photo id; for ads it also calls the ad report hook.
     */
    public final void report(final boolean isAd) {
        if (MainApplication.currentUser.isLoggedIn()) {
            WebViewActivity.WebViewIntentBuilder intentBuilder;
            ReportInfo info = new ReportInfo();
            info.mRefer = this.activity.getUrl();
            info.mPreRefer = this.activity.getPreUrl();
            info.mSourceType = "photo";
            info.mPhotoId = this.photo.entity.photoId;
            GifshowActivity gifshowActivity = this.activity;
            intentBuilder = new WebViewActivity.WebViewIntentBuilder(this.activity, WebViewUrls.buildUrl(WebUrls.REPORT_URL, info));
            intentBuilder.pageUri = "ks://report";
            gifshowActivity.startActivity(intentBuilder.build());
            if (isAd) {
                PhotoAdUtils.onPhotoReported(this.photo);
            }
            logAction("report", 1, 807);
            return;
        }
        QCurrentUser.loginForPhoto(11, this.photo, this.activity, new LoginAction() {
            @Override
            public final void onLoginFinished() {
                PhotoActionHelper.this.report(isAd);
            }
        });
    }

    /**
     * Changes the photo's privacy on the server inside a progress task, after login and after the
     * forbidden-tag check.
     */
    public final void setVisibility(final boolean visible) {
        if (!MainApplication.currentUser.isLoggedIn()) {
            QCurrentUser.loginForPhoto(12, this.photo, this.activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoActionHelper.this.setVisibility(visible);
                }
            });
            return;
        }
        if (checkForbidden()) {
            return;
        }

        new Dialogs.ProgressTask(this.activity) {
            @Override
            protected final Object doInBackground(Object[] params) {
                return this.updateVisibility();
            }

            @Override
            protected final void onPostExecute(Object result) {
                // On success, a type 5 PhotoActionEvent follows the type 7 one posted in
                // updateVisibility; a false result posts nothing more.
                Boolean success = (Boolean) result;
                super.onPostExecute(success);
                if (success) {
                    EventBus.getDefault().post(new PhotoActionEvent(PhotoActionHelper.this.photo, 5));
                }
            }

            private Boolean updateVisibility() {
                try {
                    QPhoto photo = PhotoActionHelper.this.photo;
                    // blockingFirst holds the task's worker until the first server response; an
                    // error throws into the catch and skips every step below, so privacy stays as
                    // it was (0 means visible, 1 private).
                    MainApplication.getApiService().changePrivacy(photo.getUserId(), photo.entity.photoId, (visible ? "setpub" : "setpri")).blockingFirst();
                    // The privacy flag changes on the local entity once the server has taken the request.
                    photo.entity.privacy = (visible ? 0 : 1);

                    // Post update.
                    EventBus.getDefault().post(new PhotoActionEvent(PhotoActionHelper.this.photo, 7));
                    // When the photo has a positive expireTime equal to the stored first-story
                    // deadline, that deadline is cleared to 0.
                    if (PhotoActionHelper.this.photo.entity.expireTime > 0 && PhotoActionHelper.this.photo.entity.expireTime == PreferenceStore.getFirstStoryPostDeadline()) {
                        PreferenceStore.setFirstStoryPostDeadline(0);
                    }
                } catch (Throwable throwable) {
                    // Failures are reported, shown through the task's handleError, and turned into
                    // false.
                    LogDispatcher.reportError("setvisiblity", throwable);
                    this.handleError(throwable);
                    return false;
                }

                return true;
            }
        }.execute(new Void[0]);

        // Logged as soon as the task is started, not when it succeeds.
        if (visible) {
            logAction("visible", 1, 817);
        } else {
            logAction("invisible", 1, 818);
        }
    }

    /**
     * Unfollows the photo's author, tagging the page URL with #unfollow and passing both
     * experiment tags. It then sets the local accountType to 2 and posts a type 5 event without
     * waiting for a result here.
     */
    public final void unfollow() {
        if (MainApplication.currentUser.isLoggedIn()) {
            LogDispatcher.reportDeferred(this.activity.getUrl(), "unfollow");
            FollowController followController = new FollowController(photo.entity.user, photo.getPhotoKey(), this.activity.getUrl() + "#unfollow", this.activity.getPreUrl(), this.activity.getIntent().getStringExtra("arg_photo_exp_tag"), photo.entity.expTag);
            followController.extraParam = this.reportTag;
            followController.unfollow(false);
            photo.entity.user.accountType = 2;
            EventBus.getDefault().post(new PhotoActionEvent(this.photo, 5));
            return;
        }
        QCurrentUser.loginForPhoto(14, this.photo, this.activity, new LoginAction() {
            @Override
            public final void onLoginFinished() {
                PhotoActionHelper.this.unfollow();
            }
        });
    }

    /**
     * Returns true only for a non-null photo tagged 4; it then shows a tip dialog, and
     * setVisibility and delete stop there.
     */
    private boolean checkForbidden() {
        if (this.photo == null || !this.photo.isTagged(4)) {
            return false;
        }
        Dialogs.showTip(this.activity, R.string.ad_social_forbid_actions_on_photo, new Object[0]);
        return true;
    }

    /**
     * Only the OK button of the confirmation dialog sends the delete request.
     */
    public final void delete() {
        if (MainApplication.currentUser.isLoggedIn()) {
            if (!checkForbidden()) {
                Dialogs.createDialog(this.activity, R.string.remove, R.string.are_you_sure_to_remove, R.string.ok_for_delete, R.string.cancel, DialogBuilder.STYLE_WARNING, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        MainApplication.getApiService().deletePhoto(PhotoActionHelper.this.photo.getUserId(), PhotoActionHelper.this.photo.entity.photoId).subscribe(new Consumer() {
                            @Override
                            public final void accept(Object result) throws Exception {
                                // On success, the user-info-changed flag is stored and a type 6
                                // PhotoActionEvent is posted; failures go to ErrorToastConsumer.
                                MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
                                EventBus.getDefault().post(new PhotoActionEvent(PhotoActionHelper.this.photo, 6));
                            }
                        }, new ErrorToastConsumer());

                        // Reported as soon as the user confirms, before the server answers.
                        LogDispatcher.reportDeferred(activity.getUrl(), "delete");
                    }
                });
                // Logged when the dialog opens, whether or not the user confirms.
                logAction("delete", 1, 0);
            }
            return;
        }
        QCurrentUser.loginForPhoto(13, this.photo, this.activity, new LoginAction() {
            @Override
            public final void onLoginFinished() {
                PhotoActionHelper.this.delete();
            }
        });
    }

    public final void dislike(final int reason) {
        if (MainApplication.currentUser.isLoggedIn()) {
            // Sends negative feedback with the reason, page URL and experiment tag; the
            // subscription is bound to the activity's lifecycle, and failures are dropped by the
            // empty error consumer.
            MainApplication.getApiService().feedbackNegative(this.photo.entity.photoId, reason, this.activity.getUrl(), this.photo.entity.expTag).map(new ResponseTransformer()).compose(RxLifecycleAndroid.bindActivity(this.activity.lifecycleSubject)).subscribe(new Consumer() {
                @Override
                public final void accept(Object result) throws Exception {
                    LogDispatcher.reportDeferred(PhotoActionHelper.this.activity.getUrl(), "feedback_negative", "photoId", PhotoActionHelper.this.photo.entity.photoId);
                    // On success the id is added to PhotoHistory, a DislikeEvent is posted and a
                    // toast is shown.
                    PhotoHistory.addId(PhotoActionHelper.this.photo.entity.photoId);
                    EventBus.getDefault().post(new DislikeEvent(false, PhotoActionHelper.this.photo.entity.photoId));
                    ToastUtil.info(MainApplication.getInstance().getString(R.string.dislike_feed_success_detail));
                }
            }, Functions.emptyConsumer());
            logAction("reduce", 1, 800);
            return;
        }
        QCurrentUser.loginForPhoto(15, this.photo, this.activity, new LoginAction() {
            @Override
            public final void onLoginFinished() {
                PhotoActionHelper.this.dislike(reason);
            }
        });
    }

    public final void addToBlacklist() {
        // Does nothing at all, not even a login prompt, when the photo or its author is missing.
        if (this.photo != null && photo.entity.user != null) {
            if (MainApplication.currentUser.isLoggedIn()) {
                LogDispatcher.reportDeferred(this.activity.getUrl(), "blacklist");
                String refer = this.activity.getUrl();
                String pageRefer = this.activity.getPreUrl();
                // Blocks the photo's author for the current user; BlacklistAddConsumer shows the
                // success toast and ErrorToastConsumer shows failures.
                MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getId(), this.photo.entity.user.getId(), refer, pageRefer).compose(RxLifecycleAndroid.bindActivity(this.activity.lifecycleSubject)).map(new ResponseTransformer()).subscribe(new BlacklistAddConsumer(this), new ErrorToastConsumer(this.activity));
                logAction("black", 1, 808);
                return;
            }

            QCurrentUser.loginForPhoto(17, this.photo, this.activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    PhotoActionHelper.this.addToBlacklist();
                }
            });
        }
    }

    public final void like(final boolean doubleLike) {
        if (MainApplication.currentUser.isLoggedIn()) {
            // When the network is down, the only effect is an alert toast.
            if (HttpUtil.isNetworkAvailable()) {
                // An already-liked photo skips the request and the logging, but still posts the
                // type 5 event and the rating prompt.
                if (!this.photo.isLiked()) {
                    String expTag = this.activity.getIntent().getStringExtra("arg_photo_exp_tag");
                    new LikeController(this.photo, this.activity.getUrl() + (doubleLike ? "#doublelike" : "#like"), expTag, this.reportTag).like();
                    EventBus.getDefault().post(new LikeController.LikeEvent(this.photo));
                    // Empty experiment tags are logged as an underscore, so these fields are never
                    // blank.
                    LogDispatcher.reportDeferred(this.activity.getUrl(), "liked", "action", Boolean.TRUE.toString(),
                            "exp_tag0", StringUtils.isEmpty(expTag) ? "_" : expTag,
                            "exp_tag", StringUtils.isEmpty(this.photo.entity.expTag) ? "_" : this.photo.entity.expTag);
                    PhotoAdUtils.onPhotoLiked(this.photo);
                    if (this.photo.isFavorite()) {
                        PhotoAdUtils.onFavoritePhotoLiked(this.photo);
                    }
                    // The local flag is set right away, so a later call on the same photo takes
                    // the already-liked path.
                    this.photo.setLiked(true);
                    if (doubleLike) {
                        logAction("photo_like", 2, 306);
                    } else {
                        logAction("photo_like", 1, 306);
                    }
                }
                EventBus.getDefault().post(new PhotoActionEvent(this.photo, 5));
                RatingPrompt.showRatingPrompt(this.activity, "like");
                return;
            }
            ToastUtil.alert(R.string.network_unavailable, new Object[0]);
            return;
        }
        QCurrentUser.loginForPhoto(18, this.photo, this.activity, new LoginAction() {
            @Override
            public final void onLoginFinished() {
                PhotoActionHelper.this.like(doubleLike);
            }
        });
    }

    /**
     * Builds the click log: a photo package (an empty expTag becomes an empty string), an element
     * package named by action with the given element action, and a profile package that stays
     * empty unless isProfile is set. The type value goes straight to reportClickWithType, for
     * example 2 for a double like.
     */
    public final void logAction(String action, int type, int element_action) {
        ClientContent.PhotoPackage pp = new ClientContent.PhotoPackage();
        pp.expTag = StringUtils.isEmpty(this.photo.entity.expTag) ? "" : this.photo.entity.expTag;
        pp.identity = this.photo.entity.photoId;
        pp.authorId = Long.valueOf(this.photo.getUserId());
        pp.type = 1;
        ClientContent.ProfilePackage profilePackage = new ClientContent.ProfilePackage();
        if (this.isProfile) {
            profilePackage.visitedUid = PreferenceStore.getProfileUserId();
            profilePackage.style = 2;
            profilePackage.tab = PreferenceStore.getProfileTabId();
        }
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = action;
        elementPackage.type = 1;
        elementPackage.action = element_action;
        ClientContent.ContentPackage cp = new ClientContent.ContentPackage();
        cp.photoPackage = pp;
        cp.profilePackage = profilePackage;
        MainApplication.getLogManager().reportClickWithType(type, elementPackage, cp);
    }

    /**
     * Collects the photo's user and id, plus its magic face and music as JSON when present;
     * PhotoSaveTask writes the result as file metadata.
     */
    public final VideoContext buildVideoContext() {
        VideoContext videoContext = new VideoContext().setUserId(this.photo.getUserId()).setPhotoId(this.photo.entity.photoId);
        if (this.photo.entity.magicFace != null) {
            // Minimal source exposing only the magic face for MagicEmojiJson; the other members
            // return null or false, or do nothing.
            String jsonString = MagicEmojiJson.toJsonString(new MagicEmojiSource() {
                @Override
                public final MagicEmoji.MagicFace getMagicFace() {
                    return PhotoActionHelper.this.photo.entity.magicFace;
                }

                @Override
                public final MagicEmojiSource.EmojiImage getImageResult() {
                    return null;
                }

                @Override
                public final PreviewController getFilter() {
                    return null;
                }

                @Override
                public final boolean isReady() {
                    return false;
                }

                @Override
                public final void setFrameCallback(FaceDetectListener listener) {
                }
            });
            // A non-empty result is stored as a one-element array; on a parse error the trace is
            // printed and no magic emojis are set.
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONArray emojiArray = new JSONArray();
                    emojiArray.put(new JSONObject(jsonString));
                    videoContext.setMagicEmojis(emojiArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.photo.entity.music != null) {
            try {
                // The music JSON is reparsed from its string form; on failure the trace is printed
                // and the context is returned without music.
                videoContext.setMusic(new JSONObject(MusicFileUtils.toJson(this.photo.entity.music).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoContext;
    }

    public static final class IntPair {
        public int second;
        public int first;

        public IntPair(int first, int second) {
            this.second = second;
            this.first = first;
        }
    }

    /**
     * One entry of the "more" menu: its text and its text color.
     */
    public static final class PhotoActionParams {
        public final int type;
        public final int action;

        public PhotoActionParams(int type, int action) {
            this.type = type;
            this.action = action;
        }
    }
}
