/*
 * Sends a follow or unfollow request for one user and keeps the user object in step with the
 * outcome. Each request is logged before it is sent. On success, applyFollowResult sets
 * accountType and the follower count, marks user-info and follow flags in MemoryStorageUtil,
 * reloads friends in the background and posts a FollowEvent. On failure, handleFollowError
 * restores the status and count captured at construction and posts a failed FollowEvent. Analytics
 * are reported after either path.
 */
package com.velbeno.gifshow.interact;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.ApiClient;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.AsyncTask;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;

public final class FollowController {
    final QUser user;
    final String referer;
    final String pageReferer;
    /**
     * Read when follow or unfollow is called, so it must be set before the request for its value
     * to be sent.
     */
    public String extraParam;

    /**
     * Snapshot taken in the constructor and used only for rollback; an error reverts the user to
     * these values even if the user changed after this controller was built.
     */
    private final int originalFollowStatus;
    private final int originalCount;
    private final String source;
    private final String extraParamA;
    private final String extraParamB;

    public FollowController(QUser user, String source, String referer, String pageReferer) {
        this.user = user;
        this.source = source;
        this.referer = referer;
        this.pageReferer = pageReferer;
        this.originalCount = user.getFollowerCount();
        this.originalFollowStatus = user.accountType;
        this.extraParamA = null;
        this.extraParamB = null;
    }

    public FollowController(QUser user, String source, String referer, String pageReferer, String extraParamA, String extraParamB) {
        this.user = user;
        this.source = source;
        this.referer = referer;
        this.pageReferer = pageReferer;
        this.originalCount = user.getFollowerCount();
        this.originalFollowStatus = user.accountType;
        this.extraParamA = extraParamA;
        this.extraParamB = extraParamB;
    }

    /**
     * The silent flag suppresses the success toast, except the toast shown when the user needs
     * authorization.
     */
    public final void follow(final boolean silent) {
        LogDispatcher.reportDeferred("ks://error", "follow",
                "uid", this.user.getUserId(), "source", this.source, "referer", this.referer, "page_referer", this.pageReferer);
        ApiClient.followUser(true, this.user.getUserId(), this.user.linkText, this.source, this.referer, this.pageReferer, this.extraParamA, this.extraParamB, this.extraParam).subscribe(new Consumer() {
            @Override
            public final void accept(Object object) throws Exception {
                FollowController.this.applyFollowResult(true, silent);
                // The first argument of reportFollow is 0 for follow and 1 for unfollow; the third
                // is 1 on success and 0 on failure.
                AnalyticsReporter.reportFollow(0, FollowController.this.user.getUserId(), 1, FollowController.this.referer, FollowController.this.pageReferer);
            }
        }, new Consumer() {
            @Override
            public final void accept(Object object) throws Exception {
                Throwable throwable = (Throwable) object;
                FollowController.this.handleFollowError(throwable);
                AnalyticsReporter.reportFollow(0, FollowController.this.user.getUserId(), 0, FollowController.this.referer, FollowController.this.pageReferer);
            }
        });
    }

    public final void unfollow(final boolean silent) {
        LogDispatcher.reportDeferred("ks://error", "unfollow",
                "uid", this.user.getUserId(), "source", this.source, "referer", this.referer, "page_referer", this.pageReferer);
        ApiClient.followUser(false, this.user.getUserId(), this.user.linkText, this.source, this.referer, this.pageReferer,
                this.extraParamA, this.extraParamB, this.extraParam).
                subscribe(new Consumer() {
                    @Override
                    public final void accept(Object response) throws Exception {
                        FollowController.this.applyFollowResult(false, silent);
                        AnalyticsReporter.reportFollow(1, FollowController.this.user.getUserId(), 1, FollowController.this.referer, FollowController.this.pageReferer);
                    }
                }, new Consumer() {
                    @Override
                    public final void accept(Object error) throws Exception {
                        FollowController.this.handleFollowError((Throwable) error);
                        AnalyticsReporter.reportFollow(1, FollowController.this.user.getUserId(), 0, FollowController.this.referer, FollowController.this.pageReferer);
                    }
                });
    }

    /**
     * Called from the success consumer of the request; the friend reload runs on an AsyncTask so
     * it stays off the calling thread.
     */
    final void applyFollowResult(boolean followed, boolean silent) {
        MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
        MemoryStorageUtil.put(MemoryStorageUtil.Key.EFollowChanged, 1);
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                new FriendsService(MainApplication.getInstance()).loadFriends(new LinkedList(), true);
                return null;
            }
        }.execute(new Void[0]);

        // Following a user with needsAuth sets accountType 1 and shows the applied toast
        // regardless of silent; otherwise following sets 0 and unfollowing sets 2.
        if (followed) {
            if (this.user.needsAuth) {
                this.user.accountType = 1;
                ToastUtil.info(AppResources.StringRes.applied_successfully, new Object[0]);
            } else {
                this.user.accountType = 0;
                if (!silent) {
                    ToastUtil.notify(AppResources.StringRes.follow_successfully, new Object[0]);
                }
            }
        } else {
            this.user.accountType = 2;
            if (!silent) {
                ToastUtil.info(AppResources.StringRes.unfollow_successfully, new Object[0]);
            }
        }
        // Negative counts are clamped to 0 before the change and again after a decrement. So 5
        // becomes 6 on follow, 0 stays 0 on unfollow, and -3 becomes 1 on follow.
        int dis = Math.max(0, this.user.getFollowerCount());
        if (followed) {
            dis = dis + 1;
        } else {
            dis = dis - 1;
            dis = Math.max(0, dis);
        }
        this.user.setFollowerCount(dis);
        // Posted after the user object is updated, so subscribers read the new status and count.
        EventBus.getDefault().post(new FollowEvent(this.user));
    }

    /**
     * Rolls back before posting the event, so subscribers see the restored values together with
     * the error.
     */
    final void handleFollowError(Throwable throwable) {
        this.user.accountType = this.originalFollowStatus;
        this.user.setFollowerCount(this.originalCount);
        LogDispatcher.reportError("follow", throwable);
        ErrorHandler.handleError(MainApplication.getInstance(), throwable);
        EventBus.getDefault().post(new FollowEvent(this.user, throwable));
    }

    /**
     * failed is true only when built with an error; the success constructor leaves error null.
     */
    public static final class FollowEvent {
        public boolean failed;
        public Throwable error;
        public QUser user;

        public FollowEvent(QUser user) {
            this.user = user;
        }

        public FollowEvent(QUser user, Throwable error) {
            this.user = user;
            this.failed = true;
            this.error = error;
        }
    }
}
