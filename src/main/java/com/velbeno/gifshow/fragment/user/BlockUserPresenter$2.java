package com.velbeno.gifshow.fragment.user;

import android.content.Context;
import android.widget.ToggleButton;

import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;

/**
 * Failure handler for blocking. It shows the error toast, then rechecks the toggle to undo the
 * click's flip.
 */
final class BlockUserPresenter$2 extends ErrorToastConsumer {
    final BlockUserPresenter this$0;
    final ToggleButton val$button;

    BlockUserPresenter$2(BlockUserPresenter this$0, Context context, ToggleButton toggleButton) {
        super(context);
        this.this$0 = this$0;
        this.val$button = toggleButton;
    }

    @Override
    public final void accept(Object o) throws Exception {
        showError((Throwable) o);
    }

    @Override
    public final void showError(Throwable throwable) throws Exception {
        super.showError(throwable);
        this.val$button.setChecked(true);
    }
}
