/*
 * Keeps a like button and a like animation in step with the liked state of the bound photo.
 * Binding registers the presenter on the default EventBus. A single tap on the like layout likes
 * or unlikes the photo, and a double tap on the texture, poster or player view likes it with an
 * animation; unbinding unregisters from the bus. Liking goes through PhotoActionHelper, but
 * unliking is done here: it asks for login, checks the network, changes the local state, sends the
 * request and logs it. LikeController.LikeEvent posts received on the main thread update the view
 * and replay the animation when the photo becomes liked.
 */
package com.velbeno.gifshow.detail.player;

import android.animation.Animator;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.detail.PhotoActionHelper;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.view.LikeView;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.interact.LikeController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.http.HttpUtil;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DoubleClickListener;

import de.greenrobot.event.EventBus;

public final class LikePresenter extends BasePhotoPresenter {
    /**
     * Rebuilt in every onBindParam and shared by the tap and double-tap handlers.
     */
    PhotoActionHelper detailHelper;
    /**
     * The animator last started by showLikeAnimation; it is checked so that a running animation is
     * not restarted.
     */
    Animator likeAnimator;
    LikeView likeView;
    private View likeImage;

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam args, PhotoDetailFragment.DetailContext context) {
        super.onBindParam(args, context);
        this.likeView.setSelected(this.photo.isLiked());
        this.detailHelper = new PhotoActionHelper(this.photo, args.preInfo, this.activity);
        // The report tag has the form "preUser/prePhoto", with "_" for a missing id; for example,
        // a user id "12" and no photo id gives "12/_".
        this.detailHelper.reportTag = String.format("%s/%s", args.getPreUserId() == null ? "_" : args.getPreUserId(), args.getPrePhotoId() == null ? "_" : args.getPrePhotoId());
    }

    @Override
    protected final void onBind() {
        super.onBind();
        // Paired with EventBus.getDefault().unregister(this) in onUnbind, which runs before super.onUnbind.
        EventBus.getDefault().register(this);
        // The view the double-tap animation plays on.
        this.likeImage = findViewById(AppResources.Id.like_image);
        this.likeView = (LikeView) findViewById(AppResources.Id.like_layout);
        this.likeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // A photo tagged with 2 ignores the tap.
                if (LikePresenter.this.photo == null || !LikePresenter.this.photo.isTagged(2)) {
                    // A tap on a liked photo unlikes it through onLikeClick. Otherwise the helper
                    // likes it, and the view is refreshed only for a logged-in user, using the
                    // liked flag as it stands after like(false) returns.
                    if (LikePresenter.this.photo.isLiked()) {
                        onLikeClick();
                        return;
                    }
                    LikePresenter.this.detailHelper.like(false);
                    if (MainApplication.currentUser.isLogin()) {
                        LikePresenter.this.likeView.update(LikePresenter.this.photo, LikePresenter.this.photo.isLiked());
                    }
                }
            }
        });
        // One listener is shared by three views, so a double tap anywhere on the media likes the
        // photo, calling like(true) where a single tap calls like(false).
        DoubleClickListener doubleClickListener = new DoubleClickListener(null, new DoubleClickListener.DoubleTapListener() {

            @Override
            public final void onDoubleTap() {
                if (LikePresenter.this.photo == null || !LikePresenter.this.photo.isTagged(2)) {
                    LikePresenter.this.detailHelper.like(true);
                    // The animation plays only for a logged-in user and only when no earlier
                    // animation is still running.
                    if (MainApplication.currentUser.isLogin() && (LikePresenter.this.likeAnimator == null || !LikePresenter.this.likeAnimator.isRunning())) {
                        LikePresenter.this.showLikeAnimation();
                    }
                }
            }
        });
        findViewById(AppResources.Id.texture_view).setOnClickListener(doubleClickListener);
        findViewById(AppResources.Id.poster).setOnClickListener(doubleClickListener);
        findViewById(AppResources.Id.player).setOnClickListener(doubleClickListener);
    }

    final void showLikeAnimation() {
        // A new animator is created only when none exists or the last one has finished, so rapid
        // events do not stack animations.
        if (this.likeAnimator == null || !this.likeAnimator.isRunning()) {
            this.likeAnimator = AnimationUtil.createLikeAnimator(this.likeImage);
        }
    }

    @Override
    protected final void onUnbind() {
        EventBus.getDefault().unregister(this);
        super.onUnbind();
    }

    /**
     * Receives like changes for any photo but applies only those whose photo equals this one,
     * copying the event's liked flag to the local object. An unlike just deselects the view, with
     * no animation.
     */
    public final void onEventMainThread(LikeController.LikeEvent event) {
        if (event != null && event.photo.equals(this.photo)) {
            this.photo.setLiked(event.photo.isLiked());
            this.likeView.setSelected(this.photo.isLiked());
            if (this.photo.isLiked()) {
                showLikeAnimation();
                this.likeView.update(this.photo, true);
            }
        }
    }

    final void postFeedChange() {
        // Tells default-bus subscribers that this photo changed, using action code 5.
        EventBus.getDefault().post(new PhotoActionEvent(this.photo, 5));
    }

    /**
     * A logged-out user is sent to login, and the method runs again once login finishes. When
     * offline it shows a toast and changes nothing. Otherwise it marks the photo unliked and
     * updates the view before the server request, then reports the unlike to the deferred log,
     * feed subscribers, ad reporting and the action log.
     */
    private void onLikeClick() {
        if (!MainApplication.currentUser.isLogin()) {
            QCurrentUser qCurrentUser = MainApplication.currentUser;
            QCurrentUser.login(18, this.photo, this.activity, new LoginAction() {

                @Override
                public final void onLoginFinished() {
                    onLikeClick();
                }
            });
        } else if (!HttpUtil.isNetworkAvailable()) {
            ToastUtil.alert(AppResources.StringRes.network_unavailable, new Object[0]);
        } else {
            this.photo.setLiked(false);
            this.likeView.update(this.photo, true);
            // The request URL is the activity URL with "#unlike" appended; the exposure tag comes
            // from the "arg_photo_exp_tag" intent extra.
            new LikeController(this.photo, this.activity.getUrl() + "#unlike", this.activity.getIntent().getStringExtra("arg_photo_exp_tag")).unlike();
            LogDispatcher.reportDeferred(this.activity.getUrl(), "liked", "action", Boolean.FALSE.toString());
            postFeedChange();
            PhotoAdUtils.reportUnlike(this.photo);
            this.detailHelper.logAction("photo_unlike", 1, 307);
        }
    }
}
