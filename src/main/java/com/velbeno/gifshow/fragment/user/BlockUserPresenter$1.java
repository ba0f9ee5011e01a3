package com.velbeno.gifshow.fragment.user;

import android.widget.ToggleButton;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.util.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * Success handler for blocking. It puts the user name in place of "${0}" in the toast, marks the
 * model blocked, and leaves the toggle unchecked.
 */
final class BlockUserPresenter$1 implements Consumer<Object> {
    final BlockUserPresenter this$0;
    final ToggleButton val$button;
    final QUser val$user;

    BlockUserPresenter$1(BlockUserPresenter this$0, QUser qUser, ToggleButton toggleButton) {
        this.this$0 = this$0;
        this.val$user = qUser;
        this.val$button = toggleButton;
    }

    @Override
    public final void accept(Object o) throws Exception {
        ToastUtil.info(MainApplication.getInstance().getString(AppResources.string.toast_block_user_success).replace("${0}", this.val$user.getUserName()));
        ((BlockUser) this.this$0.model).mIsBlocked = true;
        this.val$button.setChecked(false);
    }
}
