package com.velbeno.gifshow.detail.player;

import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;

public final class TitleContainerPresenter extends BasePhotoPresenter {
    public TitleContainerPresenter() {
        addPresenter(0, new TitleBarPresenter());
        addPresenter(R.id.avatar, new PhotoDetailAvatarPresenter());
        addPresenter(R.id.forward_button, new SharePresenter());
        // Forwards clicks on the wrapper to the avatar inside it, so tapping anywhere in the
        // wrapper acts like tapping the avatar.
        addPresenter(R.id.avatar_wrapper, new PresenterBase() {
            @Override
            public final void bindData(Object o, Object o1) {
                // A model that is not a PhotoDetailParam fails here with a ClassCastException.
                super.bindData((PhotoDetailActivity.PhotoDetailParam) o, o1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.avatar).performClick();
                    }
                });
            }
        });
        addPresenter(R.id.back_btn, new PhotoDetailBackPresenter());
        addPresenter(R.id.more_button, new MorePresenter());
        addPresenter(R.id.follow, new FollowPresenter());
        addPresenter(R.id.follow_text_white, new FollowWhiteTextColorPresenter());
        addPresenter(R.id.follow_text, new FollowTextColorPresenter());
    }

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
    }
}
