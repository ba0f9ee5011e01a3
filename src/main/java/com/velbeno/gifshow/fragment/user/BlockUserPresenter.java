package com.velbeno.gifshow.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.ProfileActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.retrofit.function.ResponseTransformer;

/**
 * Row presenter for one blocked user. A checked toggle means the user is currently not blocked.
 */
public class BlockUserPresenter extends Presenter<BlockUser> {
    @BindView(com.kwai.intl.R.id.largeLabel) KwaiImageView mAvatarView;
    @BindView(com.kwai.intl.R.id.op_layout) TextView mNameView;
    @BindView(com.kwai.intl.R.id.irb_radioButton) ImageView mVipBadgeView;
    @BindView(com.kwai.intl.R.id.platform_icon) ToggleButton toggleBlackListView;

    @Override
    protected final void onBind(BlockUser item, Object obj) {
        BlockUser blockUser = item;
        super.onBind(blockUser, obj);
        this.mAvatarView.bindAvatar(blockUser.mBlockedUser, HeadImageSize.MIDDLE);
        this.mNameView.setText(blockUser.mBlockedUser.getUserName());
        // The badge shows only for liveEnabled users, and its icon depends on verification. Both
        // branches set visibility, so a recycled row never keeps an old badge.
        if (blockUser.mBlockedUser.liveEnabled) {
            this.mVipBadgeView.setVisibility(0);
            if (blockUser.mBlockedUser.isVerified()) {
                this.mVipBadgeView.setImageResource(AppResources.Drawable.profile_ico_small_v_blue_normal);
            } else {
                this.mVipBadgeView.setImageResource(AppResources.Drawable.profile_ico_small_v_normal);
            }
        } else {
            this.mVipBadgeView.setVisibility(8);
        }
        // Checked is the inverse of mIsBlocked.
        if (!blockUser.mIsBlocked) {
            this.toggleBlackListView.setChecked(true);
        } else {
            this.toggleBlackListView.setChecked(false);
        }
        this.rootView.setBackgroundResource(AppResources.Drawable.bg_list_item);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, this.rootView);
    }

    @OnClick({2131689929})
    void onItemClick() {
        ProfileActivity.start(getHostActivity(), ((BlockUser) this.model).mBlockedUser);
    }

    @OnClick({2131690228})
    void onBlockUserClick(View v) {
        QUser user;
        ToggleButton toggleButton;
        if (!((ToggleButton) v).isChecked()) {
            user = ((BlockUser) this.model).mBlockedUser;
            toggleButton = (ToggleButton) v;
            MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getUserId(), user.getUserId(), null, null).map(new ResponseTransformer()).subscribe(new BlockUserPresenter$1(this, user, toggleButton), new BlockUserPresenter$2(this, getHostActivity(), toggleButton));
            return;
        }
        user = ((BlockUser) this.model).mBlockedUser;
        toggleButton = (ToggleButton) v;
        MainApplication.getApiService().blockUserDelete(MainApplication.currentUser.getUserId(), user.getUserId(), null, null).map(new ResponseTransformer()).subscribe(new BlockUserPresenter$3(this, user, toggleButton), new BlockUserPresenter$4(this, getHostActivity(), toggleButton));
    }
}
