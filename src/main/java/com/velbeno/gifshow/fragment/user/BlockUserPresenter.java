/*
 * Shows one blocked-user row with avatar, name, badge and block toggle, and lets the user block or
 * unblock that person or open their profile. onBind maps the BlockUser model onto the views. A
 * toggle click sends blockUserAdd or blockUserDelete through the API service, and one of four
 * nested consumers then updates the model's mIsBlocked and the toggle. The toggle's sense is
 * inverted: checked means not blocked.
 */
package com.velbeno.gifshow.fragment.user;

import android.content.Context;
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
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;

public class BlockUserPresenter extends Presenter<BlockUser> {
    @BindView(com.kwai.intl.R.id.largeLabel) KwaiImageView mAvatarView;
    @BindView(com.kwai.intl.R.id.op_layout) TextView mNameView;
    @BindView(com.kwai.intl.R.id.irb_radioButton) ImageView mVipBadgeView;
    @BindView(com.kwai.intl.R.id.platform_icon) ToggleButton toggleBlackListView;

    @Override
    protected final void onBind(BlockUser blockUser, Object callerContext) {
        super.onBind(blockUser, callerContext);
        this.mAvatarView.bindAvatar(blockUser.mBlockedUser, HeadImageSize.MIDDLE);
        this.mNameView.setText(blockUser.mBlockedUser.getUserName());
        // The badge shows only for users with liveEnabled; verified ones get the blue icon and
        // others the plain one. 0 is View.VISIBLE and 8 is View.GONE.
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
        // Checked stands for not blocked, so mIsBlocked true leaves the toggle unchecked;
        // onBlockUserClick and the consumers rely on this same mapping.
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
        // Opens the profile of the blocked user shown in this row.
        ProfileActivity.start(getHostActivity(), ((BlockUser) this.model).mBlockedUser);
    }

    @OnClick({2131690228})
    void onBlockUserClick(View v) {
        QUser user;
        ToggleButton toggleButton;
        // A ToggleButton flips its checked state before the click listener runs, so isChecked is
        // already the new state. Unchecked means the user asked to block, and checked means
        // unblock. Both requests pass the logged-in user's id first and the target's id second.
        if (!((ToggleButton) v).isChecked()) {
            user = ((BlockUser) this.model).mBlockedUser;
            toggleButton = (ToggleButton) v;
            // The toggle already shows the requested state; the success consumer keeps it and
            // updates the model, and the error consumer flips it back.
            MainApplication.getApiService().blockUserAdd(MainApplication.currentUser.getUserId(), user.getUserId(), null, null).map(new ResponseTransformer()).subscribe(new BlockSuccessConsumer(this, user, toggleButton), new BlockErrorConsumer(this, getHostActivity(), toggleButton));
            return;
        }
        user = ((BlockUser) this.model).mBlockedUser;
        toggleButton = (ToggleButton) v;
        MainApplication.getApiService().blockUserDelete(MainApplication.currentUser.getUserId(), user.getUserId(), null, null).map(new ResponseTransformer()).subscribe(new UnblockSuccessConsumer(this, user, toggleButton), new UnblockErrorConsumer(this, getHostActivity(), toggleButton));
    }

    /**
     * Runs after a successful block: shows a toast with any ${0} in the message replaced by the
     * user's name, so a template x ${0} with name Ann becomes x Ann. It then sets mIsBlocked true
     * and keeps the toggle unchecked.
     */
    static final class BlockSuccessConsumer implements Consumer<Object> {
        final BlockUserPresenter presenter;
        final ToggleButton button;
        final QUser user;

        BlockSuccessConsumer(BlockUserPresenter presenter, QUser qUser, ToggleButton toggleButton) {
            this.presenter = presenter;
            this.user = qUser;
            this.button = toggleButton;
        }

        @Override
        public final void accept(Object o) throws Exception {
            ToastUtil.info(MainApplication.getInstance().getString(AppResources.string.toast_block_user_success).replace("${0}", this.user.getUserName()));
            ((BlockUser) this.presenter.model).mIsBlocked = true;
            this.button.setChecked(false);
        }
    }

    /**
     * Handles a failed block by reporting the error through the inherited showError and
     * re-checking the toggle, so the row again shows the user as not blocked; mIsBlocked is left
     * unchanged.
     */
    static final class BlockErrorConsumer extends ErrorToastConsumer {
        final BlockUserPresenter presenter;
        final ToggleButton button;

        BlockErrorConsumer(BlockUserPresenter presenter, Context context, ToggleButton toggleButton) {
            super(context);
            this.presenter = presenter;
            this.button = toggleButton;
        }

        @Override
        public final void accept(Object o) throws Exception {
            // RxJava delivers only Throwables to an error consumer, so this cast holds.
            showError((Throwable) o);
        }

        @Override
        public final void showError(Throwable throwable) throws Exception {
            super.showError(throwable);
            this.button.setChecked(true);
        }
    }

    /**
     * Counterpart of BlockSuccessConsumer for an unblock: it uses the cancel-block toast with the
     * same ${0} substitution, sets mIsBlocked false and keeps the toggle checked.
     */
    static final class UnblockSuccessConsumer implements Consumer<Object> {
        final BlockUserPresenter presenter;
        final ToggleButton button;
        final QUser user;

        UnblockSuccessConsumer(BlockUserPresenter presenter, QUser qUser, ToggleButton toggleButton) {
            this.presenter = presenter;
            this.user = qUser;
            this.button = toggleButton;
        }

        @Override
        public final void accept(Object o) throws Exception {
            ToastUtil.info(MainApplication.getInstance().getString(AppResources.string.toast_cancel_block_user_success).replace("${0}", this.user.getUserName()));
            ((BlockUser) this.presenter.model).mIsBlocked = false;
            this.button.setChecked(true);
        }
    }

    /**
     * Handles a failed unblock by reporting the error and unchecking the toggle, so the row
     * returns to the blocked look.
     */
    static final class UnblockErrorConsumer extends ErrorToastConsumer {
        final BlockUserPresenter presenter;
        final ToggleButton button;

        UnblockErrorConsumer(BlockUserPresenter presenter, Context context, ToggleButton toggleButton) {
            super(context);
            this.presenter = presenter;
            this.button = toggleButton;
        }

        @Override
        public final void accept(Object o) throws Exception {
            showError((Throwable) o);
        }

        @Override
        public final void showError(Throwable throwable) throws Exception {
            super.showError(throwable);
            this.button.setChecked(false);
        }
    }
}
