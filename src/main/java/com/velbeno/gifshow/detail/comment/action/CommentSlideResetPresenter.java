/*
 * Closes the row's sliding layout, passing false, each time a comment is bound, so a reused row
 * does not start slid open.
 */
package com.velbeno.gifshow.detail.comment.action;

import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.widget.HorizontalSlideView;

public final class CommentSlideResetPresenter extends Presenter {

    @Override
    protected final void onBind(Object model, Object extra) {
        ((HorizontalSlideView) this.view).close(false);
    }
}
