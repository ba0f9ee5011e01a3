/*
 * Shows a follow button for the author of the photo and runs the follow request when the button is
 * tapped. It then keeps the author's account type and the button's visibility in step with the
 * FollowEvent that reports the outcome. A tap while logged out goes through login and retries
 * follow afterwards. Both the immediate local change and the reported result are broadcast as a
 * PhotoActionEvent with code 5, which SharePresenter also reacts to.
 */
package com.velbeno.gifshow.detail.player;

import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.login.LoginAction;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.interact.FollowController;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ErrorHandler;

import de.greenrobot.event.EventBus;

public final class FollowPresenter extends BasePhotoPresenter {
    @Override
    protected final void onBindParam(PhotoDetailActivity.PhotoDetailParam photoDetailParam, PhotoDetailFragment.DetailContext detailContext) {
        // The button is hidden when a logged-in viewer sees an author for whom isPublicType holds,
        // or when the photo carries tag 2; otherwise it is shown.
        if ((MainApplication.currentUser.isLoggedIn() && this.photo.entity.user != null && this.photo.entity.user.isPublicType()) || this.photo.isTagged(2)) {
            this.view.setVisibility(8);
        } else {
            this.view.setVisibility(0);
        }
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FollowPresenter.this.follow();
                StatLogger.log("photo_detail_follow");
            }
        });
    }

    @Override
    protected final void register() {
        super.register();
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onUnbind() {
        EventBus.getDefault().unregister(this);
        super.onUnbind();
    }

    public final void follow() {
        if (!MainApplication.currentUser.isLoggedIn()) {
            // 14 is the login request code; after login, follow runs again from the top.
            QCurrentUser.requestLogin(14, this.photo, this.activity, new LoginAction() {
                @Override
                public final void onLoginFinished() {
                    FollowPresenter.this.follow();
                }
            });
            return;
        }
        String expTag = this.activity.getIntent().getStringExtra("arg_photo_exp_tag");
        // Empty exp tags are logged as "_".
        LogDispatcher.reportDeferred(this.activity.getUrl(), "follow", "exp_tag0", TextUtils.isEmpty(expTag) ? "_" : expTag, "exp_tag", TextUtils.isEmpty(this.photo.entity.expTag) ? "_" : this.photo.entity.expTag);
        // Missing previous ids also become "_", so preIds reads like "_/_" or "12/34".
        String preUserId = this.detailParam.getPreUserId() == null ? "_" : this.detailParam.getPreUserId();
        String prePhotoId = this.detailParam.getPrePhotoId() == null ? "_" : this.detailParam.getPrePhotoId();
        String preIds = String.format("%s/%s", new Object[]{preUserId, prePhotoId});
        FollowController followController = new FollowController(this.photo.entity.user, this.photo.getPhotoKey(), this.activity.getUrl() + "#follow", this.activity.getPreUrl(), expTag, this.photo.entity.expTag);
        followController.extraParam = preIds;
        followController.follow(false);
        // Set before the request's result arrives; onEventMainThread overwrites it from the
        // FollowEvent.
        this.photo.entity.user.accountType = 0;
        EventBus.getDefault().post(new PhotoActionEvent(this.photo, 5));
        PhotoAdUtils.reportFollow(this.photo);
    }

    /**
     * Only events for this photo's author are applied. The account type is copied from the event
     * and rebroadcast. Whenever the reported user is not public type, with or without an error,
     * the type is forced to 2 and the button is shown. A successful public result sets 0. Errors
     * are also logged and passed to the error handler.
     */
    public final void onEventMainThread(FollowController.FollowEvent followEvent) {
        if (followEvent != null && followEvent.user != null && followEvent.user.equals(this.photo.entity.user)) {
            this.photo.entity.user.accountType = followEvent.user.accountType;
            EventBus.getDefault().post(new PhotoActionEvent(this.photo, 5));
            if (followEvent.error != null) {
                if (!followEvent.user.isPublicType()) {
                    this.photo.entity.user.accountType = 2;
                    this.view.setVisibility(0);
                }
                LogDispatcher.reportError("follow", followEvent.error);
                ErrorHandler.handleError(MainApplication.getInstance(), followEvent.error);
            } else if (!followEvent.user.isPublicType()) {
                this.photo.entity.user.accountType = 2;
                this.view.setVisibility(0);
            } else {
                this.photo.entity.user.accountType = 0;
            }
        }
    }
}
