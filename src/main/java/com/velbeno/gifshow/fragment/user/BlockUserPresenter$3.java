package com.velbeno.gifshow.fragment.user;

import android.widget.ToggleButton;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.model.BlockUser;
import com.velbeno.gifshow.util.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * Success handler for unblocking. It puts the user name in place of "${0}", marks the model
 * unblocked, and leaves the toggle checked.
 */
final class BlockUserPresenter$3 implements Consumer<Object> {
    final BlockUserPresenter this$0;
    final ToggleButton val$button;
    final QUser val$user;

    BlockUserPresenter$3(BlockUserPresenter this$0, QUser qUser, ToggleButton toggleButton) {
        this.this$0 = this$0;
        this.val$user = qUser;
        this.val$button = toggleButton;
    }

    @Override
    public final void accept(Object o) throws Exception {
        ToastUtil.info(MainApplication.getInstance().getString(AppResources.string.toast_cancel_block_user_success).replace("${0}", this.val$user.getUserName()));
        ((BlockUser) this.this$0.model).mIsBlocked = false;
        this.val$button.setChecked(true);
    }
}
