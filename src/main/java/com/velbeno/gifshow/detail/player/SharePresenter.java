/*
 * Wires the forward button to PhotoForwarder and keeps its enabled state and icon in line with the
 * photo. The button is checked at bind and again on each PhotoActionEvent for the same photo, such
 * as the one FollowPresenter posts after a follow.
 */
package com.velbeno.gifshow.detail.player;

import android.view.View;
import android.widget.ImageView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.events.PhotoActionEvent;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.share.forward2.PhotoForwarder;
import com.velbeno.utility.config.AppFlags;

import de.greenrobot.event.EventBus;

public final class SharePresenter extends PresenterBase {
    private QPhoto photo;

    @Override
    protected final void bind(Object model, Object callerContext) {
        final PhotoDetailActivity.PhotoDetailParam photoDetailParam = (PhotoDetailActivity.PhotoDetailParam) model;
        super.bind(photoDetailParam, callerContext);
        final PhotoDetailFragment.DetailContext detailContext = (PhotoDetailFragment.DetailContext) callerContext;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new PhotoForwarder(detailContext.activity, photoDetailParam.photo).forward();
            }
        });
        // Must be stored before updateForwardButton runs, because that method ignores every photo
        // while this field is null.
        this.photo = photoDetailParam.photo;
        updateForwardButton(photoDetailParam.photo);
    }

    @Override
    protected final void register() {
        super.register();
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onUnbind() {
        super.onUnbind();
        EventBus.getDefault().unregister(this);
    }

    public final void onEventMainThread(PhotoActionEvent photoActionEvent) {
        updateForwardButton(photoActionEvent.photo);
    }

    /**
     * Does nothing when forwarding is disabled app-wide or when the event is about a different
     * photo. The button is enabled only for a public photo whose author does not need auth. When
     * auth is needed, the icon also switches to the gray drawable.
     */
    private void updateForwardButton(QPhoto photoModel) {
        if (!AppFlags.forwardDisabled && this.photo != null && this.photo.equals(photoModel)) {
            boolean enabled;
            if (photoModel.isPublic() && !photoModel.entity.user.needsAuth) {
                enabled = true;
            } else {
                enabled = false;
            }
            findView(Id.forward_button).setEnabled(enabled);
            if (photoModel.entity.user.needsAuth) {
                ((ImageView) findView(Id.forward_button)).setImageDrawable(getResources().getDrawable(Drawable2.nav_btn_share_gray_pressed));
            }
        }
    }
}
